package account.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import tools.UrlOpener;

/**
 * The account-guard app that dynamic passwords need: whether it is installed, and where to get
 * it or open its page.
 */
public class AccountGuardHelper {
    public static final String PACKAGE = "com.qihoo360.mobilesafe.accountguard";

    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void download(Context context, String url) {
        if (url != null && !url.isEmpty()) {
            UrlOpener.open(context, url);
        }
    }

    /** True when the guard can't be opened here: it isn't installed. */
    public static boolean isGuardDisabled(Context context) {
        return !isInstalled(context);
    }

    public static void openGuard(Context context, String url) {
        UrlOpener.open(context, url);
    }
}
