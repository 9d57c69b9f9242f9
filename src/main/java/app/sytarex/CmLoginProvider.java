/*
 * Describes the operator login option to the login UI: its name, icon and text resources, and an
 * auth handler whose tasks are PlatformLoginTask instances.
 */
package app.sytarex;

import android.content.Context;
import android.os.Bundle;

import account.login2.LoginType;
import account.ui.AuthHandler;
import account.ui.DefaultAuthHandler;

import base.LoginListener;

import callback.CallbackListener;
import loginpage.PlatformLoginTask;

public class CmLoginProvider implements LoginType {
    @Override
    public String getName() {
        return CmLoginInfo.NAME;
    }

    @Override
    public int getIconRes() {
        return DrawableIds.logoRes;
    }

    @Override
    public int getLabelRes() {
        // Label and summary share the same string resource.
        return StringIds.tipRes;
    }

    @Override
    public AuthHandler getViewFactory() {
        // Each call returns a new handler, and the task it builds gets the context, bundle and
        // callback passed in.
        return new DefaultAuthHandler() {
            @Override
            public LoginListener createAuthTask(Context context, Bundle bundle, CallbackListener callback) {
                return new PlatformLoginTask(context, bundle, callback);
            }
        };
    }

    @Override
    public int getTitleRes() {
        return StringIds.titleRes;
    }

    @Override
    public int getSummaryRes() {
        return StringIds.tipRes;
    }
}
