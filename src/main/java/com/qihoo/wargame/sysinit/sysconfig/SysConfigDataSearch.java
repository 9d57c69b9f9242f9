package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

/** The hot words the search pages suggest, one list per kind, and the QR code link shared images carry. */
@Keep
public class SysConfigDataSearch {
    public String tank = "";
    public String ship = "";
    public String news = "";
    public String hot_user = "";
    public String hot_clan = "";
    public String community = "";
    public String qrcode = "";
}
