package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

/**
 * The start-up ad of the system config (start_adv): an image shown once per id, and where a tap
 * on it jumps.
 */
@Keep
public class SysConfigStartAdv {
    public String id;
    public String image;
    public String jump_type;
    public String jump_data;
}
