package permissionui;

/**
 * Why the location permission is asked for, given to the permission request of LocationHelper2.
 */
public class PermissionReason {
}
