/*
 * Adds single sign-on handling to the full-screen add-account screen by passing lifecycle events
 * to an SsoLoginPresenter. The presenter is created before super.onCreate, so it exists for any
 * callback the base setup makes. onDestroy releases it before the base teardown runs.
 */
package com.qihoo360.accounts.sso;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;

import ssologin.SsoLoginPresenter;

public class FullScreenSsoAddAccountActivity extends FullScreenAddAccountActivity {
    public static final int DEFAULT_CODE = 0;

    public SsoLoginPresenter ssoHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ssoHelper = new SsoLoginPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ssoHelper.release();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, and then the presenter receives the same codes
        // and data.
        super.onActivityResult(requestCode, resultCode, data);
        ssoHelper.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * super is not called, so the saved state goes only to the presenter.
     */
    @Override
    public void onRestoreState(Bundle savedState) {
        ssoHelper.readArguments(savedState);
    }
}
