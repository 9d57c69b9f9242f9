/*
 * Holds the string names of remote request functions and of the services that host them, grouped
 * as constants in two nested interfaces. Fields of an interface are implicitly public static
 * final, so callers read them as UserWupConstant.FuncName.X without an instance.
 */
package com.dallevex.component.user.module;

public interface UserWupConstant {
    /**
     * 接口名称功能常量
     */
    interface FuncName {
        /**
         * 查询badge信息接口
         */
        String QUERY_BADGE_INFO = "queryBadgeInfo";

        /**
         * 本主播等级经验信息
         */
        String GET_PRESENTER_LEVEL_PROGRESS = "getPresenterLevelProgress";

        /**
         * 查询用户名片
         */
        String GET_USER_CARD = "getUserCard";
        /**
         * 查询用户资料
         */
        String GET_USER_PROFILE = "getUserProfile";
        /**
         * 查询用户设置
         */
        String GET_USER_SETTING = "getUserSetting";
        /**
         * 设置用户设置
         */
        String SET_USER_SETTING = "setUserSetting";

        /**
         * Function name for changing the user's nickname; the value is "modifyUserNick", not the
         * constant's wording.
         */
        String MODIFY_USER_NICK_NAME = "modifyUserNick";

        /**
         * 用户类型
         */
        String GET_USER_TYPE = "getUserType";

        /**
         * Function name for querying the status of the user's nickname.
         */
        String GET_USER_NICK_NAME_STATUS = "getUserNickStatus";

        /**
         * Function name for fetching the user's HD avatar.
         */
        String GET_USER_HD_AVATAR = "getUserHDAvatar";
    
        /**
         * 检查名字是否有效
         */
        String CHECK_NAME_VALID = "checkNameValid";
    }

    /**
     * 服务名称常量
     */
    interface ServiceName {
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
}
