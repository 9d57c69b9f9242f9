/*
 * Holds a token, its integer type and a long user id. Unlike ResGetTicket, no field is
 * initialised, so token starts null rather than empty and both numbers start at 0.
 */
package com.sydarel.bean;

public class TrustUserInfo {

    public int tokenType;
    public long uid;
    public String token;

    public String getToken() {
        return token;
    }

    public int getTokenType() {
        return tokenType;
    }

    public long getUid() {
        return uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
