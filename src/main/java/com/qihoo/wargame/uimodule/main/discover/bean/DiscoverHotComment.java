package com.qihoo.wargame.uimodule.main.discover.bean;

import androidx.annotation.Keep;

/**
 * 热门发帖: one post of the feed's hot-post row and where a tap on it goes.
 */
@Keep
public class DiscoverHotComment {
    public String title = "";
    public String jump_type = "";
    public String jump_data = "";
}
