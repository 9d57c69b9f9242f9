/*
 * Performs a third-party platform login against the account service and asks for authorization in
 * the same call. LoginBuilder gathers the platform name, optional flags and platform-specific
 * extras; its build() is the only way to make an instance, because the constructor is private.
 * login() turns those fields into a parameter map and sends it to the O_AUTH_LOGIN_NEW method with
 * a parser that builds a LoginResultInfo. It routes the outcome to one of three LoginListener
 * callbacks: onSuccess when the reply carries q, onTokenReceived when it does not, and onError for
 * RPC failures.
 */
package app.login2;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;
import java.util.Map;

import app.loginmodel.LoginResultInfo;

/**
 * 第三方登录（登录发授权）
 */
public class ThirdPartyLogin {
    private final LoginBuilder builder;

    private ThirdPartyLogin(LoginBuilder builder) {
        this.builder = builder;
    }

    /**
     * Results arrive asynchronously through listener, and a null listener makes the call a no-op.
     * platform must be set before calling, because mapLoginType switches on it and a switch on a
     * null String throws NullPointerException.
     */
    public void login(Context context, final LoginListener listener) {
        if (listener == null) {
            return;
        }
        if (builder == null) {
            // 回调
            listener.onError("no platform", 10002, 20015, "error input");
            return;
        }

        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // The cast holds because the parser below builds the response, and that parser
                // returns only a LoginResultInfo or null.
                LoginResultInfo rsp = (LoginResultInfo) info;

                // 登录结果回调
                String q = rsp.getQ();
                String t = rsp.getT();
                // A non-empty q means the login finished, so q, t and the new-user flag are handed
                // over. An empty or null q means the reply carries a user token instead, which
                // goes to onTokenReceived.
                if (!TextUtils.isEmpty(q)) {
                    listener.onSuccess(builder.platform, q, t, ((LoginResultInfo) info).isNewUser());
                } else {
                    listener.onTokenReceived(builder.platform, rsp.getUserToken());
                }
            }

            @Override
            public void onRpcError(int errno, int subcode, String errmsg, RpcResponseInfo info) {
                listener.onError(builder.platform, errno, subcode, errmsg);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("platform", builder.platform);
        params.put("skip_fill", builder.skipFill);
        params.put("head_type", builder.headType);
        params.put("fields", builder.fields);
        params.put("is_authorize", "1"); // 控制登陆时是否获取授权信息
        // Unknown platforms get an empty loginType rather than an error.
        params.put("loginType", mapLoginType(builder.platform));

        // Extras are added last, so any key in them overrides the fixed parameters above. extras
        // is optional: when it is null, no extra parameters are added.
        if (builder.extras != null) {
            params.putAll(addExtraFields(builder.platform, builder.extras));
        }
        // The parser returns a LoginResultInfo only when its from() accepts the raw content, and
        // null otherwise.
        rpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String content) {
                LoginResultInfo info = new LoginResultInfo();
                if (info.from(content)) {
                    return info;
                }
                return null;
            }
        });
    }


    /**
     * Maps the builder's platform name to the loginType code sent with the request. Names are
     * matched case-sensitively, so "sina" would fall to the default and yield an empty string.
     */
    private String mapLoginType(String platform) {
        String loginType = "";
        switch (platform) {
            case "Sina":
                loginType = CoreConstant.LoginType.LOGIN_TYPE_THIRDAPP_SINA;
                break;
            case "qq":
                loginType = CoreConstant.LoginType.LOGIN_TYPE_THIRDAPP_QQ;
                break;
            case "weixin":
                loginType = CoreConstant.LoginType.LOGIN_TYPE_THIRDAPP_WEIXIN;
                break;
            case "zhifubao":
                loginType = CoreConstant.LoginType.LOGIN_TYPE_THIRDAPP_ALIPAY;
                break;
            case "douyin":
                loginType = CoreConstant.LoginType.LOGIN_TYPE_THIRDAPP_DOUYIN;
                break;
            case "taptap":
                // taptap uses a literal code instead of a CoreConstant value.
                loginType = "1211";
                break;
            case "facebook":
                loginType = CoreConstant.LoginType.LOGIN_TYPE_THIRDAPP_FACEBOOK;
                break;
            case "google":
                loginType = CoreConstant.LoginType.LOGIN_TYPE_THIRDAPP_GOOGLE;
                break;
            case "wclient":
                loginType = CoreConstant.LoginType.LOGIN_TYPE_THIRDAPP_WCLIENT;
                break;
            default:
                break;
        }
        return loginType;
    }

    /**
     * Copies a platform's own id field into the key the login call expects: for Sina, openid takes
     * the value of uid, and for zhifubao, code takes the value of auth_code. The caller's extras
     * map itself is modified and returned, so the copied keys stay in it after login.
     */
    private Map<String, String> addExtraFields(String platform, Map<String, String> extra) {
        switch (platform) {
            case "Sina":
                extra.put("openid", extra.get("uid"));
                break;
            case "zhifubao":
                extra.put("code", extra.get("auth_code"));
                break;
            default:
                break;
        }
        return extra;
    }


    public interface LoginListener {

        /**
         * @param ptype    登录平台
         * @param q        授权q
         * @param t        授权t
         * @param isNewOne true代表新用户，false代表老用户
         */
        void onSuccess(String ptype, String q, String t, boolean isNewOne);

        void onTokenReceived(String ptype, UserTokenInfo usertoken);

        /**
         * @param ptype        登录平台
         * @param errno        错误码
         * @param subcode      子错误码
         * @param errmsgDetail 错误信息
         */
        void onError(String ptype, int errno, int subcode, String errmsgDetail);
    }

    /**
     * Fluent holder for login inputs. Only platform is required; the other fields keep the
     * defaults below if their setters are not called.
     */
    public static class LoginBuilder {

        // 必填参数
        private String platform;

        // 选填参数
        private String skipFill = "0";  // 是否跳过补全信息 0：不跳过（默认） 1：跳过
        private String headType = CoreConstant.HeadType.DEFAULT;
        private String fields = CoreConstant.DEFAULT_USERINFO_FIELDS;   // 请求字段
        private Map<String, String> extras; // 平台自身参数

        public LoginBuilder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public LoginBuilder setSkipFill(String skipFill) {
            this.skipFill = skipFill;
            return this;
        }

        public LoginBuilder setHeadType(String headType) {
            this.headType = headType;
            return this;
        }

        public LoginBuilder setFields(String fields) {
            this.fields = fields;
            return this;
        }

        public LoginBuilder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }


        public ThirdPartyLogin build() {
            return new ThirdPartyLogin(this);
        }
    }
}
