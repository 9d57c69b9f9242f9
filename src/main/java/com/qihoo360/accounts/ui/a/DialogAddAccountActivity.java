/*
 * Shows a centred window sized like a dialog whose one registered page is the passive-login
 * fragment, and hands every later navigation to a separate activity. The base class gets this
 * object as its PageNavigator, so switchPage and openPage launch the activity picked by
 * AccountActivityResolver with startActivityForResult. onActivityResult closes the dialog with the
 * child's result unless the child was cancelled. onCreate sizes the window only after
 * super.onCreate has run.
 */
package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.qihoo360.accounts.ui.v.QihooAccountsPassiveLoginViewFragment;
import com.qihoo360.accounts.ui.widget.RcFrameLayout;

import account.login.PageNavigator;

import base.BaseAccountActivity;

import app.account.ui.AccountActivityResolver;
import util.DensityUtils;

public class DialogAddAccountActivity extends BaseAccountActivity implements PageNavigator {
    public final int REQUEST_CODE = 100;

    @Override

    public void applyCloseAnimation() {
        // Uses no enter animation for the incoming screen and fades this window out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the override applies to this close; zero for both removes
        // the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void registerPages() {
        registerPage("qihoo_account_passive_login_view", QihooAccountsPassiveLoginViewFragment.class);
    }

    @Override
    public PageNavigator getPageNavigator() {
        return this;
    }

    @Override
    public FrameLayout createContentLayout() {
        RcFrameLayout layout = new RcFrameLayout(this);
        // The same 10dp value, in pixels, is passed for all four radii.
        int pixels = DensityUtils.dpToPx(this, 10f);
        layout.setRadii(pixels, pixels, pixels, pixels);
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child leaves the dialog open so the user can choose again; any other code,
        // including custom ones, is passed up and closes it.
        if (requestCode == REQUEST_CODE && resultCode != Activity.RESULT_CANCELED) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();

        WindowManager m = getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(displayMetrics);

        // dialog width follows the screen width, narrower in landscape
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // For example, a 1080px-wide portrait screen gives 972px, while a 1920px landscape
            // width gives 960px.
            lp.width = (int) (displayMetrics.widthPixels * .9f);
        } else {
            lp.width = (int) (displayMetrics.widthPixels * .5f);
        }

        Window window = this.getWindow();
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);

        // Touching outside the window finishes the activity, as with a dismissable dialog.
        setFinishOnTouchOutside(true);
    }

    @Override
    public void switchPage(String className, Bundle data, boolean forward) {
        final Class<? extends Activity> actCls = AccountActivityResolver
                .resolveSsoActivity(data.getBoolean("qihoo_account_is_full_page"));
        Intent intent = new Intent(this, actCls);
        intent.putExtras(data);
        // Added after data, so a launch extra with the same key overwrites the value from data;
        // any failure here is swallowed and the child still starts.
        try {
            // also pass on the extras this activity was started with
            intent.putExtras(getIntent().getExtras());
        } catch (Exception e) {
            // ignore this exception
        }
        intent.putExtra("qihoo_account_first_page", className);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void openPage(String className, Bundle data, int flags) {
        // flags are not used; every page request becomes a new activity launch with forward set to
        // false.
        switchPage(className, data, false);
    }

}
