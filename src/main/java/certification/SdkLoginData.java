/*
 * Holds the fields taken from an account SDK token result and checks that the ones the session
 * needs are present.
 */
package certification;

import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.json.JSONObject;

import app.util2.JsonUtils2;

/**
 * 登录返回解析后的数据封装
 */
public class SdkLoginData {
    /**
     * Starts at -1; fromTokenInfo sets neither it nor errorMessage.
     */
    public int errno = -1;
    public String errorMessage;
    public String cookieString;
    public String qid;
    public String account;
    public String qToken;
    public String tToken;
    public String bindPhoneNumber;
    public String platformName;
    public String imgUrl;

    public static SdkLoginData fromTokenInfo(UserTokenInfo tokenInfo) {
        SdkLoginData data = null;
        if (tokenInfo == null) {
            return null;
        }
        // The object is created before any field is read, so an exception part-way still returns
        // the partly filled object rather than null.
        try {
            data = new SdkLoginData();
            // Tokens abc and def give "Q=abc;T=def;", the form that UserSession.saveCookie splits
            // back into its Q and T parts.
            data.cookieString = "Q=" + tokenInfo.q + ";T=" + tokenInfo.t + ";";
            data.qToken = tokenInfo.q;
            data.tToken = tokenInfo.t;
            String platfromName = tokenInfo.mPlatformName;
            data.account = tokenInfo.u;
            data.qid = tokenInfo.qid;
            data.bindPhoneNumber = tokenInfo.mMobile;
            data.platformName = platfromName;
            // imgUrl stays null when orgInfo is absent.
            JSONObject orgInfo = tokenInfo.orgInfo;
            if (orgInfo != null) {
                data.imgUrl = JsonUtils2.optString(orgInfo, "imgurl");
            }
        } catch (Exception ignored) {
        }
        return data;
    }

    /**
     * For data from fromTokenInfo the cookie string always contains the Q= and T= literals, so in
     * practice this check rests on qid and account.
     */
    public boolean isIncomplete() {
        return TextUtils.isEmpty(qid)
                || TextUtils.isEmpty(cookieString)
                || TextUtils.isEmpty(account);
    }

    @Override
    public String toString() {
        return "SdkLoginData{" +
                "errno=" + errno +
                ", errmsg='" + errorMessage + '\'' +
                ", qt='" + cookieString + '\'' +
                ", qid='" + qid + '\'' +
                ", account='" + account + '\'' +
                ", q='" + qToken + '\'' +
                ", t='" + tToken + '\'' +
                ", bindPhoneNumber='" + bindPhoneNumber + '\'' +
                '}';
    }
}
