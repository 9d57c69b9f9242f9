/*
 * Holds a clan list response: update time, recommended clans for the banner, and a titled ranked
 * list whose entries are ClanInfoModel items.
 */
package com.qihoo.wargame.uimodule.main.clan;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ClanListModel {
    public String utime; //最新的更新时间
    public List<ClanInfoModel> top_recommends; //推荐的部落（用于部落导航栏的banner图展示）
    public ClanList clan_list;

    @Keep
    public static class ClanList {
        public String rank_type;
        public String title;
        public List<ClanInfoModel> datas;
    }


}
