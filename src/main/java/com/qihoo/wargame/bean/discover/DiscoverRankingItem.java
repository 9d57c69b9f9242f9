/*
 * Gson model for one ranking tile on the Discover home page. Its colours and images are kept as
 * plain strings.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

// 发现主页的排行榜
@Keep
public class DiscoverRankingItem {

    public String position;
    public String status;
    public String title;
    public String jump_type;
    public String jump_data;
    public String backgroundColor;
    public String next_backgroundColor;
    public String characterImage;
    public String flagImage;
}
