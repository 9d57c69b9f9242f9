package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.RevalidatePresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import base.Callback2;

import account.ui.RevalidateView;

import resource.ResourceUtils;

import loginlayout.HeaderHelper;

import util.PasswordEncryptor;
import util.Utils;

/**
 * 辅助账号验证
 */
@BindPresenter(RevalidatePresenter.class)
public class ReValidateViewFragment extends BaseFragment2 implements RevalidateView {

    private View mRootView;
    private String mSecMobile;
    private String mLoginEmail;
    private Bundle mArgsBundle;

    /**
     * Builds the page from the bundle. This runs once per inflated root view. The phone and email
     * read here are also what getPhoneNumber and getEmail return later.
     */
    private void initViews(Bundle args) {
        HeaderHelper helper = new HeaderHelper(this, mRootView, args);
        helper.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView();
            }
        });
        // A missing key yields an empty string rather than null, so the isEmpty checks below alone
        // decide which rows are shown.
        mSecMobile = args.getString("qihoo_account_revalidate_phone", "");
        mLoginEmail = args.getString("qihoo_account_revalidate_email", "");
        // In full-screen mode the tip goes into the header subtitle and the in-page tip view is
        // hidden. Otherwise the tip view shows it, so the text never appears twice.
        if (isFullScreen()) {
            helper.setTitle(mArgsBundle, "qihoo_account_revalidate_page_title", ResString.revalidateTitle, true);
            helper.setSubTitle(mArgsBundle, ResourceUtils.getString(getAppViewActivity(), ResString.revalidateTips));
            mRootView.findViewById(Ids.revalidateTips).setVisibility(View.GONE);
        } else {
            helper.setTitle(mArgsBundle, "qihoo_account_revalidate_page_title", ResString.revalidateTitle, false);
            mRootView.findViewById(Ids.revalidateTips).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(Ids.revalidateTips)).setText(ResourceUtils.getString(getAppViewActivity(), ResString.revalidateTips));
        }
        // Both rows start hidden and show only when their value is non-empty. With neither value,
        // the page offers no way to verify.
        mRootView.findViewById(Ids.revalidatePhoneLayout).setVisibility(View.GONE);
        mRootView.findViewById(Ids.revalidateEmailLayout).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mSecMobile)) {
            // The row shows a prefix, a space and the number passed through formatPhone, not the
            // raw stored value.
            StringBuffer buffer = new StringBuffer(ResourceUtils.getString(getAppViewActivity(), ResString.revalidatePhonePrefix))
                    .append(" ")
                    .append(PasswordEncryptor.formatPhone(mSecMobile));
            ((TextView) mRootView.findViewById(Ids.revalidatePhoneText)).setText(buffer);
            mRootView.findViewById(Ids.revalidatePhoneLayout).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mLoginEmail)) {
            StringBuffer buffer = new StringBuffer(ResourceUtils.getString(getAppViewActivity(), ResString.revalidateEmailPrefix))
                    .append(" ")
                    .append(PasswordEncryptor.formatEmail(mLoginEmail));
            ((TextView) mRootView.findViewById(Ids.revalidateEmailText)).setText(buffer);
            mRootView.findViewById(Ids.revalidateEmailLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the header helper can read the page title from it.
        mArgsBundle = savedInstanceState;
        // The root view is inflated and set up only once per fragment instance. On later calls the
        // cached view is detached from its old parent first, because a view that still has a
        // parent cannot be added to the new container.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.revalidateFragment, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear the cover flag. Only the full-page flag follows this fragment's
        // mode, so the next view lays itself out the same way.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args);
    }

    /**
     * 展示邮件验证视图
     */
    @Override
    public void showEMSView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_ems_verify_view", args);
    }

    /**
     * 显示短信验证视图
     */
    @Override
    public void showSMSView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_verify_view", args);
    }

    /**
     * 获取到注册登录邮箱
     */
    @Override
    public String getEmail() {
        return mLoginEmail;
    }

    /**
     * 获取到安全手机号码
     */
    @Override
    public String getPhoneNumber() {
        return mSecMobile;
    }

    /**
     * 邮箱验证监听
     */
    @Override
    public void setEmailRevalidateListener(final Callback2 callback) {
        // Works only after onCreateView, since the row is looked up in the inflated root. A fast
        // repeat tap is dropped so the callback does not run twice.
        mRootView.findViewById(Ids.revalidateEmailLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastClick()) {
                    return;
                }
                callback.call();
            }
        });
    }

    /**
     * 手机验证监听
     */
    @Override
    public void setPhoneRevalidateListener(final Callback2 callback) {
        // Same rules as the email row: it needs the inflated root, and fast repeat taps are
        // ignored.
        mRootView.findViewById(Ids.revalidatePhoneLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastClick()) {
                    return;
                }
                callback.call();
            }
        });
    }
}
