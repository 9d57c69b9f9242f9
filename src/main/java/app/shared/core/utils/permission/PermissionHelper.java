package app.shared.core.utils.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

import app.model.PermissionItem;
import kotlin.jvm.functions.Function2;

/** Asks for runtime permissions by name, and deals with the ones that were refused. */
public final class PermissionHelper {
    public static final PermissionHelper INSTANCE = new PermissionHelper();

    private PermissionHelper() {
    }

    /** The callback gets the refused permissions' names and whether all were granted. */
    public final void request(Activity activity, ArrayList<String> permissions,
                              Function2<? super ArrayList<String>, ? super Boolean, ?> callback) {
        XXPermissions request = XXPermissions.with(activity);
        for (String permission : permissions) {
            request.permission(new PermissionItem(permission));
        }
        request.request((granted, denied) -> {
            ArrayList<String> deniedNames = names(denied);
            callback.invoke(deniedNames, deniedNames.isEmpty());
        });
    }

    /**
     * Permissions refused for good can only be granted in the app's settings page, which opens, and
     * the callback gets (true, false); otherwise they are asked for once more and the callback gets
     * (false, whether all are granted now).
     */
    public final void handleDenied(Activity activity, ArrayList<String> denied,
                                   Function2<? super Boolean, ? super Boolean, ?> callback) {
        for (String permission : denied) {
            if (new PermissionItem(permission).isDoNotAskAgainPermission(activity)) {
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
                callback.invoke(true, false);
                return;
            }
        }
        request(activity, denied, (stillDenied, allGranted) -> callback.invoke(false, allGranted));
    }

    private static ArrayList<String> names(List<IPermission> permissions) {
        ArrayList<String> names = new ArrayList<>();
        for (IPermission permission : permissions) {
            names.add(permission.getPermissionName());
        }
        return names;
    }
}
