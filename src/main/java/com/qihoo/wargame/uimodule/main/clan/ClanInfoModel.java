/*
 * Holds one clan's data as read from JSON, with the logo taken from the emblems field; the clan
 * fragment may rewrite tag in place into bracketed form.
 */
package com.qihoo.wargame.uimodule.main.clan;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ClanInfoModel {
    public String clan_id; //部落 id
    public String name; //部落名称
    public String tag; //部落标签
    @SerializedName("emblems")
    public String logo_url; //部落logo
    public String color; //色彩
    public String members_count;//人数
    public int rank_num;
    public String rank_type;
    public String show_num;
    public String rank_name;
}
