/*
 * Collects a scheduler, a LocationPermissionItem and a reason through chained setters. Then
 * onResult asks for the item's location permissions through PermissionRequest and passes the
 * outcome on, on the scheduler when one was set.
 */
package permission;

import android.app.Activity;
import android.content.Context;

import io.reactivex.Scheduler;
import permissionui.LocationPermissionItem;
import permissionui.PermissionReason;

/**
 * The permission request LocationHelper2 makes: the item's permissions are asked of Android, and
 * the answer is handed to the callback on the given scheduler.
 */
public final class ScheduledPermissionRequest {
    private final Context context;
    private Scheduler scheduler;
    private LocationPermissionItem item;
    private PermissionReason reason;

    private ScheduledPermissionRequest(Context context) {
        this.context = context;
    }

    public static ScheduledPermissionRequest with(Context context) {
        return new ScheduledPermissionRequest(context);
    }

    public ScheduledPermissionRequest subscribeOn(Scheduler scheduler) {
        this.scheduler = scheduler;
        return this;
    }

    public ScheduledPermissionRequest requestPermission(LocationPermissionItem item) {
        this.item = item;
        return this;
    }

    public ScheduledPermissionRequest reason(PermissionReason reason) {
        this.reason = reason;
        return this;
    }

    /**
     * The context must be an Activity, and requestPermission must have been called first, since
     * the item's permissions are read here. Without subscribeOn, the callback runs wherever
     * PermissionRequest calls it: at once, or on the fragment's result.
     */
    public void onResult(final PermissionCallback callback) {
        PermissionRequest.with((Activity) context).permissions(item.getPermissions()).request((all, denied) -> {
            if (scheduler == null) {
                callback.onResult(all, denied);
            } else {
                scheduler.scheduleDirect(() -> callback.onResult(all, denied));
            }
        });
    }
}
