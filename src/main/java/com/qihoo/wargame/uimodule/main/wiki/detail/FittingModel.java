package com.qihoo.wargame.uimodule.main.wiki.detail;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One fitting of a deploy version (gun, engine, ...). type picks the icon, fit_list fills the
 * dialog a tap opens.
 */
@Keep
public class FittingModel {
    public String title;
    public String tier;
    public String type;
    public List<FittingItemModel> fit_list;
}
