package permissionui;

import android.Manifest;

/**
 * The location permissions LocationHelper2 asks for, with the note that says why.
 */
public class LocationPermissionItem {
    public final String note;

    public LocationPermissionItem(String note) {
        this.note = note;
    }

    public String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }
}
