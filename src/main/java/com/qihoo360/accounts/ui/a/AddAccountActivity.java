/*
 * Hosts the account pages in a panel anchored to the bottom of the screen. registerViews maps page
 * names to fragment classes. setupContentView wraps the container in a SwipeBackLayout as wide as
 * the shorter screen side and 520dp tall. finishWithResult plays exit animations before it sets
 * the result and finishes. touchEnabled and closing are shared state: the first gates back presses
 * along with the container's touch handling, and the second lets finishing run only once. onCreate
 * applies the status-bar and orientation choices read from the activity arguments.
 */
package com.qihoo360.accounts.ui.a;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qihoo.socialize.quick.ct.CTLoginFragment;
import com.qihoo.socialize.quick.cu.CULoginFragment;
import com.qihoo.socialize.quick.login.CMLoginFragment;
import com.qihoo360.accounts.ui.v.BindEmailViewFragment;
import com.qihoo360.accounts.ui.v.BindMobileFragment;
import com.qihoo360.accounts.ui.v.BindNewPhoneFragment;
import com.qihoo360.accounts.ui.v.CaptchaVerifyViewFragment;
import com.qihoo360.accounts.ui.v.ChangeBindPhoneFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEmailInputFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEmailViewFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEnterViewFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoInputFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoViewFragment;
import com.qihoo360.accounts.ui.v.CountrySelectFragment;
import com.qihoo360.accounts.ui.v.EmailRegisterFragment;
import com.qihoo360.accounts.ui.v.EmailRegisterInputFragment;
import com.qihoo360.accounts.ui.v.EmsEmailViewFragment;
import com.qihoo360.accounts.ui.v.EmsVerifyViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdEnterViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewInputFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewOtherFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewOtherInputFragment;
import com.qihoo360.accounts.ui.v.MobileRegisterFragment;
import com.qihoo360.accounts.ui.v.MobileRegisterInputFragment;
import com.qihoo360.accounts.ui.v.ModifyEmailViewFragment;
import com.qihoo360.accounts.ui.v.ModifyPhoneBindNewFragment;
import com.qihoo360.accounts.ui.v.ModifyPhoneEnterFragment;
import com.qihoo360.accounts.ui.v.ModifyPhoneVerifyOldEmsFragment;
import com.qihoo360.accounts.ui.v.ModifyPhoneVerifyOldFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdEmailViewFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdEnterViewFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdViewFragment;
import com.qihoo360.accounts.ui.v.MultiBindViewFragment;
import com.qihoo360.accounts.ui.v.OverseasLoginViewFragment;
import com.qihoo360.accounts.ui.v.PhonePasswordLoginViewFragment;
import com.qihoo360.accounts.ui.v.PwdCaptchaVerifyViewFragment;
import com.qihoo360.accounts.ui.v.QihooAccountLoginViewFragment;
import com.qihoo360.accounts.ui.v.ReValidateViewFragment;
import com.qihoo360.accounts.ui.v.RegisterEmailActiveViewFragment;
import com.qihoo360.accounts.ui.v.SecWaysFragment;
import com.qihoo360.accounts.ui.v.SilentAccountFragment;
import com.qihoo360.accounts.ui.v.SmsPhoneViewFragment;
import com.qihoo360.accounts.ui.v.SmsVerifyViewFragment;
import com.qihoo360.accounts.ui.v.VerifySecWayEmailFragment;
import com.qihoo360.accounts.ui.v.WebViewFragment;
import com.qihoo360.accounts.ui.widget.RcFrameLayout;
import com.qihoo360.accounts.ui.widget.SwipeBackLayout;

import account.login.AnimRes;
import res.Ids;
import res.Layouts;
import res.ResColor;

import base.BaseAccountActivity;

import util.ClientChecks;

import util.DensityUtils;
import app.account.ui.DisplayUtils;

import loginlayout.StatUtils;

public class AddAccountActivity extends BaseAccountActivity implements SwipeBackLayout
        .OnSwipeBackListener {

    public SwipeBackLayout swipeBackLayout;

    public View background;

    /**
     * Binds each page name to the fragment class shown for it; the names are the keys other code
     * uses to open a page.
     */
    @Override
    public void registerViews() {
        registerView("qihoo_account_login_view", QihooAccountLoginViewFragment.class);
        registerView("qihoo_account_phone_pwd_login_view", PhonePasswordLoginViewFragment.class);
        registerView("qihoo_account_sms_phone_login_view", SmsPhoneViewFragment.class);
        registerView("qihoo_account_ems_login_view", EmsEmailViewFragment.class);
        registerView("qihoo_account_sms_captcha_verify_view", CaptchaVerifyViewFragment.class);
        registerView("qihoo_account_pwd_captcha_verify_view", PwdCaptchaVerifyViewFragment.class);
        registerView("qihoo_account_sms_verify_view", SmsVerifyViewFragment.class);
        registerView("qihoo_account_ems_verify_view", EmsVerifyViewFragment.class);
        registerView("qihoo_account_web_view", WebViewFragment.class);
        registerView("qihoo_account_select_country", CountrySelectFragment.class);
        registerView("qihoo_account_find_pwd", FindPwdViewFragment.class);
        registerView("qihoo_account_find_pwd_input", FindPwdViewInputFragment.class);
        registerView("qihoo_account_find_pwd_other", FindPwdViewOtherFragment.class);
        registerView("qihoo_account_find_pwd_other_input", FindPwdViewOtherInputFragment.class);
        registerView("qihoo_account_complete_user_info", CompleteUserInfoViewFragment.class);
        registerView("qihoo_account_complete_user_input", CompleteUserInfoInputFragment.class);
        registerView("qihoo_account_complete_user_enter_info", CompleteUserInfoEnterViewFragment.class);
        registerView("qihoo_account_complete_user_email_info", CompleteUserInfoEmailViewFragment.class);
        registerView("qihoo_account_complete_user_email_input", CompleteUserInfoEmailInputFragment.class);
        registerView("qihoo_account_sec_ways", SecWaysFragment.class);
        registerView("qihoo_account_verify_sec_way_email", VerifySecWayEmailFragment.class);
        registerView("qihoo_account_bind_mobile", BindMobileFragment.class);
        registerView("qihoo_account_register_email_active", RegisterEmailActiveViewFragment.class);
        registerView("qihoo_account_mobile_register", MobileRegisterFragment.class);
        registerView("qihoo_account_mobile_register_input", MobileRegisterInputFragment.class);
        registerView("qihoo_account_email_register", EmailRegisterFragment.class);
        registerView("qihoo_account_email_register_input", EmailRegisterInputFragment.class);
        registerView("qihoo_account_modify_password_view", ModifyPwdViewFragment.class);
        registerView("qihoo_account_modify_password_email_view", ModifyPwdEmailViewFragment.class);
        registerView("qihoo_account_modify_password_enter_view", ModifyPwdEnterViewFragment.class);
        registerView("qihoo_account_multi_bind_view", MultiBindViewFragment.class);
        registerView("qihoo_account_change_bind_mobile_view", ChangeBindPhoneFragment.class);
        registerView("qihoo_account_bind_new_mobile_view", BindNewPhoneFragment.class);
        registerView("qihoo_account_modify_email_view", ModifyEmailViewFragment.class);
        registerView("qihoo_account_bind_email_view", BindEmailViewFragment.class);
        registerView("qihoo_account_find_password_enter_view", FindPwdEnterViewFragment.class);
        registerView("qihoo_account_overseas_login_view", OverseasLoginViewFragment.class);
        registerView("qihoo_account_revalidate_view", ReValidateViewFragment.class);
        registerView("qihoo_account_silent_view", SilentAccountFragment.class);
        registerView("qihoo_account_modify_phone_enter_view", ModifyPhoneEnterFragment.class);
        registerView("qihoo_account_modify_phone_verify_old_view", ModifyPhoneVerifyOldFragment.class);
        registerView("qihoo_account_modify_phone_verify_old_ems_view", ModifyPhoneVerifyOldEmsFragment.class);
        registerView("qihoo_account_modify_phone_bind_new_view", ModifyPhoneBindNewFragment.class);

        // 运营商一键登录模块为可选依赖，缺失时忽略
        try {
            // The dead branch lets the catch name ClassNotFoundException legally. The failure
            // actually caught is NoClassDefFoundError, raised when the fragment class is absent at
            // run time; it leaves only that page unregistered.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            registerView("qihoo_account_umc_cm_login_view", CMLoginFragment.class);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            //ignore
        }

        // Each carrier login page has its own guard, so one missing class does not stop the others
        // from registering.
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            registerView("qihoo_account_umc_ct_login_view", CTLoginFragment.class);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            //ignore
        }

        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            registerView("qihoo_account_umc_cu_login_view", CULoginFragment.class);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            //ignore
        }
    }

    @Override
    public void setupContentView() {
        // The layout must supply Ids.background and Ids.rootLayout; both are used below without
        // null checks.
        setContentView(Layouts.activityAddAccount);
        background = findViewById(Ids.background);

        ViewGroup frame = (ViewGroup) findViewById(Ids.rootLayout);
        if (getContainerLayout() != null) {
            // A click on the container takes the same close path as a swipe back.
            getContainerLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSwipeBack();
                }
            });
        }
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        swipeBackLayout = new SwipeBackLayout(AddAccountActivity.this);
        swipeBackLayout.setOnSwipeBackListener(this);
        // The container is moved into the SwipeBackLayout, so swipe gestures act on the whole page
        // area.
        swipeBackLayout.addView(getContainerLayout(), lp);
        // Using the shorter side keeps the panel at portrait width in either orientation; for
        // example, a 1080x2340 screen gives 1080px both ways.
        int rootWidth = Math.min(DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this));

        // Height is 520dp converted to pixels, for example 1560px at density 3.0; the rules pin
        // the panel to the bottom edge and centre it horizontally.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(rootWidth,
                DensityUtils.dp2px(this, 520.0F));
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);

        frame.addView(swipeBackLayout, rl);

        // The container slides in with AnimRes.enter while the background fades in separately with
        // the platform fade.
        Animation animation = AnimationUtils.loadAnimation(this, AnimRes.enter);
        getContainerLayout().startAnimation(animation);
        Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        background.startAnimation(fadeIn);
    }

    @Override
    public FrameLayout createContainerLayout() {
        RcFrameLayout ll = new RcFrameLayout(AddAccountActivity.this);
        // 0dp converts to 0 pixels at any density, so every radius passed to setRadii here is 0.
        int top = DensityUtils.dp2px(this, 0.0F);
        ll.setRadii(top, top, 0, 0);
        return ll;
    }

    /**
     * 为 false 时屏蔽触摸和返回键
     */
    public boolean touchEnabled = true;

    /**
     * Turns the container's touch handling back on and lets onBackPressed reach the base class
     * again.
     */
    @Override
    public void enableInteraction() {
        super.enableInteraction();
        ((RcFrameLayout) getContainerLayout()).setEnableTouch(true);
        touchEnabled = true;
    }

    /**
     * Blocks the container's touches, and through touchEnabled also back presses, until
     * enableInteraction runs.
     */
    @Override
    public void disableInteraction() {
        super.disableInteraction();
        ((RcFrameLayout) getContainerLayout()).setEnableTouch(false);
        touchEnabled = false;
    }

    @Override
    public void onBackPressed() {
        // The back press is reported before the check, so it is counted even when touchEnabled is
        // false and the press is ignored.
        StatUtils.reportBackPressed();
        if (touchEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // arguments comes from the base activity; when it is null or the flag is false, the status
        // bar stays visible.
        boolean isFullScreen = this.arguments != null && this.arguments.getBoolean("qihoo_account_is_hide_status_bar", false);
        if (isFullScreen) {
            // Full screen hides the status bar and skips the colour setup below.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            Window window = getWindow();
            // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
            // window paint the status bar; setStatusBarColor needs API 21 or higher.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(ResColor.statusBar));
        }
        // 是否支持横屏，默认不支持
        boolean isSupportLandscape = false;
        // 如果支持横屏，是否强制横屏
        boolean isForceLandscape = false;
        // Both flags default to false when arguments is null or lacks them.
        if (this.arguments != null) {
            isSupportLandscape = this.arguments.getBoolean("qihoo_account_is_support_landscape", false);
            isForceLandscape = this.arguments.getBoolean("qihoo_account_is_force_landscape", false);
        }
        // Only a tablet that allows landscape escapes the portrait lock; it gets sensor landscape
        // when forced and otherwise keeps its default orientation. For example, a phone with both
        // flags true is still locked to portrait.
        if (isSupportLandscape && DisplayUtils.isTablet(this)) {
            if (isForceLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onSwipeBack() {
        // Closing goes through ClientChecks.requestClose, not a direct finish.
        ClientChecks.requestClose(this);
    }

    @Override
    public void onSwipeBackMoved(float moveX, float moveY) {
        // Any reported movement sends the same close request, whatever moveX and moveY are.
        ClientChecks.requestClose(this);
    }

    @Override
    public void onPageChanged() {
        super.onPageChanged();
        // swipeBackLayout is null until setupContentView runs, so a page change before that skips
        // the reset.
        if (swipeBackLayout != null) {
            swipeBackLayout.resetSwipe();
        }
    }

    /**
     * Set when the exit animation starts and never cleared, so later finishWithResult calls on
     * this instance do nothing.
     */
    public boolean closing = false;

    @Override
    public void finishWithResult(final int code, final Intent data) {
        if (closing) {
            return;
        }
        closing = true;
        Animation exitAnimation = AnimationUtils.loadAnimation(this, AnimRes.exit);
        // setFillAfter holds both views in their end state, so they do not snap back while the
        // activity finishes.
        exitAnimation.setFillAfter(true);
        Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOut.setFillAfter(true);

        getContainerLayout().startAnimation(exitAnimation);
        background.startAnimation(fadeOut);

        // The result is set and the activity finished only when the container animation ends;
        // overridePendingTransition(0, 0) stops a second window transition from playing after the
        // custom one.
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AddAccountActivity.this.setResult(code, data);
                AddAccountActivity.this.finish();
                AddAccountActivity.this.overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
