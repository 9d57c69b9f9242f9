/*
 * Shows a prompt taken from the page arguments and, when the user continues with the protocol box
 * checked, closes the page with the stored mobile number as its result. onCreate fills tips and
 * mobile from the bundle and bindListeners wires the continue button. The click callback reads
 * mobile only when it runs, so it sees whatever onCreate stored.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import account.login.StringRes;

import presenter.BasePresenter;
import base.Callback2;

import resource.ResourceUtils;

import util.MessageNotifier;

import account.ui.ContinueView;

public class MultiBindPresenter extends BasePresenter<ContinueView> {

    public String tips;
    public String mobile;

    /**
     * Keys under which the caller puts the prompt text and the mobile number into the arguments
     * bundle that onCreate reads.
     */
    public static String tipsKey = "key.multibind.tips";
    public static String mobileKey = "key.multibind.mobile";

    @Override
    public void onCreate(Bundle savedInState) {
        super.onCreate(savedInState);
        tips = savedInState.getString(tipsKey);
        view.showPrompt(formatTips(tips));
        mobile = savedInState.getString(mobileKey);
    }

    // "$$" in the tips marks a line break
    public final String formatTips(String tips) {
        // Null or empty input returns "" and leaves the tips field alone; "a$$b" returns "a\nb"
        // and also overwrites tips with that text.
        String text = "";
        if (!TextUtils.isEmpty(tips)) {
            text = tips.replace("$$", "\n");
            this.tips = text;
        }
        return text;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        view.onContinueButtonClick(new Callback2() {
            @Override
            public void call() {
                if (view.isProtocolChecked()) {
                    Intent it = new Intent();
                    // The result intent carries the mobile under "data", and the page is popped
                    // with RESULT_OK.
                    it.putExtra("data", mobile);
                    activity.popPage(Activity.RESULT_OK, it);
                } else {
                    // Unchecked protocol keeps the page open and only shows the localized notice.
                    MessageNotifier.getInstance().show(activity, ResourceUtils.getString(
                            activity, StringRes.protocol_not_checked_tip));
                }
            }
        });
    }

}
