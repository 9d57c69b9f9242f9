/*
 * Builds the license prompt on top of CommonPromptDialog. The constructor sets the two button
 * labels, then fills the content with a title followed by one clickable name per protocol URL. The
 * license and privacy URLs come from the bundle and fall back to ProtocolView's defaults when
 * missing. Tapping a name dismisses this dialog through AuthDialogManager and then asks the host
 * fragment to open the web view with that name and URL.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.qihoo.wg.wotbox.an.R;

import account.login.BaseFragment2;
import app.account.ui.AuthDialogManager;
import loginlayout.ProtocolView;
import tools.UrlOpener;

/**
 * Asks the user to accept the protocols before going on: a title, then each protocol's name, which
 * opens its page, and the "disagree" (1) and "agree" (2) buttons.
 */
public class LicensePromptDialog extends CommonPromptDialog {

    public LicensePromptDialog(BaseFragment2 fragment, Bundle b) {
        super(fragment, b);
        setTexts(fragment.getAppViewActivity().getString(R.string.qaccount_license_disagree),
                fragment.getAppViewActivity().getString(R.string.qaccount_license_agree));
        // A null bundle or a missing key falls back to the default URL. An empty string is kept at
        // this point, but setLicenses then skips it, so that protocol's name is not shown.
        String license = b == null ? null : b.getString("qihoo_account_license_url");
        String privacy = b == null ? null : b.getString("qihoo_account_privacy_url");
        setLicenses(fragment.getAppViewActivity().getString(R.string.qaccount_protocol_prefix), new String[] {
                license == null ? ProtocolView.DEFAULT_LICENSE_URL : license,
                privacy == null ? ProtocolView.DEFAULT_PRIVACY_URL : privacy});
    }

    @Override
    public String getViewName() {
        return "qihoo_account_license_prompt_view";
    }

    /** The prompt's text: the title, then one link per protocol page (license, privacy, custom). */
    public void setLicenses(String title, String[] urls) {
        SpannableStringBuilder text = new SpannableStringBuilder(title);
        // Names are chosen by position. Beyond the third URL, Math.min keeps reusing the custom
        // name; for five URLs the indices are 0, 1, 2, 2, 2.
        int[] names = {R.string.qaccount_protocol_license, R.string.qaccount_protocol_privacy,
                R.string.qaccount_protocol_custom};
        for (int i = 0; urls != null && i < urls.length; i++) {
            final String name = host.getAppViewActivity().getString(names[Math.min(i, names.length - 1)]);
            final String url = urls[i];
            // A null or empty URL adds nothing, not even its name. Names are appended straight
            // after each other with no separator.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // The span covers exactly the name just appended, from its start offset to the
            // builder's new length.
            int start = text.length();
            text.append(name);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The dialog is dismissed before the web view opens, so the prompt is no
                    // longer showing over the protocol page.
                    AuthDialogManager.getSharedInstance().dismissDialogView(LicensePromptDialog.this);
                    host.showView("qihoo_account_web_view", UrlOpener.buildBundle(name, url));
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setContent(text);
    }
}
