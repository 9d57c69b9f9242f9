/*
 * Gson-mapped news list entry kept by @Keep; jump_type and jump_data start as empty strings, so
 * they stay non-null when the JSON leaves them out.
 */
package com.qihoo.wargame.uimodule.main.news;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class NewsListItemModel {
    public int type;
    public String title;
    public String trantime;
    public String appurl;
    public List<String> picurl;
    public String id;
    public String is_hot;
    public String from;
    public String read_counts;
    public String auth;
    public String appvideourl;
    public String videoCover;
    public String jump_type = "";
    public String jump_data = "";
}
