package app.compat;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** True when the system would still show its dialog for the permission (it was refused, but not for good). */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
