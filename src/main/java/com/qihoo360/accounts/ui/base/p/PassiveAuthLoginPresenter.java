/*
 * Routes the auto-complete-info result of an auth login to one of three completion pages, carrying
 * the completion arguments in pendingBundle.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;

public class PassiveAuthLoginPresenter extends AuthLoginByAutoCompleteInfoPresenter {

    public Bundle pendingBundle;

    public PassiveAuthLoginPresenter() {
    }

    @Override
    public void onCompleteInfo(String token, String qid, boolean isExisting, String tips, String extraType) {
        initPendingBundle();
        pendingBundle.putAll(CompleteUserInfoEnterPresenter.createArgs(token, qid, isExisting, tips));
        // Matching ignores case: "0" opens user input, "1" opens email input, and any other value
        // opens the enter-info page.
        if (extraType.equalsIgnoreCase("0")) {
            showPage("qihoo_account_complete_user_input", pendingBundle);
        } else if (extraType.equalsIgnoreCase("1")) {
            showPage("qihoo_account_complete_user_email_input", pendingBundle);
        } else {
            showPage("qihoo_account_complete_user_enter_info", pendingBundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInState) {
        super.onCreate(savedInState);
        // Holds a reference to the arguments bundle itself, not a copy.
        pendingBundle = savedInState;
    }

}
