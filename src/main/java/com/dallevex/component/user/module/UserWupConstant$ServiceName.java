package com.dallevex.component.user.module;

/**
 * 服务名称常量
 */
public interface UserWupConstant$ServiceName {
    /**
     * 虎牙user接口
     */
    String HUYA_USER_SERVANT_NAME = "huyauserui";
    /**
     * 游戏直播接口
     */
    String GAME_LIVE_SERVER_NAME = "liveui";
    /**
     * 主播等级相关接口
     */
    String PRESENTER_UI = "presenterui";
}
