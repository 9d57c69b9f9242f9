package com.qihoo.wargame.uimodule.main.news;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A news category as the titles request returns it; its sub-categories are the children.
 */
@Keep
public class ParentNewsTitleModel {
    public String id;
    public String name;
    public List<NewsTitleModel> children;
}
