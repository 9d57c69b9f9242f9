package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

/** A weekly-report card of the me tab: its title, logo and where a tap goes. */
@Keep
public class SysConfigDataWeekly {
    public String title;
    public String logo;
    public String jump_type;
    public String jump_data;
}
