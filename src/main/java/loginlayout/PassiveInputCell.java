/*
 * Builds a column of buttons, one for each login way in a comma-separated list of type names, and
 * hands a tap on any button to the listener with that way's name and view factory. setItems may be
 * called again at any time. The listener may be set before or after setItems, because it is read
 * only when a button is tapped.
 */
package loginlayout;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import account.login.BaseFragment2;
import account.login2.LoginType;
import account.login2.LoginTypeRegistry;
import account.ui.AuthView;
import res.Ids;
import resource.ResourceUtils;

/**
 * The login ways of the passive login page: one button for each way the caller names
 * (comma-separated login type names, e.g. "PhonePwd,weixin"); a tap hands the way to the listener.
 */
public class PassiveInputCell {
    public final BaseFragment2 fragment;
    public final LinearLayout itemsView;
    public AuthView.OnAuthClickListener authListener;

    public PassiveInputCell(BaseFragment2 fragment, View rootView) {
        this.fragment = fragment;
        this.itemsView = rootView.findViewById(Ids.passive_items);
    }

    public void setItems(String items) {
        // Clearing first makes each call replace the buttons of the last call rather than add to
        // them, so an empty or null list leaves the column empty.
        itemsView.removeAllViews();
        if (TextUtils.isEmpty(items)) {
            return;
        }
        // Each name is trimmed, so "PhonePwd, weixin" gives the same two ways as
        // "PhonePwd,weixin". A repeated name gives a second button.
        for (String name : items.split(",")) {
            final LoginType loginType = LoginTypeRegistry.getInstance().createLoginType(name.trim());
            // A name the registry cannot turn into a login type is skipped and gets no button.
            if (loginType == null) {
                continue;
            }
            Button button = new Button(fragment.getAppViewActivity());
            button.setText(ResourceUtils.getString(fragment.getAppViewActivity(), loginType.getLabelRes()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (authListener != null) {
                        authListener.onAuthClick(loginType.getName(), loginType.getViewFactory());
                    }
                }
            });
            itemsView.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setAuthListener(AuthView.OnAuthClickListener listener) {
        authListener = listener;
    }
}
