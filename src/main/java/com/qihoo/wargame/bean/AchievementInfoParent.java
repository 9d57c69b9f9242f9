package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the user's achievements and how many there are in all.
 */
@Keep
public class AchievementInfoParent {
    @SerializedName("list")
    public List<AchievementInfo> list;
    @SerializedName("next")
    public boolean next;  //是否有下一页
    @SerializedName("user_total")
    public String user_total;  //已获得的数量
}
