/*
 * Keeps a map from package name to the rights of each calling app. The map is loaded from a JSON
 * file in the app's files dir when the store is built, and written back only when save is called.
 * checkCaller verifies the caller's package on each request and answers error 10002/20007 when
 * verification fails. Otherwise it reports the kept rights, or the rights the verifier derives,
 * which it then caches. The store's own methods lock on the instance, but the public map can be
 * reached without that lock.
 */
package authstore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import clientauth.CallerVerifier;
import clientauth.PermissionInfo;

/**
 * The rights of the apps that called the account service, kept in a file of the app. An unknown
 * caller gets the rights its signature earns (CallerVerifier) until the account server says more.
 */
public class CallerPermissionStore {
    public final File file;
    public final Map<String, PermissionInfo> permissions = new HashMap<String, PermissionInfo>();

    public CallerPermissionStore(Context context, String fileName) {
        file = new File(context.getFilesDir(), fileName);
        load();
    }

    public synchronized PermissionInfo getPermission(String packageName) {
        return permissions.get(packageName);
    }

    public synchronized void putPermission(String packageName, PermissionInfo info) {
        permissions.put(packageName, info);
    }

    /**
     * Checks the caller on every call and hands on its rights; an app that isn't installed is
     * refused, even when rights are kept for it.
     */
    public void checkCaller(Context context, String packageName, PackageManager packageManager,
                            ResultCallback callback) throws RemoteException {
        PermissionInfo info = getPermission(packageName);
        CallerVerifier verifier = new CallerVerifier(packageName);
        if (!verifier.verify(context)) {
            callback.onError(10002, 20007, packageName);
            return;
        }
        // Rights kept from an earlier call or from the file win over the verifier's. Only an
        // unknown caller gets the verifier's rights, held in memory until save.
        if (info == null) {
            info = verifier.getPermissionInfo();
            putPermission(packageName, info);
        }
        callback.onVerified(info);
    }

    public void queryCaller(Context context, String packageName, PackageManager packageManager,
                            ResultCallback callback) throws RemoteException {
        checkCaller(context, packageName, packageManager, callback);
    }

    /**
     * Rewrites the whole file as one JSON object keyed by package name; any failure is swallowed,
     * so a caller cannot tell whether the file was written.
     */
    public synchronized void save(Context context) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, PermissionInfo> entry : permissions.entrySet()) {
                json.put(entry.getKey(), entry.getValue().toJson());
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {
        }
    }

    synchronized void load() {
        if (!file.isFile()) {
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // Reads the file in one call sized to its length. A read of -1 on an empty file
            // becomes an empty string through Math.max. Any parse error stops loading and keeps
            // the entries already put.
            byte[] bytes = new byte[(int) file.length()];
            int read = in.read(bytes);
            JSONObject json = new JSONObject(new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                permissions.put(key, PermissionInfo.fromJson(json.getJSONObject(key)));
            }
        } catch (Exception ignored) {
        }
    }
}
