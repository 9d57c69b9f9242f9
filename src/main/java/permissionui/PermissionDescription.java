package permissionui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionDescription;
import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 * Tells the user why permissions are asked for while the system asks for them; without a message
 * it tells nothing.
 */
public class PermissionDescription implements OnPermissionDescription {
    public final String message;

    public PermissionDescription() {
        this(null);
    }

    public PermissionDescription(String message) {
        this.message = message;
    }

    @Override
    public void onRequestPermissionStart(Activity activity, List<IPermission> requestList) {
        if (activity != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
