// Stand-in for the live-streaming SDK's helper that opens a link in the system's handler for it.
package com.dallevex.live.utils.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class StartSystemActivity {
    private StartSystemActivity() {
    }

    public static void web(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w("StartSystemActivity", "nothing opens " + url);
        }
    }
}
