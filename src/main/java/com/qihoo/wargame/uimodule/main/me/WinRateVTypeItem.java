/*
 * Plain data holder for a win rate per vehicle type, defaulting to -100.
 */
package com.qihoo.wargame.uimodule.main.me;

import androidx.annotation.Keep;

@Keep
public class WinRateVTypeItem {
    public String vtype;
    public String vlevel;
    public String country;
    public float win_rate = -100;
}
