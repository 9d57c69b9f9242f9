package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The direct login of one way, opened with nothing else on screen: its authorization starts as
 * soon as the page shows, and when it is cancelled or fails the screen closes.
 */
public class DirectAuthLoginPresenter extends AuthLoginByAutoCompleteInfoPresenter {

    /**
     * The page starts its login the moment it gets the listener, and that may open another page:
     * the listener is handed over once this page stands on the host's stack.
     */
    @Override
    public void bindListeners() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (view != null && !activity.isFinishing()) {
                    DirectAuthLoginPresenter.super.bindListeners();
                }
            }
        });
    }

    @Override
    public void onLoginCancel(String type) {
        super.onLoginCancel(type);
        activity.finishWithResult(Activity.RESULT_CANCELED, null);
    }

    @Override
    public void onLoginError(String type, int errorType, int errorCode, String message) {
        super.onLoginError(type, errorType, errorCode, message);
        activity.finishWithResult(Activity.RESULT_CANCELED, null);
    }
}
