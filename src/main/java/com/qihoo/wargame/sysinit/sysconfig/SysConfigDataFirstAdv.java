package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

/**
 * 发现页头部动画广告
 */
@Keep
public class SysConfigDataFirstAdv
{
    /**
     * 动画 json 地址
     */
    public String image_json = null;
    /**
     * 跳转类型
     */
    public String jump_type = null;
    /**
     * 跳转数据
     */
    public String jump_data = null;
}
