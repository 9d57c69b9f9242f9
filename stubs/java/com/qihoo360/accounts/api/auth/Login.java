package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.api.http.p.AccountHttp;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the account SDK core, which can't be had: signs in with an account and a password,
 * a mobile and an SMS code, or an email and an email code, at the account server, which checks
 * them against the accounts it holds. Answers: errno 0 with the user; 5009 wrong password; 5010 a
 * captcha is needed; 5011 the captcha is wrong; 5012 a slide captcha is needed; 1037 the account
 * must be validated again; 20109 the email is not activated; other numbers are errors.
 */
public class Login {
    public static final int ERRNO_NEED_CAPTCHA = 5010;
    public static final int ERRNO_WRONG_CAPTCHA = 5011;
    public static final int ERRNO_NEED_SLIDE_CAPTCHA = 5012;
    public static final int ERRNO_NEED_REVALIDATE = 1037;
    public static final int ERRNO_NEED_EMAIL_ACTIVE = 20109;

    /** The fields of a password login. */
    public static class LoginParamBuilder {
        final Map<String, String> params = new HashMap<String, String>();

        private LoginParamBuilder put(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public LoginParamBuilder setUsername(String value) {
            return put("account", value);
        }

        public LoginParamBuilder setPassword(String value) {
            return put("password", value);
        }

        public LoginParamBuilder setSC(String value) {
            return put("sc", value);
        }

        public LoginParamBuilder setUC(String value) {
            return put("uc", value);
        }

        public LoginParamBuilder setSlideVd(String value) {
            return put("vd", value);
        }

        public LoginParamBuilder setSlideToken(String value) {
            return put("token", value);
        }

        public LoginParamBuilder setAppId(String value) {
            return put("appid", value);
        }

        public LoginParamBuilder setHeadType(String value) {
            return put("head_type", value);
        }

        public LoginParamBuilder setSecType(String value) {
            return put("sec_type", value);
        }

        public LoginParamBuilder setFields(String value) {
            return put("fields", value);
        }

        public LoginParamBuilder setTk(String value) {
            return put("tk", value);
        }
    }

    private final Context context;
    private final ILoginListener listener;

    public Login(Context context, ClientAuthKey authKey, ILoginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void login(LoginParamBuilder builder) {
        send("login", builder.params);
    }

    public void login(String account, String password, String sc, String uc, String headType, String secType,
                      String fields) {
        login(new LoginParamBuilder().setUsername(account).setPassword(password).setSC(sc).setUC(uc)
                .setHeadType(headType).setSecType(secType).setFields(fields));
    }

    /** With a slide captcha's vd and token, or as an SMS-code login when isSmsLogin. */
    public void login(String account, String password, String sc, String vd, String token, String appId,
                      boolean isSmsLogin, String headType, String secType, String fields, String tk) {
        if (isSmsLogin) {
            LoginParamBuilder builder = new LoginParamBuilder().setSlideVd(vd).setSlideToken(token).setAppId(appId)
                    .setHeadType(headType).setSecType(secType).setFields(fields).setTk(tk);
            builder.put("mobile", account).put("smscode", password);
            send("loginBySmsCode", builder.params);
            return;
        }
        login(new LoginParamBuilder().setUsername(account).setPassword(password).setSC(sc).setSlideVd(vd)
                .setSlideToken(token).setAppId(appId).setHeadType(headType).setSecType(secType).setFields(fields)
                .setTk(tk));
    }

    public void loginBySmsCode(String mobile, String smsCode, String sc, String uc, String headType, String secType,
                               String fields) {
        LoginParamBuilder builder = new LoginParamBuilder().setSC(sc).setUC(uc).setHeadType(headType)
                .setSecType(secType).setFields(fields);
        builder.put("mobile", mobile).put("smscode", smsCode);
        send("loginBySmsCode", builder.params);
    }

    /** Signs in with an email and the code the server sent to it. */
    public void loginByEmsCode(String email, String emsCode, String headType, String secType, String fields) {
        LoginParamBuilder builder = new LoginParamBuilder().setHeadType(headType).setSecType(secType).setFields(fields);
        builder.put("email", email).put("emscode", emsCode);
        send("loginByEmsCode", builder.params);
    }

    private void send(String method, Map<String, String> params) {
        AccountHttp.post(method, params, null, new AccountHttp.Callback() {
            @Override
            public void onResponse(String body, Map<String, String> cookies) {
                UserJsonInfo info = new UserJsonInfo();
                if (!info.from(body)) {
                    listener.onLoginError(AccountHttp.ERROR_DATA, -1, "bad answer", null);
                    return;
                }
                info.setCookies(cookies);
                JSONObject json = info.getJsonObject();
                switch (info.errno) {
                    case 0:
                        if (info.getUserTokenInfo() == null) {
                            listener.onLoginError(AccountHttp.ERROR_DATA, -1, "no user", json);
                        } else {
                            listener.onLoginSuccess(info.getUserTokenInfo());
                        }
                        break;
                    case ERRNO_NEED_CAPTCHA:
                        listener.onLoginNeedCaptcha(json.optString("tk"));
                        break;
                    case ERRNO_WRONG_CAPTCHA:
                        listener.onLoginWrongCaptcha();
                        break;
                    case ERRNO_NEED_SLIDE_CAPTCHA:
                        listener.onLoginNeedSlideCaptcha(json.optString("tk"));
                        break;
                    case ERRNO_NEED_REVALIDATE:
                        listener.onLoginNeedReValidate(json.optString("mobile"), json.optString("email"),
                                json.optString("tk"));
                        break;
                    case ERRNO_NEED_EMAIL_ACTIVE:
                        listener.onLoginNeedEmailActive(json.optString("token"), json.optString("email_url"));
                        break;
                    default:
                        listener.onLoginError(AccountHttp.ERROR_SERVER, info.errno, info.errmsg, json);
                        break;
                }
            }

            @Override
            public void onFailure(int errorType, int errorCode, String message) {
                listener.onLoginError(errorType, errorCode, message, null);
            }
        });
    }
}
