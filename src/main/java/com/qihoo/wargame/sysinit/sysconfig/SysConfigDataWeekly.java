package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

/**
 * One weekly-report card of the system config: its title, its image and where a tap goes.
 */
@Keep
public class SysConfigDataWeekly {
    public String title;
    public String logo;
    public String jump_type;
    public String jump_data;
}
