/*
 * Carries a token, its integer type and a long user id. A fresh instance holds 0, 0 and an empty,
 * non-null token until setToken stores another value, which may be null.
 */
package com.sydarel.bean;

public class ResGetTicket {

    public int tokenType = 0;
    public long uid = 0;
    public String token = "";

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
