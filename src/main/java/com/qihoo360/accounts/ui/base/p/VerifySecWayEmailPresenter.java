/*
 * Sends a verification code to an email address, then submits the code the user typed to get a
 * token, and moves on to the bind-mobile view. onCreate reads the email, its type, the incoming vt
 * and the optional Q/T values from the arguments. bindListeners wires the send button to
 * sendEmailCode and the next button to requestSecWays. Each of the two requests shows its own
 * loading dialog and is guarded by its own flag, which is cleared on any reply or when that dialog
 * is cancelled. A successful verify stores the returned vt in the same argument bundle and
 * switches views with it.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

import org.json.JSONObject;

import base.Callback2;
import presenter.BasePresenter;

import util.CaptchaValidator;
import util.ClientChecks;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;

import account.ui.EmailVerifyView;

import dialog.Dialog2;

/**
 * 向邮箱发送验证码。
 */
public class VerifySecWayEmailPresenter extends BasePresenter<EmailVerifyView> {

    /**
     * The same bundle passed to onCreate; requestSecWays adds the new vt to it and forwards the
     * whole bundle, original keys included.
     */
    public Bundle savedBundle;

    public String email;

    public String emailType;

    public String verifyType;

    /**
     * Each flag drops repeat taps while its request is running.
     */
    public boolean sendingCode = false, verifying = false;

    /**
     * Stays null unless both Q and T are non-empty; it is passed as the extra parameter map on
     * both requests.
     */
    public HashMap<String, String> requestParams;

    public Dialog2 sendCodeDialog, verifyDialog;

    /**
     * Sets only the email, type and tip keys; the vt and Q/T keys that onCreate also reads are
     * absent from a bundle built here alone.
     */
    public static Bundle createArguments(String email, String emailType, String tips) {
        Bundle args = new Bundle();
        args.putString("qihoo_account_verify_email", email);
        args.putString("qihoo_account_verify_email_type", emailType);
        args.putString("qihoo_account_verify_email_top_tips", tips);
        return args;
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        this.savedBundle = args;
        this.email = args.getString("qihoo_account_verify_email");
        this.emailType = args.getString("qihoo_account_verify_email_type");
        this.verifyType = args.getString("qihoo_account_sec_ways_vt");
        String q = args.getString("qihoo_account_q");
        String t = args.getString("qihoo_account_t");
        // Both values are required; one without the other is ignored.
        if ((!TextUtils.isEmpty(q)) && (!TextUtils.isEmpty(t))) {
            requestParams = new HashMap<String, String>();
            requestParams.put("Q", q);
            requestParams.put("T", t);
        }
        view.setVerifyEmailTips(args.getString("qihoo_account_verify_email_top_tips"));
    }

    @Override
    public void onDestroy() {
        DialogUtil.dismissDialog(sendCodeDialog);
        DialogUtil.dismissDialog(verifyDialog);
        super.onDestroy();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // With an empty email the view is left unset, and sendEmailCode returns early as well.
        if (!TextUtils.isEmpty(email)) {
            view.setVerifyEmail(email);
        }
        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                sendEmailCode();
            }
        });
        view.setNextActoin(new Callback2() {
            @Override
            public void call() {
                requestSecWays();
            }
        });
    }

    public final void sendEmailCode() {
        ClientChecks.check(activity);

        if (sendingCode) {
            return;
        }
        if (TextUtils.isEmpty(email)) {
            return;
        }
        sendingCode = true;
        // Cancelling this dialog clears sendingCode through sendCodeDialogListener.
        sendCodeDialog = DialogFactory.getInstance().showDialog(activity, 5, sendCodeDialogListener);

        new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcError(int errorType, int errorCode, String msg, RpcResponseInfo info) {
                sendingCode = false;
                hideSendDialog();
                MessageNotifier.getInstance().showMessage(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, msg));
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                sendingCode = false;
                hideSendDialog();
                // Success only starts the view's resend countdown; nothing from the reply is kept.
                view.showSendSmsCountDown120s();
            }
        }).request(ApiMethodConstant.SEND_EMS_CODE_NEW_Z, new HashMap<String, String>() {
            {
                // The map is built when the request is made, so it carries the current email and
                // emailType.
                put("email", email);
                put("vtype", emailType);
            }
        }, requestParams);
    }

    public final void requestSecWays() {
        ClientChecks.check(activity);

        if (verifying) {
            return;
        }

        final String vc = view.getSmsCode();

        // An invalid code stops here, before the flag is set or a dialog is shown.
        if (!CaptchaValidator.isValidCaptcha(activity, vc)) {
            return;
        }

        verifying = true;
        // Cancelling this dialog clears verifying through verifyDialogListener.
        verifyDialog = DialogFactory.getInstance().showDialog(activity, 3, verifyDialogListener);

        new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcError(int errorType, int errorCode, String msg, RpcResponseInfo info) {
                verifying = false;
                hideVerifyDialog();
                MessageNotifier.getInstance().showMessage(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, msg));
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                verifying = false;
                hideVerifyDialog();
                // The cast holds because the parser passed below always returns a SecWaysInfo.
                SecWaysInfo secWaysInfo = (SecWaysInfo) info;
                savedBundle.putString("qihoo_account_bind_mobile_vt", secWaysInfo.verifyToken);
                switchView("qihoo_account_bind_mobile", savedBundle);
            }
        }).request(ApiMethodConstant.GET_SEC_WAYS, new HashMap<String, String>() {
            {
                put("vtype", emailType);
                put("vc", vc);
                // verifyType is the vt read from the arguments in onCreate.
                put("vt", verifyType);
            }
        }, requestParams, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String data) {
                // Supplies the typed response object, so the success callback can read
                // verifyToken.
                SecWaysInfo info = new SecWaysInfo();
                info.from(data);
                return info;
            }
        });
    }

    public final Dialog2.DialogListener sendCodeDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sendingCode = false;
            dialog.dismiss();
        }
    };

    public final Dialog2.DialogListener verifyDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            verifying = false;
            dialog.dismiss();
        }
    };

    public final void hideSendDialog() {
        DialogUtil.closeDialog(activity, sendCodeDialog);
    }

    public final void hideVerifyDialog() {
        DialogUtil.closeDialog(activity, verifyDialog);
    }

    /**
     * Inner class that adds the trust flag and the new vt to the base response; missing keys give
     * false and an empty string.
     */
    public class SecWaysInfo extends RpcResponseInfo {
        public boolean trusted;
        public String verifyToken;

        @Override
        public void from(JSONObject obj) {
            super.from(obj);
            this.trusted = obj.optBoolean("istrust");
            this.verifyToken = obj.optString("vt");
        }
    }

}
