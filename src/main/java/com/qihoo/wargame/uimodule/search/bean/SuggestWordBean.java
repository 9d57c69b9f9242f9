package com.qihoo.wargame.uimodule.search.bean;

import androidx.annotation.Keep;

/**
 * One search hit: what it shows (title) and what a tap opens (id: an article link, a tank, ship,
 * player or clan id, by the search's type).
 */
@Keep
public class SuggestWordBean {
    public String id;
    public String title;
}
