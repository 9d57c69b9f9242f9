/*
 * One detail tab: its title, a key that picks its page, and deployment entries.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ShipWikiDetailDataItemModel {
    public String name = "";
    public String key = "";
    public List<ShipWikiDetailDeployModel> deploy_list;
}
