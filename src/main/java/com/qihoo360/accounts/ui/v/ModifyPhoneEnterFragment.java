/*
 * Shows the first step of changing a bound phone number: a page that offers the user ways to prove
 * they own the account, namely the original phone, the original email, or a manual complaint.
 * onCreateView inflates the layout once and initViews fills it from the bundle, showing a
 * verification row only for each contact value that is present. The set...Listener methods attach
 * caller-supplied callbacks to those rows, and getPhoneNumber and getEmail hand back the values
 * read from the bundle. showSMSView, showEMSView and showCaptchaView open the next page, copying
 * the account identifiers kept from onCreateView into its arguments.
 */
package com.qihoo360.accounts.ui.v;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.ModifyPhoneEnterPresenter;
import com.qihoo360.accounts.ui.base.p.SilentAccountPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.Callback2;

import account.ui.RevalidateChoiceView;

import app.account.ui.AuthDialogManager;

import loginlayout.HeaderHelper;

import resource.ResourceUtils;
import util.PasswordEncryptor;
import util.Utils;

/**
 * 换绑手机号验证已有手机页面
 *
 * @see ModifyPhoneEnterPresenter
 */
@BindPresenter(ModifyPhoneEnterPresenter.class)
public class ModifyPhoneEnterFragment extends BaseFragment2 implements RevalidateChoiceView {

    /**
     * Container from the latest onCreateView call; showDialogView places the complaint dialog in
     * it, or in its parent in full-page mode.
     */
    private ViewGroup mContainer;
    /**
     * Bundle received by onCreateView and used as this page's arguments; showDialogView reads the
     * full-page flag from it and the show...View methods copy account identifiers out of it,
     * skipping that copy when it is null.
     */
    private Bundle mArgsBundle;

    // 原绑定手机号
    private String mSecMobile;

    // 原绑定邮箱号
    private String mLoginEmail;

    /**
     * Inflated only once and then reused, so initViews and the views it configures are set up on
     * the first inflation only.
     */
    private View mRootView;

    /**
     * Builds the manual-complaint dialog through AuthDialogManager and wires its buttons: the
     * middle button sends the silent-account broadcast, the positive button runs devicesCallback
     * when it is not null, and each logs its own stat event; any other button code does nothing.
     */
    private void showDialogView(Bundle args, Callback2 devicesCallback) {

        final ViewGroup container;
        // The full-page flag is read from args and defaults to false when absent.
        final boolean isFullScreen = args.getBoolean("qihoo_account_is_full_page", false);
        if (!isFullScreen) {
            container = mContainer;
        } else {
            // In full-page mode the dialog goes into the container's parent, so it covers the
            // whole page rather than only this fragment's container.
            container = (ViewGroup)mContainer.getParent();
        }

        final CommonDialog commonDialog = (CommonDialog)AuthDialogManager.getSharedInstance().createDialog(this,
                container, "qihoo_account_common_view", args);

        commonDialog.setContent(ResourceUtils.getString(mActivity, ResString.manualComplaintMessage));
        commonDialog.setButtonLabels(ResourceUtils.getString(mActivity, ResString.manualComplaintLogin),
                ResourceUtils.getString(mActivity, ResString.manualComplaintExit));
        commonDialog.setOnClickEvent(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onClick(View view, int which) {
                switch (which) {
                    case CommonDialog.BUTTON_MIDDLE:
                        // 发送静默帐号广播
                        Intent intent = new Intent("qihoo_account_silent_account");
                        // Sent through LocalBroadcastManager, so only receivers registered inside
                        // this app process receive it.
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                        QHStatManager.getInstance().onEvent("silent_account_manual_complaint_login_button");
                        break;
                    case CommonDialog.BUTTON_POSITIVE:
                        if (devicesCallback != null) {
                            devicesCallback.call();
                        }
                        QHStatManager.getInstance().onEvent("silent_account_manual_complaint_exit_button");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The incoming bundle and container are stored on every call, even when the cached root
        // view is reused and initViews does not run again.
        mArgsBundle = savedInstanceState;
        mContainer = container;
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.modifyPhoneEnter, container, false);
            initViews(savedInstanceState);
        } else {
            // A reused root view can still be attached to an earlier container; Android throws
            // when adding a child that already has a parent, so it is detached before being
            // returned.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(mRootView);
            }
        }

        return mRootView;
    }

    /**
     * Reads the original phone and email with an empty-string default, picks the title layout by
     * full-screen mode, and makes visible only the rows whose contact value is non-empty. Example:
     * a bundle with a phone but no email leaves mLoginEmail as "", so only the phone row is shown.
     */
    private void initViews(Bundle args) {
        HeaderHelper header = new HeaderHelper(this, mRootView, args);
        header.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView();
            }
        });
        // This page hides the header's back button, so backView is not reachable from the header
        // here.
        header.setBackVisible(false);
        mSecMobile = args.getString("qihoo_account_revalidate_phone", "");
        mLoginEmail = args.getString("qihoo_account_revalidate_email", "");

        // 标题文本
        if (isFullScreen()) {
            header.setTitle(mArgsBundle, "qihoo_account_revalidate_page_title", ResString.revalidateTitle,
                    true);
            header.setSubtitle(mArgsBundle, ResourceUtils.getString(getAppViewActivity(), ResString.revalidateSubtitle));

            // 全屏页标题文本
            mRootView.findViewById(Ids.revalidateSubtitleText).setVisibility(View.GONE);
        } else {
            header.setTitle(mArgsBundle, "qihoo_account_revalidate_page_title", ResString.revalidateTitle,
                    false);
            // 普通弹窗标题文本
            mRootView.findViewById(Ids.revalidateSubtitleText).setVisibility(View.VISIBLE);
            ((android.widget.TextView)mRootView.findViewById(Ids.revalidateSubtitleText)).setText(ResourceUtils.getString(
                    getAppViewActivity(), ResString.revalidateSubtitle));
        }

        // Both rows are hidden before the checks below, so a missing contact leaves its row
        // hidden; if both values are empty, neither row appears.
        mRootView.findViewById(Ids.phoneRevalidateItem).setVisibility(View.GONE);
        mRootView.findViewById(Ids.emailRevalidateItem).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mSecMobile)) {
            // Row text is the localized prefix, a space, then the number as returned by
            // PasswordEncryptor.maskPhone.
            StringBuffer buffer = new StringBuffer(ResourceUtils.getString(getAppViewActivity(),
                    ResString.revalidatePhonePrefix)).append(" ")
                    .append(PasswordEncryptor.maskPhone(mSecMobile));
            ((android.widget.TextView)mRootView.findViewById(Ids.phoneRevalidateText)).setText(buffer);
            mRootView.findViewById(Ids.phoneRevalidateItem).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mLoginEmail)) {
            StringBuffer buffer = new StringBuffer(ResourceUtils.getString(getAppViewActivity(),
                    ResString.revalidateEmailPrefix)).append(" ")
                    .append(PasswordEncryptor.maskEmail(mLoginEmail));
            ((android.widget.TextView)mRootView.findViewById(Ids.emailRevalidateText)).setText(buffer);
            mRootView.findViewById(Ids.emailRevalidateItem).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks the row up in mRootView, so it must be called after onCreateView. A click for which
     * Utils.isFastClick() returns true is ignored; otherwise the listener runs first and the stat
     * event is logged after it.
     */
    @Override
    public void setPhoneRevalidateListener(final Callback2 listener) {
        mRootView.findViewById(Ids.phoneRevalidateItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                }
                listener.call();
                QHStatManager.getInstance().onEvent("silent_account_mobile_verify_button");
            }
        });
    }

    /**
     * Same pattern as the phone row, applied to the email row with its own stat event.
     */
    @Override
    public void setEmailRevalidateListener(final Callback2 listener) {
        mRootView.findViewById(Ids.emailRevalidateItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                }
                listener.call();
                QHStatManager.getInstance().onEvent("silent_account_email_verify_button");
            }
        });
    }

    /**
     * The callback is not run on tap; the tap opens the complaint dialog and the callback becomes
     * that dialog's positive-button action.
     */
    @Override
    public void setManualListener(final Callback2 callback) {
        mRootView.findViewById(Ids.manualComplaintItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                }

                showDialogView(mArgsBundle, callback);
                QHStatManager.getInstance().onEvent("silent_account_manual_complaint_button");
            }
        });
    }

    /**
     * Both branches set "be_cover" to false; only the full-page flag follows isFullScreen().
     */
    @Override
    public void showCaptchaView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        // putAll merges the identifiers and the original phone and email into args, replacing any
        // keys of the same name already there.
        if (mArgsBundle != null) {
            args.putAll(SilentAccountPresenter.buildArguments(
                    mArgsBundle.getString("qihoo_account_qid"),
                    mArgsBundle.getString("qihoo_account_q"),
                    mArgsBundle.getString("qihoo_account_t"),
                    mArgsBundle.getString("qihoo_account_revalidate_phone"),
                    mArgsBundle.getString("qihoo_account_revalidate_email")
            ));
        }
        showView("qihoo_account_sms_captcha_verify_view", args);
    }

    /**
     * Unlike showCaptchaView, this sets only the full-page flag and leaves "be_cover" untouched.
     */
    @Override
    public void showEMSView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }

        if (mArgsBundle != null) {
            args.putAll(SilentAccountPresenter.buildArguments(
                    mArgsBundle.getString("qihoo_account_qid"),
                    mArgsBundle.getString("qihoo_account_q"),
                    mArgsBundle.getString("qihoo_account_t"),
                    mArgsBundle.getString("qihoo_account_revalidate_phone"),
                    mArgsBundle.getString("qihoo_account_revalidate_email")
            ));
        }

        showView("qihoo_account_modify_phone_verify_old_ems_view", args);
    }

    /**
     * Same argument handling as showEMSView, but opens the phone-code verification page.
     */
    @Override
    public void showSMSView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }

        if (mArgsBundle != null) {
            args.putAll(SilentAccountPresenter.buildArguments(
                    mArgsBundle.getString("qihoo_account_qid"),
                    mArgsBundle.getString("qihoo_account_q"),
                    mArgsBundle.getString("qihoo_account_t"),
                    mArgsBundle.getString("qihoo_account_revalidate_phone"),
                    mArgsBundle.getString("qihoo_account_revalidate_email")
            ));
        }

        showView("qihoo_account_modify_phone_verify_old_view", args);
    }

    /**
     * Returns the value read in initViews: an empty string when the bundle lacked it, or null if
     * initViews has not run yet.
     */
    @Override
    public String getEmail() {
        return mLoginEmail;
    }

    @Override
    public String getPhoneNumber() {
        return mSecMobile;
    }
}
