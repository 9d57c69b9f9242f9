package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

/** The market entry of the tank wiki: its image and where a tap goes. */
@Keep
public class SysConfigTankShopIndex {
    public String image;
    public String jump_type;
    public String jump_data;
}
