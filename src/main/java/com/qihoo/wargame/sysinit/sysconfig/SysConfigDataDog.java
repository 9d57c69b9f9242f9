package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

/** The me tab's mascot entry: its image and where a tap goes. */
@Keep
public class SysConfigDataDog {
    public String image;
    public String jump_type;
    public String jump_data;
}
