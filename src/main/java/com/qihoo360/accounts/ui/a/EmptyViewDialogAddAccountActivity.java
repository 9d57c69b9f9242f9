/*
 * Hosts three login and binding pages and forwards each navigation to an add-account activity
 * chosen by AccountActivityResolver, relaying that activity's result back to its own caller.
 * readArguments stores the login type. For one login type, onResume closes the host when the user
 * returns and the flag kept in shared preferences has not been set since the first resume.
 */
package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.qihoo360.accounts.ui.v.AuthBindViewFragment;
import com.qihoo360.accounts.ui.v.DirectAuthLoginViewFragment;
import com.qihoo360.accounts.ui.v.FlowBindMobileEmptyViewFragment;

import account.login.PageNavigator;

import base.BaseAccountActivity;

import app.account.ui.AccountActivityResolver;

public class EmptyViewDialogAddAccountActivity extends BaseAccountActivity implements PageNavigator {
    public final int REQUEST_CODE = 100;
    public String loginType;

    @Override
    public void registerPages() {
        registerPage("qihoo_account_direct_oauth_login", DirectAuthLoginViewFragment.class);
        registerPage("qihoo_account_flow_bind_mobile_empty", FlowBindMobileEmptyViewFragment.class);
        registerPage("qihoo_account_auth_bind", AuthBindViewFragment.class);
    }

    @Override
    public PageNavigator getPageNavigator() {
        return this;
    }

    @Override
    public void readArguments(Bundle arg) {
        // Defaults to an empty string, so the comparison in onResume is false when no type was
        // passed.
        loginType = arg.getString("qihoo_accounts_auth_login_type", "");
    }

    @Override
    public void switchPage(String className, Bundle data, boolean forward) {
        final Class<? extends Activity> actCls = AccountActivityResolver.resolveAddAccountActivity(data
                .getBoolean("qihoo_account_is_full_page"));
        Intent intent = new Intent(this, actCls);
        intent.putExtras(data);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 100 is forwarded and closes this host whatever its code.
        if (requestCode == REQUEST_CODE) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not RESULT_OK, even for another request code, is also forwarded and
        // closes the host.
        if (resultCode != RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }

    }

    /**
     * Starts true so that the first onResume only resets the preference instead of checking it.
     */
    public boolean isFirstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        // on later resumes of a weixin login, close unless weixin was actually opened
        if (isFirstResume) {
            isFirstResume = false;
            SharedPreferences sp = getSharedPreferences("WEIXIN_STATE", MODE_PRIVATE);
            // commit writes synchronously, so a true value left from an earlier launch is cleared
            // before any later resume reads it.
            sp.edit().putBoolean("weixin_is_open", false).commit();
        } else if ("weixin".equals(loginType)) {
            SharedPreferences sp = getSharedPreferences("WEIXIN_STATE", MODE_PRIVATE);
            boolean isWeixinOpen = sp.getBoolean("weixin_is_open", false);
            // A flag that is still false means nothing set it after the first resume, so coming
            // back here closes the host.
            if (!isWeixinOpen) {
                finish();
            }
        }
    }

    @Override
    public void openPage(String className, Bundle data, int flags) {
        switchPage(className, data, false);
    }

}
