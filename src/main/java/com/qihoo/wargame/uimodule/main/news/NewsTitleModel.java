package com.qihoo.wargame.uimodule.main.news;

import androidx.annotation.Keep;

/**
 * A news sub-category: one list page under its parent's tab.
 */
@Keep
public class NewsTitleModel {
    public String id;
    public String name;
}
