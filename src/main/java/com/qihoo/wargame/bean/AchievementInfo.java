package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One medal or achievement. value is how many times it was earned: null or "0" means not yet.
 */
@Keep
public class AchievementInfo {
    @SerializedName("name")
    public String name;
    @SerializedName("mark")
    public String mark;  //勋章名称
    @SerializedName("value")
    public String value;  //获得次数
    @SerializedName("icon")
    public String icon;
    @SerializedName("icon_big")
    public String icon_big;
    @SerializedName("description")
    public String description;
    @SerializedName("condition")
    public String condition;  //获得条件
}
