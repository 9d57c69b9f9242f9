package com.qihoo.wargame.uimodule.main.wiki.ship.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One chart of a ship detail tab.
 */
@Keep
public class ShipWikiDetailDeployModel {
    public String name = "";
    public List<ShipParameterModel> parameter_list;
}
