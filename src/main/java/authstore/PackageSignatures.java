/*
 * Looks up an installed package with its signing certificates and returns the MD5 digest of each
 * certificate's string form, in the order the package manager lists them.
 */
package authstore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.qihoo360.accounts.base.utils.MD5Util;

/** The signing certificates of an installed app, as MD5 hex digests. */
public class PackageSignatures {

    @SuppressWarnings("deprecation")
    public static String[] getSignatures(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return null;
            }
            String[] digests = new String[info.signatures.length];
            for (int i = 0; i < digests.length; i++) {
                Signature signature = info.signatures[i];
                digests[i] = MD5Util.getMD5code(signature.toCharsString());
            }
            return digests;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that isn't installed gives null, the same as a package with no
            // certificates listed, so callers must handle null rather than an empty array.
            return null;
        }
    }
}
