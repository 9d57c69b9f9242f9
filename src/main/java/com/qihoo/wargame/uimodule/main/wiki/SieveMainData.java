package com.qihoo.wargame.uimodule.main.wiki;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The filter groups of the wiki lists, as the filter config endpoints send them.
 */
@Keep
public class SieveMainData {
    public List<SieveInfo> data;
}
