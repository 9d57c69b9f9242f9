package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.api.http.p.AccountHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the account SDK core, which can't be had: reads the user behind a pair of Q/T
 * tokens from the account server. errno 5016 means the tokens are no longer valid.
 */
public class RefreshUser {
    public static final int ERRNO_INVALID_QT = 5016;

    private final IRefreshListener listener;
    private String ssoTag;
    private String scene;

    public RefreshUser(Context context, ClientAuthKey authKey, IRefreshListener listener) {
        this.listener = listener;
    }

    public RefreshUser setSsoTag(String tag) {
        ssoTag = tag;
        return this;
    }

    public RefreshUser setGetUserInfoScene(String value) {
        scene = value;
        return this;
    }

    public void refresh(String account, String q, String t) {
        refresh(account, q, t, CoreConstant.HeadType.DEFAULT, CoreConstant.DEFAULT_USERINFO_FIELDS);
    }

    public void refresh(final String account, final String q, final String t, String headType, String fields) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fields", fields == null ? CoreConstant.DEFAULT_USERINFO_FIELDS : fields);
        if (ssoTag != null) {
            params.put("sso_tag", ssoTag);
        }
        if (scene != null) {
            params.put("scene", scene);
        }
        Map<String, String> cookies = new HashMap<String, String>();
        cookies.put("Q", q);
        cookies.put("T", t);
        AccountHttp.post("userInfo", params, cookies, new AccountHttp.Callback() {
            @Override
            public void onResponse(String body, Map<String, String> received) {
                UserJsonInfo info = new UserJsonInfo();
                if (!info.from(body)) {
                    listener.onRefreshError(AccountHttp.ERROR_DATA, -1, "bad answer");
                } else if (info.errno == ERRNO_INVALID_QT) {
                    listener.onInvalidQT(AccountHttp.ERROR_SERVER, info.errno, info.errmsg);
                } else if (info.errno != 0 || info.getUserTokenInfo() == null) {
                    listener.onRefreshError(AccountHttp.ERROR_SERVER, info.errno, info.errmsg);
                } else {
                    UserTokenInfo user = info.getUserTokenInfo();
                    if (user.q == null || user.q.isEmpty()) {
                        user.q = q;
                        user.t = t;
                    }
                    user.u = account;
                    listener.onRefreshSuccess(user);
                }
            }

            @Override
            public void onFailure(int errorType, int errorCode, String message) {
                listener.onRefreshError(errorType, errorCode, message);
            }
        });
    }
}
