package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.manager.AlreadyRequestPermissionsManager;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for XXPermissions (library not served): asks Android for the permissions that are not
 * granted yet, through a headless fragment of the activity, and reports which were granted and
 * which denied. The description is told when the system dialog opens and closes; the interceptor
 * sees the outcome before the callback.
 */
public final class XXPermissions {
    private final Context context;
    private final List<IPermission> permissions = new ArrayList<>();
    private OnPermissionDescription description;
    private OnPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(IPermission permission) {
        if (permission != null) {
            permissions.add(permission);
        }
        return this;
    }

    public XXPermissions description(OnPermissionDescription description) {
        this.description = description;
        return this;
    }

    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        FragmentActivity activity = findActivity(context);
        OnPermissionInterceptor finisher = interceptor != null ? interceptor : new OnPermissionInterceptor() {
        };
        List<IPermission> missing = new ArrayList<>();
        for (IPermission permission : permissions) {
            if (!permission.isGrantedPermission(context, false)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || activity == null || activity.isFinishing()) {
            List<IPermission> granted = new ArrayList<>(permissions);
            granted.removeAll(missing);
            finisher.onRequestPermissionEnd(activity, granted, missing, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.missing = missing;
        fragment.finisher = finisher;
        fragment.callback = callback;
        // Every missing permission goes through the system's runtime permission dialog here,
        // special permissions included; the library sends special permissions to their own
        // settings pages instead.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Asks for the missing permissions once it is attached, then removes itself.
     */
    public static final class RequestFragment extends Fragment {
        static final String TAG = "XXPermissions.RequestFragment";
        XXPermissions request;
        List<IPermission> missing;
        OnPermissionInterceptor finisher;
        OnPermissionCallback callback;

        private final ActivityResultLauncher<String[]> launcher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            String[] names = new String[missing.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = missing.get(i).getPermissionName();
                AlreadyRequestPermissionsManager.addAlreadyRequested(missing.get(i));
            }
            if (request.description != null) {
                request.description.onRequestPermissionStart(requireActivity(), missing);
            }
            launcher.launch(names);
        }

        private void onResult(@NonNull Map<String, Boolean> results) {
            Activity activity = getActivity();
            if (request.description != null && activity != null) {
                request.description.onRequestPermissionEnd(activity, missing);
            }
            List<IPermission> granted = new ArrayList<>();
            List<IPermission> denied = new ArrayList<>();
            for (IPermission permission : request.permissions) {
                if (permission.isGrantedPermission(request.context, false)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            finisher.onRequestPermissionEnd(activity, granted, denied, callback);
        }
    }
}
