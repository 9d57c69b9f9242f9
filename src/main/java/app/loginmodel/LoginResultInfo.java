package app.loginmodel;

import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account server's answer to a platform login: the Q and T cookies, whether the account is
 * new, and the user it signed in.
 */
public class LoginResultInfo extends RpcResponseInfo {
    private String q;
    private String t;
    private boolean newUser;
    private UserTokenInfo userToken;

    /** Reads the answer; false when it is no JSON object or carries no user. */
    public boolean from(String content) {
        JSONObject json;
        try {
            json = new JSONObject(content);
        } catch (JSONException | NullPointerException e) {
            return false;
        }
        from(json);
        JSONObject user = json.optJSONObject("user");
        if (user == null) {
            return false;
        }
        q = json.optString("q");
        t = json.optString("t");
        newUser = json.optInt("new_user") == 1;
        userToken = new UserTokenInfo();
        userToken.qid = user.optString("qid");
        userToken.u = user.optString("username");
        userToken.mNickname = user.optString("nickname");
        userToken.mMobile = user.optString("mobile");
        userToken.q = q;
        userToken.t = t;
        return !TextUtils.isEmpty(userToken.qid);
    }

    public String getQ() {
        return q;
    }

    public String getT() {
        return t;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public UserTokenInfo getUserToken() {
        return userToken;
    }
}
