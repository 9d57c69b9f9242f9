package com.qihoo.wargame.uimodule.main.wiki.ship.bean;

import androidx.annotation.Keep;

/**
 * One axis of a ship's radar chart; value and max_value are numbers sent as strings.
 */
@Keep
public class ShipParameterModel {
    public String name = "";
    public String value = "0";
    public String max_value = "100";
}
