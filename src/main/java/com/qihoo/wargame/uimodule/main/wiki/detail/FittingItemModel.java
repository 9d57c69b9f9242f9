package com.qihoo.wargame.uimodule.main.wiki.detail;

import androidx.annotation.Keep;

/**
 * One line of a fitting's dialog: a label and its value, both shown as given.
 */
@Keep
public class FittingItemModel {
    public String name = "";
    public String value = "";
}
