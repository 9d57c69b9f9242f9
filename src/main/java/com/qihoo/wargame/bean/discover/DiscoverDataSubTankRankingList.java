/*
 * Gson model for one ranking board on the Discover page. It holds display styling strings, a jump
 * target and the ranked vehicle entries.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 发现的排行榜单
 */
@Keep
public class DiscoverDataSubTankRankingList {

    public String position;
    public String jump_type;
    public String jump_data;
    //默认是 1 表示横向  2 代表纵向
    public String ranking_length;
    //底图绿色的那个条
    public String ranking_style;
    public String ranking_image;
    //底图灰色那个条
    public String ranking_image1;
    //明确是水面还 是水下
    public String ranking_config;
    /**
     * Null when the JSON has no ranking_list key, because no default list is assigned.
     */
    public List<DiscoverDataSubTankRankingChild> ranking_list;
}
