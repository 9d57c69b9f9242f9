/*
 * Gson model for one news item in the Discover news list. All of its fields are strings matched by
 * field name.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

/**
 * 精彩消息 新闻资讯内容
 */
@Keep public class DiscoverDataSubRecommendNews {
    public String from;
    public String title;
    public String id;
    public String is_top;
    public String read_counts;
    public String jump_type;
    public String jump_data;
    public String position;
    public String news_type;
    public String appurl;
    public String picurl;
    public String trantime;
    /**
     * Marked transient, so Gson neither reads nor writes it. It is only ever set by app code.
     */
    public transient String parentTitle;
}
