/*
 * Binds the shared header views of an account page once, in the constructor, and fills them later
 * through setters. Each view is looked up by id and may be missing, so every method checks it
 * before use. The subtitle, tips and right text hide when their text is empty, and the title and
 * subtitle prefer a value from the argument bundle over a resource string. Most remaining methods
 * are aliases forwarding to setTitle, setSubTitle, init or setBackClickListener.
 */
package loginlayout;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import account.login.BaseFragment2;
import res.Ids;
import resource.ResourceUtils;
import util.AccountStorage;

/**
 * The header of an account page: its title (from the page's arguments, else the page's own
 * text), a subtitle, tips above the form, a back button (not on the first page) and a close
 * button. Pages name the same operations in several ways; each form is kept.
 */
public class HeaderHelper {
    public final BaseFragment2 fragment;
    public final View rootView;
    public final Bundle arguments;
    public final TextView titleView;
    public final TextView subTitleView;
    public final TextView topTipsView;
    public final TextView rightTextView;
    public final View backButton;
    public final View closeButton;

    public HeaderHelper(final BaseFragment2 fragment, View rootView, Bundle arguments) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.arguments = arguments;
        titleView = rootView.findViewById(Ids.title);
        subTitleView = rootView.findViewById(Ids.sub_title);
        topTipsView = rootView.findViewById(Ids.header_top_tips);
        rightTextView = rootView.findViewById(Ids.header_right_text);
        backButton = rootView.findViewById(Ids.back_button);
        closeButton = rootView.findViewById(Ids.closeButton);
        if (backButton != null) {
            // The page decides whether back shows, and a click goes to the page's backView.
            backButton.setVisibility(fragment.isNotShowBack() ? View.GONE : View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.backView();
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close cancels the whole hosting account activity, not only this page.
                    fragment.getAppViewActivity().cancel();
                }
            });
        }
    }

    /** The title: the argument under key if there is one, else the page's text. */
    public void setTitle(Bundle args, String key, int defaultRes, boolean large) {
        // A null bundle and an empty string under key both fall back to the resource text.
        String title = args == null ? null : args.getString(key);
        if (TextUtils.isEmpty(title)) {
            title = ResourceUtils.getString(fragment.getAppViewActivity(), defaultRes);
        }
        if (titleView != null) {
            titleView.setText(title);
            // Size in sp: 24 for a large title, 18 otherwise.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, large ? 24 : 18);
        }
    }

    public void setTitle(Bundle args, String key, int defaultRes) {
        // The large size follows whether the page is full screen.
        setTitle(args, key, defaultRes, fragment.isFullScreen());
    }

    public void setTitleBar(Bundle args, String key, int defaultRes, boolean large) {
        setTitle(args, key, defaultRes, large);
    }

    public void initHeader(Bundle args, String key, int defaultRes, boolean large) {
        setTitle(args, key, defaultRes, large);
    }

    public void initTitle(Bundle args, String key, int defaultRes, boolean large) {
        setTitle(args, key, defaultRes, large);
    }

    public void updateTitle(Bundle args, String key, int defaultRes, boolean large) {
        setTitle(args, key, defaultRes, large);
    }

    public void configure(Bundle args, String key, int defaultRes, boolean large) {
        setTitle(args, key, defaultRes, large);
    }

    public void setFullPageTitle(Bundle args, String key, int defaultRes) {
        // Always the large 24 sp title.
        setTitle(args, key, defaultRes, true);
    }

    public void setTitle(int res) {
        setTitle(ResourceUtils.getString(fragment.getAppViewActivity(), res));
    }

    /**
     * Unlike the bundle forms, this sets the text only and leaves the size as it is.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleRes(int res) {
        setTitle(res);
    }

    /** The subtitle under the title; empty text hides it. */
    public void setSubTitle(Bundle args, CharSequence text) {
        if (subTitleView != null) {
            subTitleView.setText(text);
            // Empty or null text hides the subtitle, so passing "" is how a page removes it.
            subTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setSubTitle(Bundle args, String key, int defaultRes) {
        String text = args == null ? null : args.getString(key);
        // The bundle's text wins over the resource, e.g. a null bundle shows the resource string.
        setSubTitle(args, TextUtils.isEmpty(text) ? ResourceUtils.getString(fragment.getAppViewActivity(), defaultRes) : text);
    }

    public void setSubtitle(Bundle args, CharSequence text) {
        setSubTitle(args, text);
    }

    public void setSubtitle(Bundle args, String key, int defaultRes) {
        setSubTitle(args, key, defaultRes);
    }

    public void updateSubTitle(Bundle args, CharSequence text) {
        setSubTitle(args, text);
    }

    public void setSubtitleText(Bundle args, CharSequence text) {
        setSubTitle(args, text);
    }

    public void setHeaderText(Bundle args, CharSequence text) {
        setSubTitle(args, text);
    }

    /** Tips above the form, from the arguments' "qihoo_account_bind_mobile_top_tips" or the text. */
    public void setTopTips(Bundle args, String text) {
        String tips = args == null ? null : args.getString("qihoo_account_bind_mobile_top_tips");
        if (TextUtils.isEmpty(tips)) {
            // The bundle's tips win over the given text; when both are empty the tips row hides.
            tips = text;
        }
        if (topTipsView != null) {
            topTipsView.setText(tips);
            topTipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        }
    }

    public void setRightText(Bundle args, String text) {
        if (rightTextView != null) {
            rightTextView.setText(text);
            // Empty text hides the right-side text.
            rightTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setBackClickListener(View.OnClickListener listener) {
        if (backButton != null) {
            // Replaces the listener set in the constructor, so a click no longer calls the page's
            // backView.
            backButton.setOnClickListener(listener);
        }
    }

    public void setBackListener(View.OnClickListener listener) {
        setBackClickListener(listener);
    }

    public void setBackVisible(boolean visible) {
        if (backButton != null) {
            // Overrides the visibility the constructor chose from isNotShowBack.
            backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Applies the arguments that style the header: "qihoo_account_hide_close" hides the close button. */
    public void init(Bundle args) {
        // Only hides: a false or missing flag leaves the close button as it is and never shows one
        // hidden earlier.
        if (closeButton != null && args != null && args.getBoolean("qihoo_account_hide_close", false)) {
            closeButton.setVisibility(View.GONE);
        }
    }

    public void init() {
        // Uses the bundle given to the constructor.
        init(arguments);
    }

    public void initHeader(Bundle args) {
        init(args);
    }

    public void applyArguments(Bundle args) {
        init(args);
    }

    public void applyStyle(Bundle args) {
        init(args);
    }

    public void applyHeaderStyle() {
        init(arguments);
    }

    public void applyTopStyle() {
        init(arguments);
    }

    /** The account last signed in with on this device, or "". */
    public String getLastAccount() {
        // Read from storage on each call through the hosting activity.
        return new AccountStorage(fragment.getAppViewActivity()).getUserName();
    }
}
