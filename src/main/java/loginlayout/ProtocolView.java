/*
 * Builds the agreement line of a login page from string resources and wires its checkbox. The main
 * constructor finds the checkbox and the text view and passes each check change to the current
 * listener. It then writes the prefix followed by one clickable title for each document, and a
 * tapped title opens that page in the account web view. The carrier constructor stores a prefix
 * and a list of pages, so that render can later rewrite the line from them. attach gives a
 * callback the current state at once and then again on every change.
 */
package loginlayout;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;

import account.login.BaseFragment2;
import account.ui.VisibilityCallback;
import res.Ids;
import tools.UrlOpener;
import util.MessageNotifier;

/**
 * The protocol row of a page: a checkbox and "I have read and agree to" the user agreement, the
 * privacy policy and an optional third text, each opening its page. Login ways below the form hear
 * whether the box is checked.
 */
public class ProtocolView {
    public static final String DEFAULT_LICENSE_URL = "https://accounts.example/reg/protocol";
    public static final String DEFAULT_PRIVACY_URL = "https://accounts.example/reg/privacy";

    public final BaseFragment2 fragment;
    public final CheckBox checkBox;
    public final TextView textView;
    /**
     * Read on each check change, so a callback set by attach replaces the one before it. While it
     * is null, changes go unheard.
     */
    public VisibilityCallback listener;
    private String prefix;
    private String[] urls;

    public ProtocolView(BaseFragment2 fragment, View rootView, String licenseUrl, String privacyUrl) {
        this(fragment, rootView, licenseUrl, privacyUrl, null);
    }

    public ProtocolView(final BaseFragment2 fragment, View rootView, String licenseUrl, String privacyUrl,
                        String customUrl) {
        this.fragment = fragment;
        checkBox = rootView.findViewById(Ids.protocol_checkbox);
        textView = rootView.findViewById(Ids.protocol_text);
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onVisibilityChanged(isChecked);
                    }
                }
            });
        }
        if (textView != null) {
            SpannableStringBuilder text = new SpannableStringBuilder(
                    fragment.getAppViewActivity().getString(R.string.qaccount_protocol_prefix));
            // An empty or null page falls back to the default agreement or privacy page, so those
            // two titles are always written. The third title appears only when its page is given.
            link(text, R.string.qaccount_protocol_license, TextUtils.isEmpty(licenseUrl) ? DEFAULT_LICENSE_URL : licenseUrl);
            link(text, R.string.qaccount_protocol_privacy, TextUtils.isEmpty(privacyUrl) ? DEFAULT_PRIVACY_URL : privacyUrl);
            if (!TextUtils.isEmpty(customUrl)) {
                link(text, R.string.qaccount_protocol_custom, customUrl);
            }
            textView.setText(text);
            // Without this movement method, the clickable spans in the text would not respond to
            // taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * The protocol row of the carrier one-tap pages: the prefix, then the user agreement, the privacy
     * policy, the carrier's terms and a custom text, for each page given (render shows them).
     */
    public ProtocolView(BaseFragment2 fragment, String prefix, View rootView, String[] urls) {
        // The main constructor first writes the default line. render replaces it once the prefix
        // and pages have been set.
        this(fragment, rootView, null, null, null);
        this.prefix = prefix;
        this.urls = urls;
    }

    public void render() {
        if (textView == null || urls == null) {
            return;
        }
        int[] titles = {R.string.qaccount_protocol_license, R.string.qaccount_protocol_privacy,
                R.string.qaccount_protocol_carrier, R.string.qaccount_protocol_custom};
        SpannableStringBuilder text = new SpannableStringBuilder(prefix);
        // The loop stops at the shorter of the two arrays, so pages after the fourth are ignored
        // and a shorter list shows fewer titles. For example, {"", "", null, "x"} gives the
        // default agreement, the default privacy page, no carrier title, and the custom title
        // linked to "x".
        for (int i = 0; i < urls.length && i < titles.length; i++) {
            String url = urls[i];
            if (TextUtils.isEmpty(url) && i < 2) {
                url = i == 0 ? DEFAULT_LICENSE_URL : DEFAULT_PRIVACY_URL;
            }
            if (!TextUtils.isEmpty(url)) {
                link(text, titles[i], url);
            }
        }
        textView.setText(text);
    }

    private void link(SpannableStringBuilder text, int titleRes, final String url) {
        final String title = fragment.getAppViewActivity().getString(titleRes);
        // The span runs from the old end to the new end, so it covers only this title. Exclusive
        // bounds keep any text appended later out of the span.
        int start = text.length();
        text.append(title);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle args = UrlOpener.buildBundle(title, url);
                fragment.showView("qihoo_account_web_view", args);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public boolean isChecked() {
        // A page without a checkbox counts as agreed.
        return checkBox == null || checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    public void setCheckboxVisible(boolean visible) {
        if (checkBox != null) {
            checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The checkbox's place on screen. */
    public int[] getLocation() {
        int[] location = new int[2];
        if (checkBox != null) {
            checkBox.getLocationOnScreen(location);
        }
        // Without a checkbox the location stays {0, 0}.
        return location;
    }

    public int[] getCheckPos() {
        return getLocation();
    }

    public int[] getCheckboxPositions() {
        return getLocation();
    }

    /** The login ways below the form go only while the box is checked. */
    public void attach(VisibilityCallback callback) {
        listener = callback;
        // The callback hears the current state at once, so the ways below start out matching the
        // box. The callback must not be null.
        callback.onVisibilityChanged(isChecked());
    }

    public void attachLoginOptions(VisibilityCallback callback) {
        attach(callback);
    }

    public void bindLoginOptions(VisibilityCallback callback) {
        attach(callback);
    }

    /** Asks the user to check the protocol box (the box is at the given place on screen). */
    public static void showTip(Activity activity, int[] location) {
        MessageNotifier.getInstance().show(activity, activity.getString(R.string.qaccount_protocol_not_checked_tip));
    }
}
