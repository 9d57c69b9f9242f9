package permissionset;

import android.Manifest;

/**
 * The permissions a feature asks for together.
 */
public final class PermissionSet {

    private PermissionSet() {
    }

    public static String[] recordAudio() {
        return new String[] {Manifest.permission.RECORD_AUDIO};
    }
}
