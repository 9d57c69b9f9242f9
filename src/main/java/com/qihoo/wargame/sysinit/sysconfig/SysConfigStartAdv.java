package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

/** The pop-up ad shown once at start: its id (each id shows once), image and where a tap goes. */
@Keep
public class SysConfigStartAdv {
    public String id;
    public String image;
    public String jump_type;
    public String jump_data;
}
