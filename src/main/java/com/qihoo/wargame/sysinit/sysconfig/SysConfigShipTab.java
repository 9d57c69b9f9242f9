/*
 * Switch-control settings: a wiki string, version numbers defaulting to 70 and 80, an offline flag
 * starting at 0 and a gray style string.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

@Keep
public class SysConfigShipTab {
   public String  wows_wiki = "";

   public int smallVersion = 70;

   public int defaultVersion = 80;

   public int sns_offline = 0;

   public String gray_style = "";

}
