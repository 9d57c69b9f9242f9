package com.qihoo.wargame.uimodule.main.wiki.detail;

import androidx.annotation.Keep;

/**
 * One parameter row: current against max (both numbers sent as strings), and key, which the
 * equivalent-vehicle screen ranks by.
 */
@Keep
public class ParameterModel {
    public String key;
    public String name;
    public String current;
    public String max;
    public String provision_icon;
    public String tier_icon;
}
