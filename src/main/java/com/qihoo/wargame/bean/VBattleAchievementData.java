package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of the per-vehicle and achievement endpoints: the vehicles with their stats, the
 * achievements, and whose they are.
 */
@Keep
public class VBattleAchievementData {
    @SerializedName("vBattles")
    public VBattleInfoParent vBattles;
    @SerializedName("uAchievement")
    public AchievementInfoParent uAchievement;
    @SerializedName("userInfo")
    public VBattleUserInfo userInfo;
}
