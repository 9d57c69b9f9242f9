package loginlayout;

import com.qihoo360.accounts.api.util.QHStatManager;

/** Counts events of the login layouts. */
public class StatUtils {

    public static void reportBackPressed() {
        QHStatManager.getInstance().onEvent("sdk_back_button");
    }
}
