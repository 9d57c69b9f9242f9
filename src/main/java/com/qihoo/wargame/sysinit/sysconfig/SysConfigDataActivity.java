package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

/** The me tab's activity entry: its image and where a tap goes. */
@Keep
public class SysConfigDataActivity {
    public String image;
    public String jump_type;
    public String jump_data;
}
