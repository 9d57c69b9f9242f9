/*
 * Builds a one-tap login screen that shows a phone number, a login button, a link to SMS login and
 * a license protocol row, and serves as the view for the presenters bound through the annotation.
 * onCreateView inflates and sets up the layout once, then reuses that root on later calls. The
 * fragment's setProtocolView, setLoginButtonText, setLoginListener and setAuthClickListener read
 * views and flags filled by initViews, so they need onCreateView to have run first. The license
 * prompt, the phone-difference prompt and the other-login dialog are created through the shared
 * AuthDialogManager under string keys, and onBackPressed dismisses them by the same keys. The
 * full-page flag in the argument bundle decides the header, the icon, the content margin and which
 * ancestor of the container hosts each dialog.
 */
package com.qihoo.socialize.quick.ct;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.v.AuthLoginDialog;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import base.Callback2;

import account.ui.AuthHandler;
import account.ui.AuthView;
import account.ui.ClickableView;
import account.ui.ThirdPartyLoginView;

import res.Ids;
import res.Layouts;
import res.ResString;

import app.account.ui.AuthDialogManager;
import util.DensityUtils;
import app.account.ui.ViewHelper;

import loginlayout.HeaderHelper;
import loginlayout.LoginOptionsView;
import loginlayout.ProtocolView;

import login.LoginPlugin;

import factory.DefaultAuthFactory;

import resource.ResourceUtils;

import util.ClientChecks;

@BindPresenter({CTLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class CTLoginFragment extends BaseFragment2 implements ThirdPartyLoginView,
        AuthView, ClickableView {

    // Created by showDialogView; its toast callback shows the protocol tip at the protocol view's
    // location.
    private AuthLoginDialog mAuthLoginDialogView;
    private LoginOptionsView mAuthLoginInputView;
    private Button mLoginBtn;
    private ViewGroup mContainer;
    private TextView tvPhoneNumber;
    private View mChangeLogin;
    private Bundle mArgsBundle;
    private TextView tvTips;
    private View mRootView;
    // Bound to the looper of the thread that constructs the fragment; showPhoneDiffDialogView uses
    // it to delay its dialog by 500 ms.
    private Handler mHandler = new Handler();
    // Read in initViews with a default of true; when false, setProtocolView hides the checkbox and
    // marks the protocol as accepted.
    private boolean mShowProtocolCheckbox;
    // Initial checked state of a visible checkbox, read in initViews with a default of false.
    private boolean mPickProtocolCheckbox;
    private TextView tvChangeLoginWay;
    private OnAuthClickListener mAuthClickListener;
    private ProtocolView mProtocolView;
    // Kept from setProtocolView so the license prompt dialog can list the same entries.
    private String[] mLicenses;
    // When true, an unchecked protocol shows a tip at the checkbox instead of the license dialog,
    // and getProtocolCheckboxPos returns a position instead of null.
    private boolean mShowProtocolHint = false;

    // Needs mRootView to be inflated already; only called from initViews.
    private void initAccountLoginTV() {
        String tips = ResourceUtils.getString(mActivity, ResString.ct_login_tips);
        tvTips = (TextView) mRootView.findViewById(Ids.tips);
        tvTips.setText(tips);
    }

    // The options view shares the fragment's container and argument bundle, so it must be built
    // after onCreateView has stored both.
    private void initAuthView() {
        mAuthLoginInputView = new LoginOptionsView(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setArguments(mArgsBundle);
        mAuthLoginInputView.buildLayout("qihoo_account_umc_cu_login_view");
    }

    // The bundle here is the same object as mArgsBundle and must be non-null, because it is read
    // and written without a check.
    private void initViews(Bundle bundle) {
        ResourceUtils.applyBackground(getAppViewActivity(), mRootView, "qihoo_account_view_bg");
        // Writes the page key into the shared bundle, so anything later given mArgsBundle, such as
        // the SMS view opened from the change-login link, receives this page name.
        bundle.putString("qihoo_account_current_page", "qihoo_account_umc_ct_login_view");
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        if (!isFullPage) {
            ViewHelper.adjustLayout(getAppViewActivity(), this, mRootView);
        }
        // Runs before the header setup; in the non-full-page case it hides the icon and sets the
        // content's top margin to 25 dp.
        initFullConfigure(isFullPage);
        mShowProtocolHint = bundle.getBoolean("qihoo_account_protocol_hint_enable",false);
        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, bundle);
        // Full page uses an empty title and shows the icon only when the icon flag is set (hidden
        // by default). Otherwise the title comes from the args key, with the string resource as
        // fallback.
        if (isFullPage) {
            headerHelper.setTitle("");
            headerHelper.init();
            if (bundle.getBoolean("qihoo_account_show_icon_umc", false)) {
                mRootView.findViewById(Ids.icon).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(Ids.icon).setVisibility(View.GONE);
            }
        } else {
            headerHelper.setTitle(mArgsBundle, "qihoo_accounts_umc_login_title", ResString.umc_login_title, false);
        }

        mLoginBtn = (Button) mRootView.findViewById(Ids.loginButton);
        // Posting defers the check until after layout, when getBottom and getTop hold measured
        // positions instead of zero.
        mLoginBtn.post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[2];
                mLoginBtn.getLocationOnScreen(loc);
                int[] loc2 = new int[2];
                mRootView.findViewById(Ids.bottomView).getLocationOnScreen(loc2);
                // Rearrange the content and the icon when the login button overlaps the view below it
                if (mLoginBtn.getBottom() > mRootView.findViewById(Ids.bottomView).getTop()) {
                    RelativeLayout contentArea = (RelativeLayout) mRootView.findViewById(Ids.contentLayout);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentArea.getLayoutParams();
                    layoutParams.topMargin = DensityUtils.dp(mActivity, 150);
                    contentArea.setLayoutParams(layoutParams);
                    View icon = mRootView.findViewById(Ids.icon);
                    RelativeLayout.LayoutParams imagLayout = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                    imagLayout.height = DensityUtils.dp(mActivity, 140);
                    imagLayout.width = DensityUtils.dp(mActivity, 140);
                    icon.setLayoutParams(imagLayout);
                }
            }
        });
        // The phone number is shown in this text view; setLoginButtonText writes here, not on the
        // button.
        tvPhoneNumber = (TextView) mRootView.findViewById(Ids.phoneNumber);
        mChangeLogin = mRootView.findViewById(Ids.changeLogin);
        // Switches to the SMS login view with the same args and records the click event; the
        // phone-difference dialog's second button also triggers this listener.
        mChangeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showView("qihoo_account_sms_phone_login_view", mArgsBundle);
                QHStatManager.getInstance().onEvent("one_ct_changeLogin_button");
            }
        });
        initAccountLoginTV();

        initAuthView();

        // Both protocol flags are stored here and applied later by setProtocolView.
        mShowProtocolCheckbox = bundle.getBoolean("qihoo_account_protocol_checkbox_isp", true);
        mPickProtocolCheckbox = bundle.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
        // Tapping any free area of the root hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClientChecks.hideKeyboard(mActivity, mRootView);
            }
        });
    }


    // Does nothing for null args. The dialog host is the container's grandparent when not full
    // page, and the container's parent when full page. The toast listener reads mProtocolView when
    // it fires, so setProtocolView must have run by then.
    private void showDialogView(final Bundle args) {
        if (args == null) {
            return;
        }
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        ViewGroup pop = null;
        pop = !isFullPage ? (ViewGroup) mContainer.getParent().getParent() : (ViewGroup) mContainer.getParent();
        mAuthLoginDialogView = (AuthLoginDialog) AuthDialogManager.getSharedInstance().createDialog(this, pop, "qihoo_account_other_login_dialog_view", args);
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.ShowToastListener() {
            @Override
            public void onShowToast() {
                ProtocolView.showTip(mActivity, mProtocolView.getLocation());
            }
        });
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
    }


    // Only "mob_login" gets LoginPlugin; every other type, including "ct_login", gets the default
    // factory handler. A null loginType makes the String switch throw NullPointerException.
    @Override
    public AuthHandler getAuthListener(String loginType) {
        switch (loginType) {
            case "mob_login":
                return new LoginPlugin();
            default:
                return new DefaultAuthFactory().createAuthHandler();
        }
    }

    // Returns null whenever the hint mode is off, even if a protocol view exists.
    @Override
    public int[] getProtocolCheckboxPos() {
        if(mShowProtocolHint){
            return mProtocolView.getLocation();
        }
        return null;
    }

    // For a full page, the icon and margin stay as inflated; initViews then sets the icon's
    // visibility separately.
    public void initFullConfigure(boolean isFullPage) {
        View icon = mRootView.findViewById(Ids.icon);
        if (!isFullPage) {
            icon.setVisibility(View.GONE);
            RelativeLayout contentArea = (RelativeLayout) mRootView.findViewById(Ids.contentLayout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentArea.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp(mActivity, 25);
            contentArea.setLayoutParams(layoutParams);
        }
    }

    // Returns true before setProtocolView has created the view, so the presenter does not gate
    // login on the protocol at that point.
    @Override
    public boolean isProtocolChecked() {
        if (mProtocolView != null) {
            return mProtocolView.isChecked();
        }
        return true;
    }

    // When getBackPressState is false, dismisses any of the three keyed dialogs this fragment
    // created. When it is true, only the close event is recorded.
    @Override
    public void onBackPressed() {
        if (!getBackPressState()) {
            AuthDialogManager.getSharedInstance().dismissDialogByKeyFor(this, "qihoo_account_other_login_dialog_view");
            AuthDialogManager.getSharedInstance().dismissDialogByKeyFor(this, "qihoo_account_common_prompt_view");
            AuthDialogManager.getSharedInstance().dismissDialogByKeyFor(this, "qihoo_account_license_prompt_view");
        } else {
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }

    // The savedInstanceState argument serves as the fragment's argument bundle. The root is
    // inflated and initialised only on the first call. Later calls update mArgsBundle and
    // mContainer but do not reconfigure the views. They detach the cached root from its old
    // parent, since Android rejects adding a view that still has a parent.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        mContainer = container;
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.ctLogin, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }


    // Ignored if initAuthView has not run yet.
    @Override
    public void setClickListener(ClickCallback callback) {
        if (mAuthLoginInputView != null) {
            mAuthLoginInputView.setEventListener(callback);
        }
    }

    // Checked state: a hidden checkbox is always checked, and a visible one takes
    // mPickProtocolCheckbox. With the default flags (shown, not checked) the box starts unchecked,
    // so isProtocolChecked returns false until the user ticks it. Requires mRootView and
    // mAuthLoginInputView, so it must follow onCreateView.
    @Override
    public void setProtocolView(String... licenses) {
        mLicenses = licenses;
        mProtocolView = new ProtocolView(this,
                ResourceUtils.getString(mActivity, ResString.protocol_prefix),
                mRootView, licenses);
        mProtocolView.setCheckboxVisible(mShowProtocolCheckbox);
        mProtocolView.render();
        if (!mShowProtocolCheckbox) {
            mProtocolView.setChecked(true);
        } else {
            if (mPickProtocolCheckbox) {
                mProtocolView.setChecked(true);
            } else {
                mProtocolView.setChecked(false);
            }
        }
        mProtocolView.attach(mAuthLoginInputView);
    }

    // In hint mode only the tip is shown, and clickEvent and args are not used. Otherwise the
    // dialog is hosted in the container (not full page) or the container's parent. It is pinned to
    // the bottom and sized to the root's height, and the casts assume the host gives FrameLayout
    // params.
    @Override
    public void showLicenseDialogView(Bundle args, final Object clickEvent) {
        if(mShowProtocolHint){
            ProtocolView.showTip(mActivity,mProtocolView.getLocation());
        }else{
            boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
            ViewGroup pop = null;
            pop = !isFullPage ? mContainer : (ViewGroup) mContainer.getParent();
            LicensePromptDialog licensePromptDialog = (LicensePromptDialog) AuthDialogManager.getSharedInstance().createDialog(this, pop, "qihoo_account_license_prompt_view", args);
            ViewGroup.LayoutParams licensePromptDialogViewLayoutParams = licensePromptDialog.getLayoutParams();
            ((android.widget.FrameLayout.LayoutParams) licensePromptDialogViewLayoutParams).gravity = Gravity.BOTTOM;
            ((android.widget.FrameLayout.LayoutParams) licensePromptDialogViewLayoutParams).height = mRootView.getHeight();
            licensePromptDialog.setLicenses(ResourceUtils.getString(mActivity, ResString.LICENSE_PROMPT_TITLE), mLicenses);
            // When clickEvent is not a CommonPromptDialog.OnClickEvent, the dialog gets no click
            // listener from here.
            if (clickEvent instanceof CommonPromptDialog.OnClickEvent) {
                licensePromptDialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
                    @Override
                    public void onClick(View view, int which) {
                        ((CommonPromptDialog.OnClickEvent) clickEvent).onClick(view, which);
                        // Button 2 is treated as acceptance, so after forwarding the click the box
                        // is ticked and later isProtocolChecked calls return true.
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

    // The args are read inside the delayed task, so they must be non-null when it runs 500 ms
    // later.
    @Override
    public void showPhoneDiffDialogView(final Bundle args) {
        if (mHandler == null) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
                ViewGroup pop = null;
                pop = !isFullPage ? mContainer : (ViewGroup) mContainer.getParent();
                CommonPromptDialog mCommonPromptDialog = (CommonPromptDialog) AuthDialogManager.getSharedInstance().createDialog(CTLoginFragment.this, pop, "qihoo_account_common_prompt_view", args);
                ViewGroup.LayoutParams captchaDialogViewLayoutParams = mCommonPromptDialog.getLayoutParams();
                ((android.widget.FrameLayout.LayoutParams) captchaDialogViewLayoutParams).gravity = Gravity.BOTTOM;

                if (!isFullPage) {
                    ViewHelper.adjustLayout(getAppViewActivity(), CTLoginFragment.this, mCommonPromptDialog);
                }
                mCommonPromptDialog.setTexts(ResourceUtils.getString(mActivity, ResString.phone_diff_button1),
                        ResourceUtils.getString(mActivity, ResString.phone_diff_button2));
                mCommonPromptDialog.setContent(ResourceUtils.getString(mActivity, ResString.phone_diff_content));
                mCommonPromptDialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
                    @Override
                    public void onClick(View view, int which) {
                        switch (which) {
                            // Button 1 re-clicks the login button, which runs the callback given
                            // to setLoginListener. Button 2 re-clicks the change-login link, which
                            // opens SMS login.
                            case 1:
                                if (mLoginBtn != null) {
                                    mLoginBtn.performClick();
                                }
                                break;
                            case 2:
                                if (mChangeLogin != null) {
                                    mChangeLogin.performClick();
                                }
                                break;
                        }
                    }
                });
            }
        }, 500L);
    }

    // Passes straight to the options view; calling it before initAuthView throws
    // NullPointerException.
    @Override
    public void setAuthClickListener(OnAuthClickListener callback) {
        mAuthLoginInputView.setClickListener(callback);

    }

    @Override
    public void setLoginButtonText(String text) {
        tvPhoneNumber.setText(text);

    }

    // Replaces any earlier listener on the button; the callback runs before the click event is
    // recorded.
    @Override
    public void setLoginListener(final Callback2 callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
                QHStatManager.getInstance().onEvent("one_ct_login_button");
            }
        });
    }
}
