package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Whose data a page shows: user_tag is true when it is the logged-in user's own.
 */
@Keep
public class VBattleUserInfo {
    @SerializedName("user_tag")
    public boolean user_tag;
    @SerializedName("account_id")
    public String account_id;
    @SerializedName("nickname")
    public String nickname;
}
