package permissionui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 * Hands a request's outcome on to its callback; when a permission was refused it first tells the
 * user why it is needed (the given reason, or that the permissions were not granted).
 */
public class PermissionInterceptor implements OnPermissionInterceptor {
    public final String reason;

    public PermissionInterceptor() {
        this(null);
    }

    public PermissionInterceptor(String reason) {
        this.reason = reason;
    }

    @Override
    public void onRequestPermissionEnd(Activity activity, List<IPermission> grantedList,
                                       List<IPermission> deniedList, OnPermissionCallback callback) {
        if (activity != null && !deniedList.isEmpty()) {
            Toast.makeText(activity, TextUtils.isEmpty(reason) ? "授权失败，请正确授予权限" : reason, Toast.LENGTH_SHORT).show();
        }
        if (callback != null) {
            callback.onResult(grantedList, deniedList);
        }
    }
}
