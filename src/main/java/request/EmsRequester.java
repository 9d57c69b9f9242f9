/*
 * Requests an email code from the account server. The builder fixes the API method, the condition
 * and the listener. send and sendWithCaptcha each gather their captcha fields, and post adds the
 * email, condition and ticket, attaches Q/T cookies when q is given, and posts through
 * AccountHttp. The answer is parsed into an EmsResult and routed by errno to exactly one listener
 * call; a transport failure also ends in onError.
 */
package request;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.http.p.AccountHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the account server to send a code to an email (or, with the Q/T of a signed-in account,
 * to the email of that account). The server keeps the code; the answer carries a verify ticket
 * "vt" that lets a resend go without a captcha.
 */
public class EmsRequester {

    /**
     * Every request ends in exactly one of these calls, made from AccountHttp's callback.
     */
    public interface EmsListener {
        void onSuccess(EmsResult result);

        void onError(int errorType, int errorCode, String errorMessage);

        void onNeedCaptcha();

        void onWrongCaptcha();

        void onNeedSlideCaptcha();
    }

    public static class EmsRequesterBuilder {
        private final Context context;
        /**
         * Default API method, replaced by method(value).
         */
        private String method = ApiMethodConstant.SEND_EMS_CODE_NEW;
        /**
         * Default condition, replaced by condition(value).
         */
        private String condition = CoreConstant.EmsCondition.CONDITION_NOT_CHECK_ACCOUNT;
        private EmsListener listener;

        public EmsRequesterBuilder(Context context) {
            this.context = context;
        }

        /**
         * Returns the builder unchanged; the key is not stored.
         */
        public EmsRequesterBuilder clientAuthKey(ClientAuthKey key) {
            return this;
        }

        public EmsRequesterBuilder method(String value) {
            method = value;
            return this;
        }

        public EmsRequesterBuilder condition(String value) {
            condition = value;
            return this;
        }

        public EmsRequesterBuilder listener(EmsListener value) {
            listener = value;
            return this;
        }

        /**
         * A listener must be set before build, since every answer is delivered to it without a
         * null check.
         */
        public EmsRequester build() {
            return new EmsRequester(this);
        }
    }

    private final String method;
    private final String condition;
    private final EmsListener listener;

    private EmsRequester(EmsRequesterBuilder builder) {
        method = builder.method;
        condition = builder.condition;
        listener = builder.listener;
    }

    /** Sends a code to the email, with the account's Q/T, a picture captcha and a ticket where given. */
    public void send(String email, String q, String t, String sc, String uc, String vt) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "sc", sc);
        put(params, "uc", uc);
        post(email, q, t, params, vt);
    }

    /** The same after a slide captcha: its vd, token and app id. */
    public void sendWithCaptcha(String email, String q, String t, String vd, String token, String appId, String vt) {
        // Same path as send, with the slide captcha fields in place of sc and uc; nulls are
        // skipped the same way.
        Map<String, String> params = new HashMap<String, String>();
        put(params, "vd", vd);
        put(params, "token", token);
        put(params, "appid", appId);
        post(email, q, t, params, vt);
    }

    private void post(String email, String q, String t, Map<String, String> params, String vt) {
        // Filled after the caller's captcha fields, so these three keys win if a name ever
        // repeats.
        put(params, "email", email);
        put(params, "condition", condition);
        put(params, "vt", vt);
        Map<String, String> cookies = null;
        // Cookies are sent only when q is given; t is put alongside it as passed.
        if (q != null) {
            cookies = new HashMap<String, String>();
            cookies.put(CoreConstant.PARAM_Q, q);
            cookies.put(CoreConstant.PARAM_T, t);
        }
        AccountHttp.post(method, params, cookies, new AccountHttp.Callback() {
            @Override
            public void onResponse(String body, Map<String, String> received) {
                EmsResult result = new EmsResult();
                // A body that EmsResult cannot read ends as a data error with code -1.
                if (!result.from(body)) {
                    listener.onError(AccountHttp.ERROR_DATA, -1, "bad answer");
                    return;
                }
                // errno 0 is success. Three captcha codes get their own callbacks, so the page can
                // ask for a picture captcha, report a wrong one, or start a slide captcha.
                switch (result.errno) {
                    case 0:
                        listener.onSuccess(result);
                        break;
                    case Login.ERRNO_NEED_CAPTCHA:
                        listener.onNeedCaptcha();
                        break;
                    case Login.ERRNO_WRONG_CAPTCHA:
                        listener.onWrongCaptcha();
                        break;
                    case Login.ERRNO_NEED_SLIDE_CAPTCHA:
                        listener.onNeedSlideCaptcha();
                        break;
                    // Any other errno is a server error, carrying the server's code and message.
                    default:
                        listener.onError(AccountHttp.ERROR_SERVER, result.errno, result.errmsg);
                        break;
                }
            }

            @Override
            public void onFailure(int errorType, int errorCode, String message) {
                // Network and transport failures pass through with AccountHttp's own type and
                // code.
                listener.onError(errorType, errorCode, message);
            }
        });
    }

    /**
     * Shared null filter, so optional fields are left out of params instead of sent as null.
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
