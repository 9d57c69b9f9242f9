/*
 * Top-level payload of the tank detail: one item per tab.
 */
package com.qihoo.wargame.uimodule.main.wiki.detail;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TankWikiDetailDataListModel {
    public List<TankWikiDetailDataItemModel> tank_info_list;
}
