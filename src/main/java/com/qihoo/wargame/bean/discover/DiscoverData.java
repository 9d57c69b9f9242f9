/*
 * Gson model for one section of the Discover page. data_type names the section. The list fields
 * carry the items for whichever kind the section holds: head images, mall tanks, rankings,
 * activities, live, news, AI comments, topics and posts. Every list starts empty, so a section
 * that lacks a key still gives an empty collection.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wargame.uimodule.main.discover.bean.DiscoverHotComment;
import com.qihoo.wargame.uimodule.main.discover.topic.DiscoverHotTopic;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DiscoverData {
    public String data_type = "";
    public String data_title = "";
    public String jump_text = "";
    public String jump_type = "";
    public String jump_data = "";

    /**
     * A public non-transient field, so Gson would also set it from an "isOnBind" key. It defaults
     * to false.
     */
    public boolean isOnBind = false;

    //精彩活动头图
    public ArrayList<DiscoverDataSubHeadImage> head_img = new ArrayList<>();

    //每日白嫖
    public ArrayList<ProductInfo> index_mall_tank = new ArrayList<>();

    //新坦吧推荐-排行榜单
    public ArrayList<DiscoverDataSubTankRankingList> tank_ranking_list = new ArrayList<>();
    //新坦吧推荐-精彩活动
    public List<DiscoverHotActivity> hot_activity = new ArrayList<>();
    //新坦吧推荐-热门直播
    public List<DiscoverDataSubLive> live = new ArrayList<>();

    //精彩资讯
    public ArrayList<DiscoverDataSubRecommendNews> news = new ArrayList<>();

    //AI快评
    public ArrayList<DiscoverDataAiComment> ai_comment = new ArrayList<>();

    //坦吧热议
    public ArrayList<DiscoverHotTopic> hot_talk = new ArrayList<>();
    //热门发帖
    public ArrayList<DiscoverHotComment> hot_comment = new ArrayList<>();


    //最新对局战绩
    public DiscoverRecentBattle recent_battle;
}
