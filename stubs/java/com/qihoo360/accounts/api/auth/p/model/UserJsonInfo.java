package com.qihoo360.accounts.api.auth.p.model;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.json.JSONObject;

/**
 * Stand-in for the account SDK core, which can't be had: an answer that signs a user in, with the
 * user and its Q/T tokens, or the "require" field naming what the server still needs.
 */
public class UserJsonInfo extends RpcResponseInfo {
    private UserTokenInfo userTokenInfo;
    private String requireInfo = "";
    /** The field of the answer that holds the user. */
    private final String userKey;

    public UserJsonInfo() {
        this("user");
    }

    public UserJsonInfo(String userKey) {
        this.userKey = userKey;
    }

    @Override
    public void from(JSONObject object) {
        super.from(object);
        requireInfo = object.optString("require", "");
        JSONObject user = object.optJSONObject(userKey);
        if (user != null) {
            userTokenInfo = UserTokenInfo.fromJson(user);
        }
    }

    /** Takes the tokens from the cookies when the body had none. */
    public void prepare() {
        if (userTokenInfo != null && getCookies().containsKey("Q")) {
            if (userTokenInfo.q == null || userTokenInfo.q.isEmpty()) {
                userTokenInfo.q = getCookies().get("Q");
                userTokenInfo.t = getCookies().get("T");
            }
        }
    }

    public UserTokenInfo getUserTokenInfo() {
        prepare();
        return userTokenInfo;
    }

    /** Takes the Q/T cookies of the answer that carried this user. */
    public void updateUserCookie(java.util.Map<String, String> cookies) {
        setCookies(cookies);
    }

    /** The user, under the account name the caller signed in with. */
    public UserTokenInfo toUserTokenInfo(String accountName) {
        UserTokenInfo info = getUserTokenInfo();
        if (info != null) {
            info.mAccountName = accountName;
        }
        return info;
    }

    public UserTokenInfo getUserInfo() {
        return getUserTokenInfo();
    }

    public String getRequireInfo() {
        return requireInfo;
    }
}
