/*
 * Checks which requested permissions are missing. If any are and the activity can host fragments,
 * it adds a view-less RequestFragment that launches the system dialog and reports back. Both paths
 * call the callback with PermissionItem lists built from the requested names and from those not
 * granted. Calls to permissions add to one list, and nothing is asked until request is called.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.model.PermissionItem;
import permissionui.PermissionDescription;
import permissionui.PermissionInterceptor;

/**
 * Asks Android for runtime permissions and tells the callback which were granted: at once when
 * all are held already, else after the system dialog (through a page-less fragment).
 */
public final class PermissionRequest {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    public PermissionInterceptor interceptor;
    public PermissionDescription description;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    /**
     * Returns true only when every name is granted; with no names it returns true.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Names add up across calls; a duplicate is kept and reported twice.
     */
    public PermissionRequest permissions(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public PermissionRequest interceptor(PermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public PermissionRequest description(PermissionDescription description) {
        this.description = description;
        return this;
    }

    public void request(PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        // When nothing is missing, the callback runs at once with an empty denied list. An
        // activity that is not a FragmentActivity cannot host the fragment. It gets the same
        // immediate answer, with the missing permissions reported as denied and no dialog shown.
        if (missing.isEmpty() || !(activity instanceof FragmentActivity)) {
            callback.onResult(items(permissions), items(missing));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.callback = callback;
        // The fragment gets its inputs through fields, not arguments. If the system recreates it,
        // they are null, which onCreate handles.
        fragment.missing = missing.toArray(new String[0]);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "permission_request").commitAllowingStateLoss();
    }

    private static List<PermissionItem> items(List<String> names) {
        List<PermissionItem> items = new ArrayList<>();
        for (String name : names) {
            items.add(new PermissionItem(name));
        }
        return items;
    }

    /** Holds the system permission dialog's result for one request. */
    public static final class RequestFragment extends Fragment {
        PermissionRequest request;
        PermissionCallback callback;
        String[] missing;
        private ActivityResultLauncher<String[]> launcher;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // registerForActivityResult must be called before the fragment starts, so the launcher
            // is made here and only launched in onStart.
            launcher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
            // missing is null when the system recreated the fragment without its request. The
            // fragment then removes itself rather than staying attached with nothing to ask.
            if (missing == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            if (missing != null) {
                launcher.launch(missing);
                // Clearing it keeps later onStart calls, such as after returning from the
                // background, from opening the dialog again.
                missing = null;
            }
        }

        /**
         * The dialog's result map is not used. Each requested permission is checked again, so ones
         * already held count as granted and the denied list reflects the current state. The
         * fragment then removes itself.
         */
        private void onResult(Map<String, Boolean> results) {
            List<String> denied = new ArrayList<>();
            for (String permission : request.permissions) {
                if (!isGranted(requireContext(), permission)) {
                    denied.add(permission);
                }
            }
            callback.onResult(items(request.permissions), items(denied));
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
