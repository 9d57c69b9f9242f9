package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

/** The system config answer: errno ("0" on success), its message, and the config itself. */
@Keep
public class SysConfigContentModel {
    public String errno;
    public String errmsg;
    public SysConfigDataModel data;
}
