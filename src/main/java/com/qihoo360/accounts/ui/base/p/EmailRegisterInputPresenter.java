/*
 * Drives the email registration form: sendEmailCode checks the agreement box and the address,
 * shows a loading dialog and asks an EmsRequester, built once and then kept, to send a code under
 * the condition that no account exists for the address. The single emsListener settles every
 * outcome. It clears the sending flag and closes the dialog, then opens the verify page with the
 * send's ticket, opens the picture captcha page, shows an error message, or shows the registered
 * dialog for an address that already has an account. That dialog also opens when the captcha page
 * comes back with an OK result. onPause closes both dialogs.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import account.login.DialogButton;
import account.login.StringRes;
import account.ui.EmailRegisterView;
import base.Callback2;
import captcha.CaptchaType;
import dialog.Dialog2;
import presenter.BasePresenter;
import request.EmsRequester;
import request.EmsResult;
import resource.ResourceUtils;
import util.ClientChecks;
import util.DialogFactory;
import util.DialogHelper;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PhoneValidator;

/**
 * Email registration input (also the overseas page). It checks the agreement box and the email,
 * then asks for an email code that is sent only to an address without an account; an address
 * that has one gets a dialog with a login choice.
 */
public class EmailRegisterInputPresenter extends BasePresenter<EmailRegisterView> {
    /**
     * Guards against a second send while one is in flight. sendEmailCode sets it just before the
     * request; every listener callback and cancelling the loading dialog clear it.
     */
    public boolean sending = false;
    public Dialog2 loadingDialog;
    public Dialog registeredDialog;
    public EmsRequester emsSender;
    /**
     * The address of the current send, read in sendEmailCode and reused in the arguments of the
     * verify and captcha pages.
     */
    public String email;
    /**
     * Starts empty so the first address always counts as new and is sent without a ticket.
     */
    public String lastEmail = "";
    /** The ticket of the last send, reused when sending to the same email again. */
    public String verifyToken;
    /**
     * Kept from onCreate and changed in place: the registered dialog adds the address to it before
     * handing it to the login page, so later pages opened with this bundle carry that key too.
     */
    public Bundle arguments;

    /**
     * Cancelling clears the flag and closes the dialog so another send can start; nothing here
     * cancels the request already made.
     */
    public final Dialog2.DialogListener dialogDismissListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    public final EmsRequester.EmsListener emsListener = new EmsRequester.EmsListener() {
        @Override
        public void onSuccess(EmsResult result) {
            sending = false;
            hideLoading();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.emailCodeSent));
            // The ticket is kept so a later send to the same address carries it; the verify page
            // also gets it under key.sms.vt.
            verifyToken = result.vt;
            Bundle args = CaptchaVerifyPresenter.buildEmailArgs(CaptchaType.REGISTER, email);
            args.putString("key.sms.vt", verifyToken);
            view.showVerifyView(args);
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMessage) {
            sending = false;
            hideLoading();
            // 1106: the email already has an account.
            if (errorCode == 1106) {
                showRegisteredDialog(errorType, errorCode);
            } else {
                MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
            }
        }

        // All three captcha cases open the same captcha page for the current email; only a wrong
        // answer adds a message.
        @Override
        public void onNeedCaptcha() {
            sending = false;
            hideLoading();
            showCaptcha();
        }

        @Override
        public void onWrongCaptcha() {
            sending = false;
            hideLoading();
            showCaptcha();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaWrong));
        }

        @Override
        public void onNeedSlideCaptcha() {
            sending = false;
            hideLoading();
            showCaptcha();
        }
    };

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        arguments = args;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                sendEmailCode();
            }
        });
        view.setMobileRegisterAction(new Callback2() {
            @Override
            public void call() {
                showView("qihoo_account_mobile_register_input", arguments);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The captcha page found the email registered.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            // The dialog is filled with the error type and code the captcha page put in the
            // result, or 0 for either one that is missing.
            showRegisteredDialog(data.getIntExtra("errorType", 0), data.getIntExtra("errorCode", 0));
        }
    }

    @Override
    public void onPause() {
        // Both dialogs close when the page leaves the foreground.
        DialogUtil.dismissDialog(loadingDialog);
        DialogUtil.dismissDialog(registeredDialog);
        super.onPause();
    }

    public final void sendEmailCode() {
        // The keyboard hides even when the checks below refuse the send.
        ClientChecks.hideSoftInput(activity);
        if (view == null || sending) {
            return;
        }
        // The agreement box is checked before the email is read, so an unchecked box stops the
        // send whatever the address.
        if (!view.isProtocolChecked()) {
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, ErrorMessages.TYPE_SERVER, 201010, ""));
            return;
        }
        email = view.getEmail();
        // An invalid address returns before the flag is set, so the page stays ready for another
        // try.
        if (!PhoneValidator.isEmailValid(activity, email)) {
            return;
        }
        sending = true;
        loadingDialog = DialogFactory.getInstance().showLoadingDialog(activity, 5, dialogDismissListener);
        // Built on the first send and kept for later ones; its listener is this page's
        // emsListener.
        if (emsSender == null) {
            emsSender = new EmsRequester.EmsRequesterBuilder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .method(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .condition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .listener(emsListener)
                    .build();
        }
        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            verifyToken = null;
        }
        emsSender.send(email, null, null, null, null, verifyToken);
    }

    /** "The email ... is registered", the address in the page's colour. */
    public final CharSequence buildEmailSpan(String userName) {
        // The colour span covers the whole address, from 0 to its length, and is exclusive at both
        // ends, so text appended next to it stays uncoloured.
        SpannableString accountSpan = new SpannableString(userName);
        accountSpan.setSpan(new ForegroundColorSpan(view.getRegisterAccountColor()), 0, userName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The message reads prefix, coloured address, middle, then suffix, each taken from the
        // page resources.
        builder.append(ResourceUtils.getString(activity, StringRes.registeredPrefix));
        builder.append(accountSpan);
        builder.append(ResourceUtils.getString(activity, StringRes.registeredMiddle));
        builder.append(ResourceUtils.getString(activity, StringRes.registeredSuffix));
        return builder;
    }

    public final void showRegisteredDialog(int errorType, int errorCode) {
        // Kept so onPause can close it.
        registeredDialog = DialogHelper.getInstance().showDialog(activity, new DialogHelper.DialogCallback() {
            @Override
            public void onClick(Dialog dialog, int index) {
                dialog.dismiss();
                // Only the login button does more than close the dialog. It reads the address in
                // the field at click time, not the email field, and passes it to the login page as
                // the account to fill in.
                if (index == DialogButton.dialogLogin) {
                    arguments.putString("_quc_subpage_auto_login_account", view.getEmail());
                    view.jumpToLoginPage(arguments);
                }
            }
        }, 2, errorType, 201013, buildEmailSpan(view.getEmail()));
    }

    public final void showCaptcha() {
        Bundle args = CaptchaVerifyPresenter.buildEmailArgs(CaptchaType.REGISTER, email);
        // Email captcha turns the voice option off.
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.REGISTEREMAIL.name());
        view.showCaptchaView(args);
    }

    public final void hideLoading() {
        DialogUtil.closeDialog(activity, loadingDialog);
    }
}
