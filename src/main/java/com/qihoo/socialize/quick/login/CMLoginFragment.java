/*
 * Builds and runs the one-tap login screen, which a presenter drives through the view interfaces
 * it implements. onCreateView inflates the layout once and runs initViews, which reads the
 * argument bundle to choose a full-page or embedded layout, the header, the icon and the
 * protocol-checkbox defaults. The presenter then calls setProtocolView, setLoginButtonText and
 * setLoginListener, so these must come after the view exists, and setProtocolView also needs the
 * options view built by initAuthView. Consent state lives in mProtocolView and is read back
 * through isProtocolChecked. The license and phone-mismatch prompts are created through the shared
 * dialog manager and closed by key on back press.
 */
package com.qihoo.socialize.quick.login;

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

import res.Ids;
import res.Layouts;
import res.ResString;

import app.sytarex.CmLoginProvider;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import resource.ResourceUtils;

import base.Callback2;

import account.ui.AuthHandler;
import account.ui.AuthView;
import account.ui.ThirdPartyLoginView;
import account.ui.ClickableView;

import login.LoginPlugin;

import app.account.ui.AuthDialogManager;
import util.DensityUtils;
import app.account.ui.ViewHelper;

import loginlayout.ProtocolView;
import loginlayout.LoginOptionsView;
import loginlayout.HeaderHelper;

import util.ClientChecks;

/**
 * 中国移动认证登录表单
 */
@BindPresenter({ CMLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class })
public class CMLoginFragment extends BaseFragment2 implements ThirdPartyLoginView, AuthView, ClickableView {

    // Container from the latest onCreateView. Prompts attach to it directly on embedded pages and
    // to its parent on full pages.
    private ViewGroup mContainer;
    // Inflated on the first onCreateView and reused afterwards, so the listeners and layout
    // changes made in initViews survive re-creation.
    private View mRootView;
    private LoginOptionsView mAuthLoginInputView;
    private AuthLoginDialog mAuthLoginDialogView;
    private OnAuthClickListener mAuthClickListener;
    private ProtocolView mProtocolView;
    private TextView tvPhoneNumber;
    private Button mLoginBtn;
    // Bundle from the latest onCreateView. The change-login button forwards it to the SMS login
    // view.
    private Bundle mArgsBundle;
    private Handler mHandler = new Handler();
    // Read in initViews but applied only in setProtocolView. A hidden checkbox means consent is
    // implied; a visible one starts checked only when mPickProtocolCheckbox is true.
    private boolean mShowProtocolCheckbox;
    private boolean mPickProtocolCheckbox;
    // License URLs kept from setProtocolView so the license prompt dialog can list them.
    private String[] mLicenses;
    private View mChangeLogin;
    private TextView tvTips;

    // Needs mRootView to be inflated; it is called from initViews.
    private void initAccountLoginTV(){
        tvTips = (TextView) mRootView.findViewById(Ids.tv_tips);
        tvTips.setText(ResourceUtils.getString(mActivity, ResString.cm_login_tips));
    }

    // Builds the login-options area inside mRootView. It must run before setProtocolView attaches
    // to it and before setAuthClickListener, which uses it without a null check.
    private void initAuthView() {
        mAuthLoginInputView = new LoginOptionsView(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setArguments(mArgsBundle);
        mAuthLoginInputView.buildLayout("qihoo_account_umc_cu_login_view");
    }

    // Runs only on the first inflation, and args is the same bundle stored in mArgsBundle. The
    // order matters: the tips and the auth view are built before the presenter's later calls need
    // them.
    private void initViews(Bundle args) {
        ResourceUtils.applyBackground(getAppViewActivity(), mRootView, "qihoo_account_view_bg");
        // Writes the current-page key into the caller's bundle, so anyone holding this same bundle
        // sees the change.
        args.putString("qihoo_account_current_page", "qihoo_account_umc_cm_login_view");
        // 判断是否是全页面
        boolean fullPage = args.getBoolean("qihoo_account_is_full_page", false);

        // Embedded pages get the helper's layout adjustment here, and initFullConfigure then hides
        // the icon and sets a 25dp top margin.
        if (!fullPage) {
            ViewHelper.adjustLayout(getAppViewActivity(), this, mRootView);
        }
        initFullConfigure(fullPage);

        // When true, missing consent shows a tip at the checkbox instead of the license dialog. It
        // also makes getProtocolCheckboxPos return a position.
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);

        HeaderHelper header = new HeaderHelper(this, mRootView, args);
        // On a full page the title is empty and the icon is shown only if the show-icon flag is
        // set. On an embedded page the title comes from the argument key, with the string resource
        // as the default.
        if (fullPage) {
            header.setTitle("");
            header.init();
            boolean showIconView = args.getBoolean("qihoo_account_show_icon_umc", false);
            if (showIconView) {
                mRootView.findViewById(Ids.icon_view).setVisibility(View.VISIBLE);
            } else  {
                mRootView.findViewById(Ids.icon_view).setVisibility(View.GONE);
            }
        } else {
            header.setTitle(mArgsBundle, "qihoo_accounts_umc_login_title", ResString.umc_login_title, false);
        }
        // 处理登录按钮的特殊布局
        mLoginBtn = (Button) mRootView.findViewById(Ids.login_btn);
        // Posted so it runs after layout, when getBottom and getTop hold real values. If the login
        // button's bottom passes the top of the bottom layout, the content block gets a 150dp top
        // margin and the icon is resized to 140dp square.
        mLoginBtn.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                mLoginBtn.getLocationOnScreen(location);
                int[] pro = new int[2];
                mRootView.findViewById(Ids.bottom_layout).getLocationOnScreen(pro);
                if (mLoginBtn.getBottom() > mRootView.findViewById(Ids.bottom_layout).getTop()) {
                    RelativeLayout mAuthContentLayout = (RelativeLayout) mRootView.findViewById(Ids.auth_content_layout);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            mAuthContentLayout.getLayoutParams();
                    layoutParams.topMargin = DensityUtils.dpToPx(mActivity, 150);
                    mAuthContentLayout.setLayoutParams(layoutParams);

                    View v = mRootView.findViewById(Ids.icon_view);
                    layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.height = DensityUtils.dpToPx(mActivity, 140);
                    layoutParams.width = DensityUtils.dpToPx(mActivity, 140);
                    v.setLayoutParams(layoutParams);
                }
            }
        });

        tvPhoneNumber = (TextView) mRootView.findViewById(Ids.tv_phone_number);

        mChangeLogin = mRootView.findViewById(Ids.change_login);

        // The phone-mismatch prompt's second button also triggers this click, so that path
        // switches to SMS login and logs the same event.
        mChangeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换到短信登录
                showView("qihoo_account_sms_phone_login_view", mArgsBundle);
                QHStatManager.getInstance().onEvent("one_cm_changeLogin_button");
            }
        });

        initAccountLoginTV();
        initAuthView();

        // 协议栏初始化
        // 协议栏是否进行勾选配置项
        mShowProtocolCheckbox = args.getBoolean("qihoo_account_protocol_checkbox_isp", true);
        mPickProtocolCheckbox = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 单击空白区域隐藏软键盘
                ClientChecks.hideKeyboard(mActivity, mRootView);
            }
        });
    }

    private void showDialogView(Bundle args) {
        if (args == null) {
            return;
        }
        ViewGroup parent = !args.getBoolean("qihoo_account_is_full_page", false)
                ? (ViewGroup) mContainer.getParent().getParent() : (ViewGroup) mContainer.getParent();
        mAuthLoginDialogView = (AuthLoginDialog) AuthDialogManager.getSharedInstance().createDialog(
                this, parent, "qihoo_account_other_login_dialog_view", args);
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.ShowToastListener() {
            @Override
            public void onShowToast() {
                ProtocolView.showTip(mActivity, mProtocolView.getLocation());
            }
        });
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
    }

    private boolean mShowProtocolHint = false;

    // For embedded pages it hides the icon and sets the content margin to 25dp. Full pages keep
    // the values from the layout file.
    public void initFullConfigure(boolean fullPage) {
        View iconView = mRootView.findViewById(Ids.icon_view);
        if (!fullPage) {
            iconView.setVisibility(View.GONE);
            RelativeLayout contentLayout = (RelativeLayout) mRootView.findViewById(Ids.auth_content_layout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dpToPx(mActivity, 25);
            contentLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean isProtocolChecked() {
        if (mProtocolView != null) {
            return mProtocolView.isChecked();
        }
        return true;
    }

    @Override
    public void showLicenseDialogView(final Bundle args, final Object clickEvent) {
        if (mShowProtocolHint) {
            // 提示勾选协议
            ProtocolView.showTip(mActivity,
                    mProtocolView.getLocation());
            return;
        }
        boolean fullPage = args.getBoolean("qihoo_account_is_full_page", false);
        ViewGroup toast = fullPage ? (ViewGroup) mContainer.getParent() : mContainer;

        LicensePromptDialog dialog = (LicensePromptDialog) AuthDialogManager.getSharedInstance().createDialog(
                CMLoginFragment.this, toast, "qihoo_account_license_prompt_view", args);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialog.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.height = mRootView.getHeight();

        dialog.setLicenses(ResourceUtils.getString(mActivity, ResString.LICENSE_PROMPT_TITLE),mLicenses);

        // Wraps the presenter's callback so that callback runs first; its button 2 starts the
        // login. The checkbox is then ticked, so later attempts pass isProtocolChecked without the
        // dialog.
        if (clickEvent instanceof CommonPromptDialog.OnClickEvent) {
            dialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
                @Override
                public void onClick(View view, int which) {
                    ((CommonPromptDialog.OnClickEvent) clickEvent).onClick(view, which);

                    if (which == 2) {
                        if (mProtocolView != null) {
                            mProtocolView.setChecked(true);
                        }
                    }
                }
            });
        }
    }

    // Builds the prompt 500 ms later on the main-thread handler, and args is read only when the
    // runnable runs. Button 1 clicks the login button and button 2 clicks change-login, so each
    // reuses that button's listener and stats event.
    @Override
    public void showPhoneDiffDialogView(final Bundle args) {
        if (mHandler == null) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean fullPage = args.getBoolean("qihoo_account_is_full_page", false);
                ViewGroup toast = fullPage ? (ViewGroup) mContainer.getParent() : mContainer;
                CommonPromptDialog dialog = (CommonPromptDialog) AuthDialogManager.getSharedInstance()
                        .createDialog(
                                CMLoginFragment.this, toast,
                                "qihoo_account_common_prompt_view",args);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialog.getLayoutParams();
                layoutParams.gravity = Gravity.BOTTOM;

                // Only embedded pages get the helper's layout adjustment. Full-page dialogs keep
                // their bottom gravity unchanged.
                if (!fullPage) {
                    ViewHelper.adjustLayout(getAppViewActivity(), CMLoginFragment.this, dialog);
                }

                dialog.setTexts(ResourceUtils.getString(mActivity, ResString.phone_diff_button1),
                        ResourceUtils.getString(mActivity, ResString.phone_diff_button2));
                dialog.setContent(ResourceUtils.getString(mActivity, ResString.phone_diff_content));
                dialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {

                    @Override
                    public void onClick(View dialogView, int which) {
                        switch (which) {
                            case 1:
                                if (mLoginBtn != null) {
                                    mLoginBtn.performClick();
                                }
                                break;

                            case 2:
                                if (mChangeLogin != null) {
                                    mChangeLogin.performClick();
                                }
                            default:
                                break;
                        }
                    }
                });

            }
        }, 500);

    }

    // Any type other than "mob_login", including "cm_login", gets the provider's view factory. A
    // new handler is made on each call, which the presenter does once per login click.
    @Override
    public AuthHandler getAuthListener(String type) {
        switch (type) {
            case "mob_login":
                return new LoginPlugin();
            default:
                return new CmLoginProvider().getViewFactory();
        }
    }

    // Returns null unless the hint flag is set, so callers must handle a missing position.
    @Override
    public int[] getProtocolCheckboxPos() {
        int[] pos = null;
        if (mShowProtocolHint) {
            pos = mProtocolView.getLocation();
        }
        return pos;
    }

    // Sets the phone-number label above the button; the button's own text is not touched.
    @Override
    public void setLoginButtonText(String number) {
        tvPhoneNumber.setText(number);
    }

    // Replaces any earlier listener. The presenter's callback runs before the click event is
    // logged.
    @Override
    public void setLoginListener(final Callback2 callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
                QHStatManager.getInstance().onEvent("one_cm_login_button");

            }
        });
    }

    // When getBackPressState returns false, back closes the other-login, prompt and license
    // dialogs this fragment may have opened. When it returns true, only the close event is logged
    // here.
    @Override
    public void onBackPressed() {
        boolean back = getBackPressState();
        if (!back) {
            AuthDialogManager.getSharedInstance().dismissDialogByKeyFor(this,
                    "qihoo_account_other_login_dialog_view");
            AuthDialogManager.getSharedInstance().dismissDialogByKeyFor(this,
                    "qihoo_account_common_prompt_view");
            AuthDialogManager.getSharedInstance().dismissDialogByKeyFor(this,
                    "qihoo_account_license_prompt_view");
        } else {
            QHStatManager.getInstance().onEvent("one_cm_close_button");

        }
    }

    // mArgsBundle and mContainer are updated on every call, but initViews runs only on the first
    // one. Later calls detach the cached view from its old parent, because a view can have only
    // one parent and the container would throw when adding it again.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mArgsBundle = args;
        mContainer = container;
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.fragment_cm_login,
                    container, false);
            initViews(args);
        } else {
            ViewParent parent = mRootView.getParent();
            if (null != parent) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(mRootView);
            }
        }
        return mRootView;
    }

    // Ignored if the options view has not been built yet.
    @Override
    public void setClickListener(ClickableView.ClickCallback callback) {
        if (mAuthLoginInputView != null) {
            mAuthLoginInputView.setEventListener(callback);
        }
    }

    // Needs mRootView to exist. The presenter passes license, privacy, contract and custom URLs,
    // and a URL read from the arguments may be null.
    @Override
    public void setProtocolView(String... licenseUrl) {
        String pre = ResourceUtils.getString(mActivity, ResString.protocol_prefix);
        mLicenses = licenseUrl;
        mProtocolView = new ProtocolView(this, pre, mRootView, mLicenses);

        mProtocolView.setCheckboxVisible(mShowProtocolCheckbox);
        mProtocolView.render();

        // Sets the initial checked state. A hidden checkbox is forced to checked, and a visible
        // one follows the pre-check flag.
        if (!mShowProtocolCheckbox) {
            mProtocolView.setChecked(true);
        } else if (mPickProtocolCheckbox){
            mProtocolView.setChecked(true);
        } else {
            mProtocolView.setChecked(false);
        }

        mProtocolView.attach(mAuthLoginInputView);
    }

    // Has no null check, so calling it before initAuthView throws.
    @Override
    public void setAuthClickListener(OnAuthClickListener listener) {
        mAuthLoginInputView.setClickListener(listener);
    }
}
