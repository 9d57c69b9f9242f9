package tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Opens links of the account pages: in the browser, or on the account web page. */
public class UrlOpener {

    public static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no browser
        }
    }

    /** The arguments of the account web page ("qihoo_account_web_view") for a title and a link. */
    public static Bundle buildBundle(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        return bundle;
    }

    public static Bundle buildWebBundle(String title, String url) {
        return buildBundle(title, url);
    }

    public static Bundle createArgs(String title, String url) {
        return buildBundle(title, url);
    }

    public static Bundle buildArguments(String title, String url) {
        return buildBundle(title, url);
    }
}
