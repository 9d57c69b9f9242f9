/*
 * Builds the rows of alternative login buttons under a login page. setArguments must be called
 * before buildLayout, and setContainer before a click can reach the license prompt, because
 * neither field is checked for null. buildLayout chooses a paged or a grid arrangement. Both call
 * buildVisibleLoginTypes, which filters the configured type names by page, arguments, orientation
 * and availability, then inflate one item per name. Every bind method sets a shared click handler
 * that checks the protocol state held in fullScreen before passing the type to clickListener, and
 * may post a tip above the default type's button.
 */
package loginlayout;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;

import authorizer.LoginAuthorizer;
import config.LoginTypeConfig;
import store.LeakPwdDialog;
import account.login.BaseFragment2;
import account.login2.LoginType;
import account.login2.LoginTypeRegistry;
import platform.AuthorizerFactory;
import auth.LoginPlatform;
import auth.PlatformRegistry;
import res.Ids;
import res.Layouts;
import resource.ResourceUtils;
import app.account.ui.AuthDialogManager;
import util.DensityUtils;
import app.account.ui.DisplayUtils;
import util.Utils;
import account.ui.AuthView;
import account.ui.ClickableView;
import account.ui.VisibilityCallback;

import java.util.ArrayList;
import java.util.List;

public class LoginOptionsView implements VisibilityCallback {
    /**
     * Holds every button in the grid layout; in the paged layout it holds the text buttons, or
     * every button when there are at most four.
     */
    public LinearLayout primaryButtons;

    /**
     * In the paged layout with more than four types this row holds the icon buttons; otherwise it
     * is hidden.
     */
    public LinearLayout extraButtons;

    /**
     * Only its visibility is changed here: it is shown together with extraButtons when more than
     * four types are visible.
     */
    public LinearLayout moreButtons;

    public LayoutInflater inflater;

    /**
     * Receives the type name and view factory once a click passes the checks; while it is null,
     * accepted clicks go nowhere.
     */
    public AuthView.OnAuthClickListener clickListener = null;

    public View rootView;

    public BaseFragment2 activity;

    public Bundle arguments;

    public ClickableView.ClickCallback eventListener = null;

    /**
     * Starts false, so every non-silent click shows the checkbox tip or the license prompt until
     * onVisibilityChanged(true) is called.
     */
    public boolean fullScreen = false;

    /**
     * Parent for the license prompt, or its own parent holds the prompt when the full-page
     * argument is true.
     */
    public ViewGroup container;

    /**
     * Read once at construction; isDefaultLogin compares names against it.
     */
    public final String defaultLoginType;

    /**
     * The tip view that was added last. A later tip removes it first, so at most one tip from this
     * object stays attached.
     */
    private View defaultLoginTipView;

    /**
     * Looks up the three button rows by id in rootView; arguments and container stay null until
     * their setters are called.
     */
    public LoginOptionsView(BaseFragment2 activity, View rootView) {
        defaultLoginType = new LeakPwdDialog(activity.getAppViewActivity()).getDefaultLoginType();
        this.activity = activity;
        this.rootView = rootView;
        primaryButtons = rootView.findViewById(Ids.primaryButtons);
        extraButtons = rootView.findViewById(Ids.extraButtons);
        moreButtons = rootView.findViewById(Ids.moreButtons);
        inflater = LayoutInflater.from(activity.getAppViewActivity());
    }

    /**
     * A null type, as the registry gives for an unknown name, counts as unavailable, which removes
     * that name from the visible list.
     */
    public final boolean isLoginTypeAvailable(LoginType loginType) {
        if (loginType == null) {
            return false;
        }

        // A third-party type (its handler is no silent auth) shows only when it has an authorizer
        // and its platform is supported. Every other type is always available.
        if (!loginType.getViewFactory().isSilentAuth()) {
            LoginAuthorizer authorizer = AuthorizerFactory.getInstance(primaryButtons.getContext()
                    .getApplicationContext()).getAuthorizer(loginType.getName());
            LoginPlatform platform = PlatformRegistry.getPlatform(loginType.getName());
            // The platform is looked up in every case, but isSupported is called only when an
            // authorizer exists, because && stops after a false left side.
            return (authorizer != null) && (platform.isSupported());
        }
        return true;
    }

    /**
     * Turns the generic "umc_login" into the concrete way named in the login-way argument, but
     * only when that argument is "ct_login", "cm_login" or "cu_login". For example, with the
     * argument "cm_login", "umc_login" becomes "cm_login"; with the argument absent or any other
     * value it stays "umc_login". Every other name comes back unchanged.
     */
    public final String resolveUmcLoginWay(String loginType) {
        if (("umc_login".equals(loginType)) &&
                ("ct_login".equals(this.arguments.getString("qihoo_account_umc_login_way")) ||
                        "cm_login".equals(this.arguments.getString("qihoo_account_umc_login_way")) ||
                        "cu_login".equals(this.arguments.getString("qihoo_account_umc_login_way")))) {
            return this.arguments.getString("qihoo_account_umc_login_way");
        }
        return loginType;
    }

    /**
     * Returns a new list in configuration order, empty when the configuration has no types for the
     * page. The type of the current page is removed, so a page never offers itself; for example,
     * on the SMS page "SMS" is dropped. The only-phone flag removes both "PhonePwd" and
     * "default_360".
     */
    public final List<String> buildVisibleLoginTypes(String currentPage) {
        ArrayList<String> loginTypes = LoginTypeConfig.getInstance().getLoginTypes(currentPage);
        if ((loginTypes == null) || (loginTypes.size() == 0)) {
            return new ArrayList<String>();
        }

        boolean isOnlyPhoneLogin = this.arguments.getBoolean("qihoo_account_is_only_phone_login", false);
        boolean isHideAccountPwd = this.arguments.getBoolean("qihoo_is_hide_account_pwd_login", false);
        boolean isHidePhonePwdLogin = this.arguments.getBoolean("qihoo_is_hide_phone_pwd_login", false);
        boolean isHideSms = this.arguments.getBoolean("qihoo_is_hide_sms_login", false);
        boolean isHideEmsLogin = this.arguments.getBoolean("qihoo_is_hide_ems_login", false);
        // QQ login is hidden in landscape.
        boolean isLandscape = this.activity.getAppViewActivity().getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            loginTypes.remove("qq");
        }
        if (("qihoo_account_sms_phone_login_view".equals(currentPage)) || (isHideSms)) {
            loginTypes.remove("SMS");
        }
        if (("qihoo_account_phone_pwd_login_view".equals(currentPage)) || (isHidePhonePwdLogin) || (isOnlyPhoneLogin)) {
            loginTypes.remove("PhonePwd");
        }
        if (("qihoo_account_login_view".equals(currentPage)) || (isHideAccountPwd) || (isOnlyPhoneLogin)) {
            loginTypes.remove("default_360");
        }
        if (("qihoo_account_ems_login_view".equals(currentPage)) || (isHideEmsLogin)) {
            loginTypes.remove("EMS");
        }

        // Outside the three carrier pages, "umc_login" is kept only when the login-way argument
        // names one of the three carrier ways. On a carrier page it is removed along with "SMS".
        if (!"qihoo_account_umc_cm_login_view".equals(currentPage)
                && !"qihoo_account_umc_ct_login_view".equals(currentPage)
                && !"qihoo_account_umc_cu_login_view".equals(currentPage)) {
            boolean needRemoveUmcLogin = true;
            if (("ct_login".equals(this.arguments.getString("qihoo_account_umc_login_way")) ||
                    ("cm_login".equals(this.arguments.getString("qihoo_account_umc_login_way"))) ||
                    ("cu_login".equals(this.arguments.getString("qihoo_account_umc_login_way"))))) {
                needRemoveUmcLogin = false;
            }
            if (needRemoveUmcLogin) {
                loginTypes.remove("umc_login");
            }
        } else {
            loginTypes.remove("umc_login");
            loginTypes.remove("SMS");
        }

        List<String> visibleLoginTypes = new ArrayList<String>();
        for (String loginType : loginTypes) {
            // The name is resolved before the lookup, so both the registry and the returned list
            // use the concrete way (for example "ct_login") and not "umc_login".
            loginType = resolveUmcLoginWay(loginType);

            LoginType localLoginType = LoginTypeRegistry.getInstance().createLoginType(loginType);
            if ((isLoginTypeAvailable(localLoginType))) {
                visibleLoginTypes.add(loginType);
            }
        }
        return visibleLoginTypes;
    }

    /**
     * Does nothing unless the type is the default one. The tip is added 100 ms later on the main
     * looper, which gives the newly added button time to be laid out; before layout, getLeft and
     * getTop return 0.
     */
    public final void showTipAbove(final LoginType loginType, final View loginOption) {
        if (isDefaultLogin(loginType.getName())) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the button has been detached in the meantime, no tip is added.
                    if (loginOption == null || loginOption.getParent() == null || loginOption.getParent() == null) {
                        return;
                    }
                    // The tip's left edge sits at the button's horizontal centre and its top at
                    // the button's top, both relative to the button's parent. For a button at left
                    // 200 with width 120, leftMargin is 260.
                    int tagLeft = loginOption.getLeft() + loginOption.getWidth() / 2;
                    int tagTop = loginOption.getTop();

                    View view = LayoutInflater.from(LoginOptionsView.this.primaryButtons.getContext()).inflate(Layouts.defaultLoginTip, null);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = tagLeft;
                    params.topMargin = tagTop;
                    view.setLayoutParams(params);
                    if (defaultLoginTipView != null && defaultLoginTipView.getParent() != null) {
                        ((ViewGroup) defaultLoginTipView.getParent()).removeView(defaultLoginTipView);
                    }
                    ((ViewGroup) loginOption.getParent().getParent()).addView(view);
                    defaultLoginTipView = view;
                }
            }, 100);
        }
    }

    /**
     * Exits quietly when the registry does not know the name or there is no activity. maxCount
     * must be at least 1. Both callers pass a count that includes this button: either the visible
     * size or the number of text types.
     */
    public final void bindTextButton(final View loginOption, final String loginTypeStr, int maxCount) {
        final LoginType loginType = LoginTypeRegistry.getInstance().createLoginType(loginTypeStr);
        if (loginType == null) {
            return;
        }
        if (this.activity == null) {
            return;
        }

        int width = DisplayUtils.getScreenWidth(this.activity.getAppViewActivity());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loginOption.getLayoutParams();
        // Screen width minus 30dp, shared equally. On a 1080px screen at density 3, 30dp is 90px,
        // so with maxCount 3 each button is 330px wide.
        params.width = ((width - DensityUtils.dpToPx(loginOption.getContext(), 30.0F)) / maxCount);
        loginOption.setLayoutParams(params);
        ImageView loginIconView = loginOption.findViewById(Ids.loginIcon);
        loginIconView.setImageDrawable(ResourceUtils.getDrawable(this.activity.getAppViewActivity(), loginType.getIconRes()));
        TextView loginTextView = loginOption.findViewById(Ids.loginText);
        loginTextView.setText(ResourceUtils.getString(this.activity.getAppViewActivity(), loginType.getLabelRes()));
        bindClick(loginType, loginOption);

        showTipAbove(loginType, loginOption);
    }

    /**
     * Same icon and label as bindTextButton, but with a fixed width of the screen width divided by
     * 4.5: 240px on a 1080px screen, whatever the number of buttons.
     */
    public final void bindLargeButton(final View loginOption, final String loginTypeStr) {
        final LoginType loginType = LoginTypeRegistry.getInstance().createLoginType(loginTypeStr);
        if (loginType == null) {
            return;
        }
        if (this.activity == null) {
            return;
        }

        int width = DisplayUtils.getScreenWidth(this.activity.getAppViewActivity());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loginOption.getLayoutParams();
        params.width = ((int) (width / 4.5F));
        loginOption.setLayoutParams(params);
        ImageView loginIconView = loginOption.findViewById(Ids.loginIcon);
        loginIconView.setImageDrawable(ResourceUtils.getDrawable(this.activity.getAppViewActivity(), loginType.getIconRes()));
        TextView loginTextView = loginOption.findViewById(Ids.loginText);
        loginTextView.setText(ResourceUtils.getString(this.activity.getAppViewActivity(), loginType.getLabelRes()));
        bindClick(loginType, loginOption);

        showTipAbove(loginType, loginOption);
    }

    /**
     * Uses the same fixed 1/4.5 screen width as bindLargeButton.
     */
    public final void bindIconButton(final View loginOption, final String loginTypeStr) {
        final LoginType loginType = LoginTypeRegistry.getInstance().createLoginType(loginTypeStr);
        if (loginType == null) {
            return;
        }
        if (this.activity == null) {
            return;
        }

        int width = DisplayUtils.getScreenWidth(this.activity.getAppViewActivity());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loginOption.getLayoutParams();
        params.width = ((int) (width / 4.5F));
        loginOption.setLayoutParams(params);
        ImageView loginIconView = loginOption.findViewById(Ids.loginIcon);
        // Icon buttons show the icon and no text.
        loginIconView.setImageDrawable(ResourceUtils.getDrawable(this.activity.getAppViewActivity(), loginType.getIconRes()));
        bindClick(loginType, loginOption);

        showTipAbove(loginType, loginOption);
    }

    /**
     * Every bind method ends here, so all buttons share the same checks and the same path to
     * clickListener.
     */
    public final void bindClick(final LoginType loginType, View rootView) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap for which Utils.isFastClick reports true is dropped.
                if (Utils.isFastClick()) return;

                // the protocol has to be accepted first, unless the type is a silent auth (it opens
                // its own page, which asks for it); fullScreen holds the protocol checkbox's state
                if (!loginType.getViewFactory().isSilentAuth() && !fullScreen) {
                    // When the activity reports where its protocol checkbox is, a tip is shown
                    // there; only otherwise does the license prompt open.
                    if (activity.getProtocolCheckboxPos() != null) {
                        ProtocolView.showTip(activity.getAppViewActivity(), activity.getProtocolCheckboxPos());
                    } else {
                        showLicensePrompt(loginType);
                    }
                    return;
                }
                if ((LoginOptionsView.this.clickListener != null)) {
                    LoginOptionsView.this.clickListener.onAuthClick(loginType.getName(), loginType.getViewFactory());
                }
            }
        });
    }

    /**
     * Opens the license prompt over the options. On the confirming choice it sends the same auth
     * click that an accepted tap would send, so the login carries on without a second tap.
     */
    public final void showLicensePrompt(final LoginType loginType) {
        Bundle args = this.arguments;
        ViewGroup parent;
        if (!args.getBoolean("qihoo_account_is_full_page", false)) {
            parent = container;
        } else {
            parent = (ViewGroup) container.getParent();
        }
        LicensePromptDialog licenseDialog = (LicensePromptDialog) AuthDialogManager.getSharedInstance().createDialog(this.activity, parent, "qihoo_account_license_prompt_view", this.arguments);

        FrameLayout.LayoutParams licenseParams = (FrameLayout.LayoutParams) licenseDialog.getLayoutParams();
        // The height matches the root view, so the prompt spans the whole
        // options view.
        licenseParams.gravity = Gravity.BOTTOM;
        licenseParams.height = this.rootView.getHeight();

        licenseDialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
            @Override
            public void onClick(View view, int which) {
                // Only the value 2 continues the login; any other value is ignored here.
                if (which == 2) {
                    if ((LoginOptionsView.this.clickListener != null)) {
                        LoginOptionsView.this.clickListener.onAuthClick(loginType.getName(), loginType.getViewFactory());
                    }
                }
            }
        });
    }

    /**
     * loginTypeStr must be non-null. A null defaultLoginType makes every check return false.
     */
    public final boolean isDefaultLogin(String loginTypeStr) {
        if (loginTypeStr.equals(defaultLoginType)) {
            return true;
        }
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The only place that writes fullScreen, the flag bindClick checks.
        this.fullScreen = visible;
    }

    public void setClickListener(AuthView.OnAuthClickListener listener) {
        this.clickListener = listener;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public void setEventListener(ClickableView.ClickCallback listener) {
        this.eventListener = listener;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void buildLayout(String currentPage) {
        // The paged layout is used only when there is an activity and it reports full screen;
        // otherwise the grid layout is built.
        if ((this.activity != null) && (this.activity.isFullScreen())) {
            buildPagedLayout(currentPage);
        } else {
            buildGridLayout(currentPage);
        }
    }
    /**
     * Clears only the primary row and hides the other two, so every type becomes a large button in
     * primaryButtons. With four or fewer types, the button group is centred.
     */
    public void buildGridLayout(String currentPage) {
        primaryButtons.removeAllViews();

        List<String> visibleTypes = buildVisibleLoginTypes(currentPage);
        moreButtons.setVisibility(View.GONE);
        extraButtons.setVisibility(View.GONE);
        if (visibleTypes.size() <= 4) {
            ViewGroup groupView = rootView.findViewById(Ids.buttonsGroup);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) groupView.getLayoutParams();
            params.gravity = Gravity.CENTER;
        }

        for (int i = 0; i < visibleTypes.size(); i++) {
            final String loginType = visibleTypes.get(i);
            View loginOption = inflater.inflate(Layouts.loginTextItem, primaryButtons, false);
            primaryButtons.addView(loginOption);
            bindLargeButton(loginOption, loginType);
        }
    }

    /**
     * Clears both rows and always centres the group. With four or fewer types, all of them become
     * text buttons sharing the width. Otherwise the account, phone, carrier and email types become
     * text buttons in the primary row and the rest become icons in extraButtons.
     */
    public void buildPagedLayout(String currentPage) {
        primaryButtons.removeAllViews();
        extraButtons.removeAllViews();

        ViewGroup groupView = rootView.findViewById(Ids.buttonsGroup);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) groupView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        groupView.setLayoutParams(params);

        List<String> visibleTypes = buildVisibleLoginTypes(currentPage);

        if (visibleTypes.size() <= 4) {
            moreButtons.setVisibility(View.GONE);
            extraButtons.setVisibility(View.GONE);
        } else {
            moreButtons.setVisibility(View.VISIBLE);
            extraButtons.setVisibility(View.VISIBLE);
        }

        // Counts the types that take a text button when there are more than four. For example,
        // with "default_360", "SMS" and three other types, the count is 2.
        int loginTypeCount = 0;
        for (String loginType : visibleTypes) {
            if (loginType.equals("default_360")
                    || loginType.equals("SMS")
                    || loginType.equals("PhonePwd")
                    || loginType.equals("ct_login")
                    || loginType.equals("cm_login")
                    || loginType.equals("cu_login")
                    || loginType.equals("EMS")) {
                loginTypeCount++;
            }
        }

        // Centres the list when at most four types are left over for the icon row. In the example
        // above, 5 - 2 = 3, so the list is centred.
        if ((visibleTypes.size()-loginTypeCount) <= 4) {
            ViewGroup loginListLayout = rootView.findViewById(Ids.loginListLayout);
            FrameLayout.LayoutParams loginListParams = (FrameLayout.LayoutParams) loginListLayout.getLayoutParams();
            loginListParams.gravity = Gravity.CENTER;
            loginListLayout.setLayoutParams(loginListParams);
        }

        for (int i = 0; i < visibleTypes.size(); i++) {
            final String loginType = visibleTypes.get(i);
            // With at most four types, each text button gets 1/size of the width. Above four, each
            // text button gets 1/loginTypeCount; here loginTypeCount is at least 1, because this
            // branch runs only for a counted type.
            if (visibleTypes.size() <= 4) {
                View loginOption = inflater.inflate(Layouts.loginTextItem, primaryButtons, false);
                primaryButtons.addView(loginOption);
                bindTextButton(loginOption, loginType, visibleTypes.size());
            } else if (loginType.equals("default_360")
                    || loginType.equals("SMS")
                    || loginType.equals("PhonePwd")
                    || loginType.equals("ct_login")
                    || loginType.equals("cm_login")
                    || loginType.equals("cu_login")
                    || loginType.equals("EMS")) {
                View loginOption = inflater.inflate(Layouts.loginTextItem, primaryButtons, false);
                primaryButtons.addView(loginOption);
                bindTextButton(loginOption, loginType, loginTypeCount);
            } else {
                View loginOption = inflater.inflate(Layouts.loginIconItem, primaryButtons, false);
                extraButtons.addView(loginOption);
                bindIconButton(loginOption, loginType);
            }
        }
    }
}
