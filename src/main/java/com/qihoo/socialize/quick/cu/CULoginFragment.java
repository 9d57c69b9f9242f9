/*
 * Builds the one-tap login screen for the carrier path: the layout is inflated once, and the same
 * root view is reused on later onCreateView calls. The bound presenter drives it through the view
 * interfaces: it passes protocol URLs to setProtocolView, the phone number to setLoginButtonText
 * and a click callback to setLoginListener, and later calls isProtocolChecked,
 * showLicenseDialogView and showPhoneDiffDialogView. setProtocolView reads checkbox flags that
 * initViews stores, and it attaches to the options view that initViews builds, so it depends on
 * initViews having run first. Prompt dialogs are created through the shared dialog manager under
 * string keys, and onBackPressed dismisses them by those same keys.
 */
package com.qihoo.socialize.quick.cu;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.v.AuthLoginDialog;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;

import account.ui.AuthHandler;
import account.ui.AuthView;
import account.ui.ClickableView;
import account.ui.ThirdPartyLoginView;

import res.Ids;
import res.Layouts;
import res.ResString;

import factory.DefaultAuthFactory;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import resource.ResourceUtils;

import base.Callback2;

import app.account.ui.AuthDialogManager;
import util.DensityUtils;
import app.account.ui.ViewHelper;

import loginlayout.HeaderHelper;
import loginlayout.LoginOptionsView;
import loginlayout.ProtocolView;

import login.LoginPlugin;

import util.ClientChecks;

/**
 * CULoginPresenter is the presenter that calls setProtocolView, setLoginButtonText and
 * setLoginListener on this fragment.
 */
@BindPresenter({CULoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class CULoginFragment extends BaseFragment2 implements ThirdPartyLoginView, AuthView, ClickableView {

    // Created with the fragment, so it posts to the looper of the thread that built it; its only
    // use is delaying the phone-mismatch dialog by 500 ms.
    private Handler mHandler = new Handler();

    private View mRootView;
    private ViewGroup mContainer;

    // Both flags come from the arguments in initViews; the checkbox is shown by default (true) and
    // is unchecked by default (false).
    private boolean mPickProtocolCheckbox;
    private boolean mShowProtocolCheckbox;

    private TextView tvPhoneNumber;
    private View mChangeLogin;
    private Button mLoginBtn;
    private TextView tvTips;

    private ProtocolView mProtocolView;

    // This is the same Bundle object that initViews receives as extras, so the current-page key
    // that initViews writes is visible through this field too.
    private Bundle mArgsBundle;
    // Kept so that the license prompt dialog lists the same URLs that the protocol view rendered.
    private String[] mLicenses;

    private LoginOptionsView mAuthLoginInputView;
    private AuthLoginDialog mAuthLoginDialogView;
    private AuthView.OnAuthClickListener mAuthClickListener;

    // When true, an unchecked protocol shows a tip at the checkbox instead of the license dialog,
    // and getProtocolCheckboxPos returns the checkbox position.
    private boolean mShowProtocolHint = false;

    private void initAccountLoginTV() {
        tvTips = (TextView) mRootView.findViewById(Ids.tipsText);
        tvTips.setText(ResourceUtils.getString(mActivity, ResString.cu_login_tips));
    }

    // The options view built here is what setClickListener, setAuthClickListener and
    // setProtocolView (through attach) act on, so it must exist before those calls.
    private void initAuthView() {
        mAuthLoginInputView = new LoginOptionsView(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setArguments(mArgsBundle);

        // 通用的 umc 一键登录页面
        mAuthLoginInputView.buildLayout("qihoo_account_umc_cu_login_view");
    }

    // onCreateView assigns mArgsBundle and mContainer before calling this, and the header title
    // and initAuthView both read those fields.
    private void initViews(Bundle extras) {

        // 整体的布局背景
        ResourceUtils.applyBackground(getAppViewActivity(), mRootView, "qihoo_account_view_bg");

        // 通用的 umc 一键登录页面
        extras.putString("qihoo_account_current_page", "qihoo_account_umc_cu_login_view");

        // 是否为全屏样式
        boolean isFullPage = extras.getBoolean("qihoo_account_is_full_page", false);
        // Only the embedded (non-full-page) style gets its layout adjusted; initFullConfigure then
        // hides the icon and reduces the login area's top margin for that style.
        if (!isFullPage) {
            ViewHelper.adjustLayout(getAppViewActivity(), this, mRootView);
        }
        initFullConfigure(isFullPage);

        mShowProtocolHint = extras.getBoolean("qihoo_account_protocol_hint_enable", false);

        // 显示标题栏， 图标
        HeaderHelper header = new HeaderHelper(this, mRootView, extras);
        // Full-page style uses a blank title, and the icon stays hidden unless
        // qihoo_account_show_icon_umc is true.
        if (isFullPage) {
            header.setTitle("");
            header.init();
            boolean showIco = extras.getBoolean("qihoo_account_show_icon_umc", false);
            if (showIco) {
                mRootView.findViewById(Ids.icon).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(Ids.icon).setVisibility(View.GONE);
            }
        } else {
            header.setTitle(mArgsBundle, "qihoo_accounts_umc_login_title", ResString.umc_login_title, false);
        }

        mLoginBtn = ((Button) mRootView.findViewById(Ids.loginButton));

        // 防止底部信息遮住登录按钮
        mLoginBtn.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                mLoginBtn.getLocationOnScreen(location);

                int[] copyrightlocation = new int[2];
                mRootView.findViewById(Ids.footer).getLocationOnScreen(copyrightlocation);

                // Example: if the button bottom is 1200 px and the footer top is 1100 px, the
                // login area top margin becomes 150 dp and the icon is resized to 140 by 140 dp.
                if (mLoginBtn.getBottom() > mRootView.findViewById(Ids.footer).getTop()) {

                    RelativeLayout loginArea = (RelativeLayout) mRootView.findViewById(Ids.loginArea);
                    RelativeLayout.LayoutParams loginAreaLayoutParams = (RelativeLayout.LayoutParams) loginArea.getLayoutParams();
                    loginAreaLayoutParams.topMargin = DensityUtils.toPx(mActivity, 150);
                    loginArea.setLayoutParams(loginAreaLayoutParams);

                    // 更改图标大小
                    View icon = mRootView.findViewById(Ids.icon);
                    RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                    iconLayoutParams.height = DensityUtils.toPx(mActivity, 140);
                    iconLayoutParams.width = DensityUtils.toPx(mActivity, 140);
                    icon.setLayoutParams(iconLayoutParams);
                }
            }
        });

        tvPhoneNumber = (TextView) mRootView.findViewById(Ids.phoneNumberText);
        mChangeLogin = mRootView.findViewById(Ids.changeLogin);
        // The phone-mismatch dialog also triggers this listener through performClick when the user
        // picks the switch-number option.
        mChangeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 切换登录方式                                      // 切换到正常短信登录
                showView("qihoo_account_sms_phone_login_view", mArgsBundle);
                QHStatManager.getInstance().onEvent("one_cu_changeLogin_button");

            }
        });

        initAccountLoginTV();

        initAuthView();

        // Captured here so that setProtocolView can choose the initial check state later.
        mShowProtocolCheckbox = extras.getBoolean("qihoo_account_protocol_checkbox_isp", true);
        mPickProtocolCheckbox = extras.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);

        // A tap on empty space in the root view hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientChecks.hideKeyboard(mActivity, mRootView);
            }
        });
    }

    // Embedded style goes up two parents from the container, and full-page style goes up one, so
    // the dialog is placed over the whole screen area in both cases.
    private void showDialogView(Bundle args) {
        // other login view
        if (args == null)
            return;
        ViewGroup container = null;
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        if (!isFullPage) {
            container = (ViewGroup) mContainer.getParent().getParent();
        } else {
            container = (ViewGroup) mContainer.getParent();
        }
        mAuthLoginDialogView = (AuthLoginDialog) AuthDialogManager.getSharedInstance().createDialog(this, container, "qihoo_account_other_login_dialog_view", args);
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.ShowToastListener() {
            @Override
            public void onShowToast() {
                // The toast callback shows the protocol tip at the checkbox's on-screen location.
                ProtocolView.showTip(mActivity, mProtocolView.getLocation());
            }
        });
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
    }

    // The presenter passes its loginType here: "mob_login" maps to LoginPlugin, and every other
    // value, including "cu_login", maps to the default factory's handler.
    @Override
    public AuthHandler getAuthListener(String loginType) {

        switch (loginType) {
            case "mob_login":
                return new LoginPlugin();
            default:
                return new DefaultAuthFactory().createAuthHandler();

        }
    }

    @Override
    public int[] getProtocolCheckboxPos() {
        // Returns null when hint mode is off, so callers get a position only when the tip is in
        // use.
        if (mShowProtocolHint) {
            return mProtocolView.getLocation();
        } else {
            return null;
        }
    }

    // Requires mRootView to be inflated; the embedded style's top margin is 25 dp converted to
    // pixels for the current screen density.
    public void initFullConfigure(boolean isFull) {

        View icon = mRootView.findViewById(Ids.icon);
        if (!isFull) {
            icon.setVisibility(View.GONE);

            // 更改登录区的上边距
            RelativeLayout loginArea = (RelativeLayout) mRootView.findViewById(Ids.loginArea);
            RelativeLayout.LayoutParams loginAreaLayoutParams = (RelativeLayout.LayoutParams) loginArea.getLayoutParams();
            loginAreaLayoutParams.topMargin = DensityUtils.toPx(mActivity, 25);
            loginArea.setLayoutParams(loginAreaLayoutParams);
        }
    }

    @Override
    public boolean isProtocolChecked() {
        // If setProtocolView has not run yet, this counts as checked, so login is not blocked by a
        // checkbox that does not exist.
        return null != mProtocolView ? mProtocolView.isChecked() : true;
    }

    @Override
    public void onBackPressed() {

        // When getBackPressState() is false, any of the three keyed dialogs still open are
        // dismissed; otherwise only the close event is recorded.
        if (!getBackPressState()) {

            AuthDialogManager.getSharedInstance().dismissDialogByKeyFor(this, "qihoo_account_other_login_dialog_view");
            AuthDialogManager.getSharedInstance().dismissDialogByKeyFor(this, "qihoo_account_common_prompt_view");
            AuthDialogManager.getSharedInstance().dismissDialogByKeyFor(this, "qihoo_account_license_prompt_view");

        } else {

            QHStatManager.getInstance().onEvent("one_cu_close_button");

        }
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments arrive as savedInstanceState and are stored as the page arguments. A
        // reused root view must be removed from its old parent first, because a view that already
        // has a parent cannot be added to another one. On reuse, initViews does not run again, so
        // the existing listeners and flags remain.
        mArgsBundle = savedInstanceState;
        mContainer = container;
        if (null == mRootView) {
            mRootView = inflater.inflate(Layouts.cuLoginFragment, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (null != parent) {
                (((ViewGroup) parent)).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setClickListener(ClickableView.ClickCallback listener) {
        // Without the options view the listener is dropped silently.
        if (mAuthLoginInputView != null)
            mAuthLoginInputView.setEventListener(listener);
    }

    @Override
    public void setProtocolView(String... urls) {

        // A hidden checkbox is forced to checked; a visible one is checked only if the preset flag
        // is true. For example, show=true and picked=false leaves the box unchecked, so startLogin
        // goes through the license prompt.
        mLicenses = urls;
        mProtocolView = new ProtocolView(this, ResourceUtils.getString(mActivity, ResString.protocol_prefix), mRootView, urls);
        mProtocolView.setCheckboxVisible(mShowProtocolCheckbox);
        mProtocolView.render();
        if (!mShowProtocolCheckbox) {
            mProtocolView.setChecked(true);
        } else if (mPickProtocolCheckbox) {
            mProtocolView.setChecked(true);
        } else {
            mProtocolView.setChecked(false);
        }
        mProtocolView.attach(mAuthLoginInputView);
    }

    @Override
    public void showLicenseDialogView(Bundle args, final Object clickEvent) {

        // In hint mode only the tip appears and clickEvent is ignored, so login does not start
        // until the user checks the box and presses login again.
        if (mShowProtocolHint) {
            ProtocolView.showTip(mActivity, mProtocolView.getLocation());
        } else {
            ViewGroup container = null;
            boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
            if (!isFullPage) {
                container = mContainer;
            } else {
                container = (ViewGroup) mContainer.getParent();
            }

            // The dialog is cast to FrameLayout params, pinned to the bottom and given the root
            // view's height, so it covers the fragment's area.
            final LicensePromptDialog promptDialog = (LicensePromptDialog) AuthDialogManager.getSharedInstance().createDialog(this, container, "qihoo_account_license_prompt_view", args);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) promptDialog.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.height = mRootView.getHeight();

            promptDialog.setLicenses(ResourceUtils.getString(mActivity, ResString.LICENSE_PROMPT_TITLE), mLicenses);
            // The presenter's handler runs first so that it can start login, and the checkbox is
            // then checked when which is 2. If clickEvent is not an OnClickEvent, no click handler
            // is installed.
            if (clickEvent instanceof CommonPromptDialog.OnClickEvent) {
                promptDialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
                    @Override
                    public void onClick(View v, int which) {
                        ((CommonPromptDialog.OnClickEvent) clickEvent).onClick(v, which);
                        // 如果点击了确定，则勾选协议
                        if (which == 2) {
                            if (mProtocolView != null) {
                                mProtocolView.setChecked(true);
                            }
                        }
                    }
                });
            }
        }
    }


    @Override
    public void showPhoneDiffDialogView(final Bundle args) {
        if (null == mHandler)
            return;
        // The mismatch dialog is shown 500 ms after the call; the container choice follows the
        // same embedded versus full-page rule as the license dialog.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ViewGroup container = null;
                boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
                if (!isFullPage) {
                    container = mContainer;
                } else {
                    container = (ViewGroup) mContainer.getParent();
                }

                CommonPromptDialog promptDialog = (CommonPromptDialog) AuthDialogManager.getSharedInstance().createDialog(CULoginFragment.this, container, "qihoo_account_common_prompt_view", args);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) promptDialog.getLayoutParams();
                layoutParams.gravity = Gravity.BOTTOM;

                if (!isFullPage) {
                    ViewHelper.adjustLayout(getAppViewActivity(), CULoginFragment.this, promptDialog);
                }

                promptDialog.setTexts(ResourceUtils.getString(mActivity, ResString.phone_diff_button1), ResourceUtils.getString(mActivity, ResString.phone_diff_button2));
                promptDialog.setContent(ResourceUtils.getString(mActivity, ResString.phone_diff_content));
                promptDialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {

                    @Override
                    public void onClick(View v, int which) {
                        // A value of 2 simulates a tap on the switch-login view, and 1 simulates a
                        // tap on the login button, which runs the presenter's callback; any other
                        // value does nothing.
                        switch (which) {
                            case 2:
                                // 切换号码
                                if (mChangeLogin != null)
                                    mChangeLogin.performClick();
                                break;
                            case 1:
                                // 继续登录
                                if (mLoginBtn != null)
                                    mLoginBtn.performClick();
                                break;
                        }
                    }
                });
            }
        }, 500);
    }

    @Override
    public void setAuthClickListener(AuthView.OnAuthClickListener listener) {
        // 第三方登录
        mAuthLoginInputView.setClickListener(listener);
    }

    @Override
    public void setLoginButtonText(String phone) {
        // Despite the method name, the text goes into the phone-number label, not onto the button.
        tvPhoneNumber.setText(phone);
    }

    @Override
    public void setLoginListener(final Callback2 callback) {
        // Replaces any earlier listener, and each tap runs the callback before recording the click
        // event.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // umc_auth_login button
                callback.call();
                QHStatManager.getInstance().onEvent("one_cu_login_button");

            }
        });
    }
}
