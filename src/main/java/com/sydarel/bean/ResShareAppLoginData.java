/*
 * Holds one saved login entry: a LoginData object plus a save time, a source app id and a user id.
 * Each is a public field that also has matching accessors.
 */
package com.sydarel.bean;

public class ResShareAppLoginData {

    public LoginData loginData;

    /**
     * The save time is a raw long, and no unit is enforced here. Unset fields stay 0 or null.
     */
    public long loginSaveTime;
    public String sourceAppID;
    public long uid;

    public LoginData getLoginData() {
        return loginData;
    }

    public long getLoginSaveTime() {
        return loginSaveTime;
    }

    public String getSourceAppID() {
        return sourceAppID;
    }

    public long getUid() {
        return uid;
    }

    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }

    public void setLoginSaveTime(long loginSaveTime) {
        this.loginSaveTime = loginSaveTime;
    }

    public void setSourceAppID(String sourceAppID) {
        this.sourceAppID = sourceAppID;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
