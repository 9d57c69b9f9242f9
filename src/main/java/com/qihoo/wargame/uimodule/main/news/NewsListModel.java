package com.qihoo.wargame.uimodule.main.news;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A page of news: its items, the total count of items, and the banners shown above them.
 */
@Keep
public class NewsListModel {
    public int count;
    public List<NewsListItemModel> list;
    public List<NewsBannerModel> banner;
}
