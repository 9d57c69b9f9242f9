/*
 * verify decides whether the named app is accepted and stores the rights it gets, which
 * getPermissionInfo then returns. The field holds null before the first call and after a
 * rejection.
 */
package clientauth;

import android.content.Context;

import java.util.Arrays;

import authstore.PackageSignatures;

/**
 * Checks an app that offers or uses the account service: it must be installed, and this app and an
 * app signed like it are trusted with everything.
 */
public class CallerVerifier {
    public final String packageName;
    public PermissionInfo permissionInfo;

    public CallerVerifier(String packageName) {
        this.packageName = packageName;
    }

    public boolean verify(Context context) {
        // This app itself gets all four rights without reading any signatures.
        if (packageName.equals(context.getPackageName())) {
            permissionInfo = new PermissionInfo(packageName.hashCode(), PermissionInfo.CLIENT
                    | PermissionInfo.SERVICE_TRUSTED | PermissionInfo.READ | PermissionInfo.WRITE, "", "");
            return true;
        }
        String[] theirs = PackageSignatures.getSignatures(context, packageName);
        // An app whose signatures can't be read is rejected. The stored rights are cleared so an
        // earlier result can't be read by mistake.
        if (theirs == null) {
            permissionInfo = null;
            return false;
        }
        String[] ours = PackageSignatures.getSignatures(context, context.getPackageName());
        // Arrays.equals needs the same signatures in the same order. If this app's own signatures
        // can't be read, the caller only gets the client-only default.
        boolean sameSigner = ours != null && Arrays.equals(ours, theirs);
        permissionInfo = sameSigner
                ? new PermissionInfo(packageName.hashCode(), PermissionInfo.CLIENT | PermissionInfo.SERVICE_TRUSTED
                        | PermissionInfo.READ | PermissionInfo.WRITE, "", "")
                : PermissionInfo.createDefault(packageName);
        return true;
    }

    public PermissionInfo getPermissionInfo() {
        return permissionInfo;
    }
}
