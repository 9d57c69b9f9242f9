// Stand-in for the live-streaming SDK's login component: a login token and its type.
package com.dallevex.component.login.api;

public class TokenInfo {
    private final String token;
    private final int tokenType;

    public TokenInfo(String token, int tokenType) {
        this.token = token;
        this.tokenType = tokenType;
    }

    public String getToken() {
        return token;
    }

    public int getTokenType() {
        return tokenType;
    }
}
