package com.qihoo360.accounts.api.auth.model;

import android.os.Bundle;

import org.json.JSONObject;

import accounts.ipc.Account;

/**
 * Stand-in for the account SDK core, which can't be had: a signed-in user as the account server
 * returns it, with its Q and T tokens.
 */
public class UserTokenInfo {
    public String u;
    public String q;
    public String t;
    public String qid;
    public String mUsername;
    public String mNickname;
    public String mLoginEmail;
    public String mMobile;
    public String mAvatorUrl;
    public String mAccountName;
    public String mPlatformName;
    public boolean isLeakPwd;
    public boolean isWeakPwd;
    public boolean isLimitWhenLeak;
    public boolean noticeWhenLeak;
    public boolean noticeWhenWeak;
    public JSONObject orgInfo;

    public static UserTokenInfo fromJson(JSONObject user) {
        UserTokenInfo info = new UserTokenInfo();
        info.qid = user.optString("qid");
        info.q = user.optString("q");
        info.t = user.optString("t");
        info.mUsername = user.optString("username");
        info.mNickname = user.optString("nickname");
        info.mLoginEmail = user.optString("loginemail");
        info.mMobile = user.optString("mobile");
        info.mAvatorUrl = user.optString("head_pic");
        info.u = user.optString("username");
        info.isLeakPwd = user.optBoolean("leak_pwd");
        info.isWeakPwd = user.optBoolean("weak_pwd");
        info.isLimitWhenLeak = user.optBoolean("limit_when_leak");
        info.noticeWhenLeak = user.optBoolean("notice_when_leak");
        info.noticeWhenWeak = user.optBoolean("notice_when_weak");
        info.orgInfo = user;
        // an account of the account server itself; the platform logins name their own platform
        info.mPlatformName = "default_360";
        return info;
    }

    /** The account record handed back to the caller of the login screens. */
    public Account toQihooAccount() {
        Bundle extras = new Bundle();
        extras.putString("key_username", mUsername);
        extras.putString("key_nickname", mNickname);
        extras.putString("key_loginemail", mLoginEmail);
        extras.putString("key_mobile", mMobile);
        extras.putString("key_secmobile", mMobile);
        extras.putString("key_avatorurl", mAvatorUrl);
        extras.putString("key_plantform", mPlatformName);
        String name = mAccountName != null && !mAccountName.isEmpty() ? mAccountName : u;
        return new Account(name, qid, q, t, false, extras);
    }

    @Override
    public String toString() {
        return "UserTokenInfo{qid=" + qid + ", username=" + mUsername + ", mobile=" + mMobile + "}";
    }
}
