package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;

import java.util.HashMap;
import java.util.Map;

import account.ui.CompleteAccountView;
import base.Callback2;
import store.LeakPwdDialog;

/**
 * The first page of completing an account after a third-party login: complete it with a phone or
 * with an email, or skip (when the arguments allow) and sign in as the third-party account is.
 */
public class CompleteUserInfoEnterPresenter extends BaseLoginPresenter<CompleteAccountView> {
    /** Whether the complete pages offer to skip. */
    public static final String KEY_SHOW_SKIP = "qihoo_account_complete_show_skip";

    /** The arguments of the complete pages for a third-party token and its user; tips head the pages. */
    public static Bundle createArgs(String token, String openId, boolean showSkip, String tips) {
        Bundle args = new Bundle();
        args.putString("_quc_subpage_access_token", token);
        args.putString("_quc_subpage_open_id", openId);
        args.putBoolean(KEY_SHOW_SKIP, showSkip);
        args.putString("qihoo_account_bind_mobile_top_tips", tips);
        return args;
    }

    /** The skip button shows unless the arguments require the account to be completed. */
    public static int jumpVisibility(Bundle args) {
        boolean hidden = "2".equals(args.getString("socialize_login_set_userinfo"))
                || !args.getBoolean(KEY_SHOW_SKIP, true)
                || args.getBoolean("_quc_subpage_must_set_info", false);
        return hidden ? View.GONE : View.VISIBLE;
    }

    /** The fields every third-party login request carries. */
    public static Map<String, String> oauthParams(Bundle args, String skipFill) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", args.getString("_quc_subpage_platform_name"));
        params.put("skip_fill", skipFill);
        params.put("access_token", args.getString("_quc_subpage_access_token"));
        params.put("openid", args.getString("_quc_subpage_open_id"));
        String headType = args.getString("user_head_icon_size");
        params.put("head_type", TextUtils.isEmpty(headType) ? CoreConstant.HeadType.DEFAULT : headType);
        String fields = args.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(fields)) {
            fields = args.getString("user_info_fields");
        }
        params.put("fields", TextUtils.isEmpty(fields) ? CoreConstant.DEFAULT_USERINFO_FIELDS : fields);
        return params;
    }

    /**
     * Signs in through the third-party login with the given fields; the user goes through the
     * presenter's token step under the account name given (or its nickname, else user name).
     */
    public static void oauthLogin(final BaseLoginPresenter<?> presenter, Map<String, String> params,
                                  final String accountName) {
        final String platform = params.get("platform");
        presenter.showLoading();
        new QucRpc(presenter.activity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                UserTokenInfo user = ((UserJsonInfo) info).getUserTokenInfo();
                if (user == null) {
                    presenter.closeLoading();
                    return;
                }
                user.mAccountName = !TextUtils.isEmpty(accountName) ? accountName
                        : TextUtils.isEmpty(user.mNickname) ? user.mUsername : user.mNickname;
                user.mPlatformName = platform;
                new LeakPwdDialog(presenter.activity).savePlatformName(platform);
                presenter.loginWithToken(user);
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                presenter.closeLoading();
                presenter.handleRpcError(errorType, errorCode, errorMessage, null, 0);
            }
        }).request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String body) {
                UserJsonInfo info = new UserJsonInfo();
                return info.from(body) ? info : null;
            }
        });
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        view.setJumpBtnVisibility(jumpVisibility(args));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        view.setCompletePhoneListener(new Callback2() {
            @Override
            public void call() {
                showView("qihoo_account_complete_user_input", arguments);
            }
        });
        view.setCompleteEmailListener(new Callback2() {
            @Override
            public void call() {
                showView("qihoo_account_complete_user_email_input", arguments);
            }
        });
        view.setJumpClickListener(new Callback2() {
            @Override
            public void call() {
                if (!isLoading) {
                    oauthLogin(CompleteUserInfoEnterPresenter.this, oauthParams(arguments, "1"), null);
                }
            }
        });
    }
}
