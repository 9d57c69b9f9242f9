package loginlayout;

import android.os.Bundle;
import android.view.View;

import account.login.BaseFragment2;
import res.Ids;

/** The title bar of an account page: the header, with a progress mark for pages that load. */
public class TitleBar extends HeaderHelper {
    public final View loadingView;

    public TitleBar(BaseFragment2 fragment, View rootView, Bundle arguments) {
        super(fragment, rootView, arguments);
        loadingView = rootView.findViewById(Ids.header_loading);
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
