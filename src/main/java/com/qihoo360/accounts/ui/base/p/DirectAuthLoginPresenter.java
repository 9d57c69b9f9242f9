package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;

/**
 * The direct login of one way, opened with nothing else on screen: its authorization starts as
 * soon as the page shows, and when it is cancelled or fails the screen closes.
 */
public class DirectAuthLoginPresenter extends AuthLoginByAutoCompleteInfoPresenter {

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
