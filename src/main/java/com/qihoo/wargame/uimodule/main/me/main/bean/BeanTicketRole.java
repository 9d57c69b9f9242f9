package com.qihoo.wargame.uimodule.main.me.main.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The user's auditor (ticket) role: where its entry in the settings leads.
 */
@Keep
public class BeanTicketRole {
    @SerializedName("role")
    private String role;
    @SerializedName("jump_type")
    private String jumpType;
    @SerializedName("jump_data")
    private String jumpData;

    public String getRole() {
        return role;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getJumpData() {
        return jumpData;
    }
}
