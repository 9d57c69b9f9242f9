package loginlayout;

import android.view.View;

import account.login.BaseFragment2;

/** The protocol row of the overseas pages. */
public class ProtocolHelper extends ProtocolView {

    public ProtocolHelper(BaseFragment2 fragment, View rootView, String licenseUrl, String privacyUrl) {
        super(fragment, rootView, licenseUrl, privacyUrl);
    }
}
