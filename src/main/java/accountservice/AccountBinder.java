/*
 * Serves account operations to calling packages over Binder, guarded by per-package permissions.
 * Most account methods first reject work while a stop flag file exists, then call
 * checkPermissions, which asks CallerPermissionStore to verify the caller and raises
 * SecurityException when a required bit is missing, and only then delegate to AccountsManager.
 * queryAccount verifies a caller, stores its PermissionInfo and posts a message to the Handler.
 * The Handler runs authorizePackage, which sends the package's first signature to CSAuth, and
 * AuthCallback then writes the returned permission into the same store. The store is kept in
 * memory and written out by save, including on close.
 */
package accountservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.CSAuth;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.CsAuthResult;
import com.qihoo360.accounts.api.auth.p.model.CsAuthServer;
import com.qihoo360.accounts.base.utils.BinderUtils;
import com.qihoo360.accounts.base.utils.ServiceFileUtils;

import accounts.ipc.Account;
import accounts.ipc.AccountManager;
import accounts.ipc.AmResponse;
import app.accounts.AccountsManager;
import clientauth.PermissionInfo;
import authstore.PackageSignatures;
import authstore.ResultCallback;
import authstore.CallerPermissionStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * AccountManagerService interface implements.
 */
public class AccountBinder extends AccountManager.Stub {

    public static final String TAG = AccountBinder.class.getSimpleName();

    public final Context context;
    public AccountsManager store;
    public final PackageManager packageManager;
    /**
     * Permissions keyed by package name; queryAccount and the authorization callback write it,
     * checkPermissions reads it, and changes reach disk only when save is called.
     */
    public CallerPermissionStore permissionStore;

    /**
     * Resolved once at construction; each guarded call checks whether the file exists.
     */
    public final File stopFlagFile;

    public AccountBinder(Context context, AccountsManager store) {
        this.context = context;
        this.store = store;
        packageManager = context.getPackageManager();
        permissionStore = new CallerPermissionStore(context, "D98CAC33C34F4862DBC7B7F2B8B568DB.dat");

        stopFlagFile = ServiceFileUtils.getStopFlagFile(context);

    }

    /**
     * A null path counts as enabled; only an existing file disables the service.
     */
    public final void checkNotDisabled() {
        if (stopFlagFile != null && stopFlagFile.exists()) {
            throw new IllegalStateException("disabled service do nothing");
        }
    }

    @Override
    public boolean isAvailable() {
        // Returns true even while the stop flag file exists.
        return true;
    }

    @Override
    public boolean verifyAccount(Account account, String packageName, AmResponse response)
            throws RemoteException {

        // 验证登录的platform
        if (!account.getPlatform().equals("default_360")) {
            return false;
        }
        // The platform test runs before the disabled and permission checks, so a non "default_360"
        // account returns false even on a disabled service or for a caller without rights;
        // otherwise the account goes to store.addAccount under the write bit.
        checkNotDisabled();
        checkPermissions(packageName, 8, response);

        return store.addAccount(account, packageName);
    }

    @Override
    public void execute(Bundle params, String packageName, AmResponse response)
            throws RemoteException {
        // Throws for every input, so callers must not rely on this entry point.
        throw new RuntimeException(
                "The interface:addAccount without implementation, not available!");
    }

    @Override
    public void sendAccountRequest(Account account, String key,
                                   String value, String packageName, AmResponse response)
            throws RemoteException {

        checkNotDisabled();

        checkPermissions(packageName, 8, response);

        // For a null or empty key, a call without a response object gets IllegalArgumentException;
        // with one, it gets error 10002/20015; either way nothing is stored.
        if (TextUtils.isEmpty(key)) {
            if (response == null) {
                throw new IllegalArgumentException("key is null!");
            } else {
                reportError(response, 10002, 20015, null);
            }
            return;
        }

        // Limit is on length: a 128-character value is stored, a 129-character one is reported as
        // 20018, or dropped silently when response is null. A null value passes through to
        // setUserData.
        if (value != null && value.length() > 128) {
            if (response != null) {
                reportError(response, 10002, 20018, null);
            }
            return;
        }

        store.setUserData(account, key, value);
    }

    @Override
    public Account[] getAccounts(String packageName, AmResponse response)
            throws RemoteException {

        checkNotDisabled();

        checkPermissions(packageName, 4, response);
        // Needs only the read bit and passes the caller's package name to the store.
        return store.getAccounts(packageName);
    }

    @Override
    public void updateAccount(Account account, String packageName, AmResponse response)
            throws RemoteException {

        checkNotDisabled();

        checkPermissions(packageName, 8, response);
        // Despite the method name, this removes the account from the store, after the write-bit
        // check.
        store.removeAccount(account);
    }

    @Override
    public boolean checkAccount(Account account, String packageName,
                                AmResponse response) throws RemoteException {

        checkNotDisabled();

        checkPermissions(packageName, 8, response);

        // Removes the user data stored for this account and calling package and returns the
        // store's result.
        return store.removeUserData(account, packageName);
    }

    @Override
    public String getAuthToken(Account account, String key,
                               String packageName, AmResponse response) throws RemoteException {
        checkNotDisabled();

        checkPermissions(packageName, 4, response);
        // Same empty-key handling as sendAccountRequest, except that the method then returns null.
        if (TextUtils.isEmpty(key)) {
            if (response == null) {
                throw new IllegalArgumentException("[getUserData] key is empty");
            } else {
                reportError(response, 10002, 20015, null);
            }
            return null;
        }

        return store.getUserData(account, key);
    }

    /**
     * Runs on the Handler thread after a successful queryAccount. An empty package name or an
     * empty client key ends it with nothing stored.
     */
    public final void authorizePackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        ClientAuthKey clientAuthKey = ClientAuthKey.getInstance();
        if (clientAuthKey.isEmpty()) {
            return;
        }

        List<CsAuthServer> servers = new ArrayList<CsAuthServer>();

        CsAuthServer server = new CsAuthServer();
        String[] signatures = PackageSignatures.getSignatures(context, packageName);
        // The package name's hashCode becomes the id that AuthCallback later compares with the
        // server's answer; if the package info lookup throws, ver stays unset and the request is
        // still sent.
        if (signatures != null && signatures.length > 0) {
            server.sig = signatures[0];
            server.id = packageName.hashCode();
            server.pkg = packageName;
            try {
                PackageInfo pi = BinderUtils.getPackageInfo(
                        context.getPackageManager(), packageName,
                        0);
                server.ver = Integer.toString(pi.versionCode);
            } catch (Throwable ignore) {
            }
            servers.add(server);

            AuthCallback callback = new AuthCallback(server);
            CSAuth auth = new CSAuth(context, clientAuthKey, callback);
            auth.authServer(CsAuthServer.toJson(servers));
        } else {
            // Without a signature the package gets the default permission in memory only; nothing
            // is saved here.
            PermissionInfo info = PermissionInfo.createDefault(packageName);
            permissionStore.putPermission(packageName, info);
        }
    }

    /**
     * Keeps the server entry it was created for, so the reply can be matched by id and stored
     * under that package.
     */
    public class AuthCallback implements CSAuth.IAuthListener {

        public CsAuthServer server;

        public AuthCallback(CsAuthServer server) {
            this.server = server;
        }

        /**
         * Fallback path: the package gets the default permission, and the store is written to
         * disk.
         */
        public final void saveAndNotify() {
            PermissionInfo permission = PermissionInfo.createDefault(server.pkg);
            permissionStore.putPermission(server.pkg, permission);

            permissionStore.save(context);
        }

        @Override
        public void onAuthFailed(int resultCode, int errNo, String errMsg) {

        }

        @Override
        public void onAuthSuccess(List<CsAuthResult> results) {
            // Only the first result counts. An empty or null list, or a first result whose id
            // differs from the package name hash, stores the default; a matching id stores flags,
            // values and body from the reply.
            if (results != null && results.size() > 0) {
                CsAuthResult r = results.get(0);
                if (server.id != r.id) {
                    saveAndNotify();
                    return;
                }

                PermissionInfo info = new PermissionInfo(r.id, r.flags,
                        r.values, r.body);
                permissionStore.putPermission(server.pkg, info);

                permissionStore.save(context);
                return;
            } else {
                saveAndNotify();
            }

        }
    };

    private static final int MESSAGE_AUTHORIZE = 1;
    /**
     * The no-argument constructor ties this Handler to the Looper of the thread that builds
     * AccountBinder, so authorizePackage runs there, not on the Binder thread.
     */
    public final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_AUTHORIZE) {
                String packageName = (String) msg.obj;
                authorizePackage(packageName);
            }
        };
    };

    @Override
    public void queryAccount(final String packageName, final AmResponse response)
            throws RemoteException {

        // Errors and plain results from verification are passed straight to the caller's response,
        // when it is given.
        permissionStore.queryCaller(context, packageName, packageManager, new ResultCallback() {

            @Override
            public void onError(int subCom, int errno, String errMsg)
                    throws RemoteException {
                if (response != null) {
                    response.onError(subCom, errno, errMsg);
                }
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                if (response != null) {
                    response.onResult(result);
                }
            }

            @Override
            public void onVerified(PermissionInfo info) throws RemoteException {
                // A caller without client permission has its entry replaced by the default and
                // receives 10002/20008 with message "20020".
                if (!info.hasClientPermission()) {
                    PermissionInfo defaultInfo = PermissionInfo.createDefault(packageName);
                    permissionStore.putPermission(packageName, defaultInfo);

                    if (response != null) {
                        response.onError(10002, 20008, Integer
                                .toString(20020));
                    }
                    return;
                }
                ClientAuthKey clientAuthKey = ClientAuthKey.getInstance();
                // With no client key, the caller gets message "20021" and nothing is stored.
                if (clientAuthKey.isEmpty()) {
                    if (response != null) {
                        response.onError(10002, 20008, Integer
                                .toString(20021));
                    }
                    return;
                }
                PermissionInfo permissionInfo = permissionStore.getPermission(packageName);
                // An existing entry that lacks client permission takes precedence over the newly
                // verified info, and the same "20021" error is returned.
                if (permissionInfo != null && !permissionInfo.hasClientPermission()) {
                    if (response != null) {
                        response.onError(10002, 20008, Integer
                                .toString(20021));
                    }
                    return;
                } else {
                    permissionStore.putPermission(packageName, info);

                    if (response != null) {
                        response.onResult(null);
                    }
                }

                // Reached only on the success path, and posted to the Handler, so the response
                // arrives before server authorization runs.
                handler.obtainMessage(MESSAGE_AUTHORIZE, packageName)
                        .sendToTarget();
            }

        });
    }

    public void close() {
        // Writes the in-memory permissions so that entries stored without a save are kept.
        if (permissionStore != null) {
            permissionStore.save(context);
        }
    }

    // permission bit 4 requires read permission, bit 8 requires write permission
    public final void checkPermissions(String packageName, final int permission, final AmResponse response)
            throws RemoteException {

        // Each failing callback reports an error when a response is given and then throws
        // SecurityException. With permission 8, (8 & 4) is 0, so read is skipped and write is
        // checked; 12 checks both.
        permissionStore.checkCaller(context, packageName, packageManager, new ResultCallback() {

            @Override
            public void onError(int subCom, int errno, String errMsg)
                    throws RemoteException {
                if (response != null) {
                    reportError(response, subCom, errno, errMsg);
                }
                throw new SecurityException("Permission Deny: caller verification failed");
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                if (response != null) {
                    response.onResult(result);
                }
            }

            @Override
            public void onVerified(PermissionInfo info) throws RemoteException {

                if (!info.hasClientPermission()) {
                    if (response != null) {
                        reportError(response, 10002, 20009, null);
                    }
                    throw new SecurityException("Permission Deny: Need client permission");
                }

                if ((permission & 4) != 0 && !info.hasReadPermission()) {
                    if (response != null) {
                        reportError(response, 10002, 20010, null);
                    }
                    throw new SecurityException("Permission Deny: Need read permission");
                }
                if ((permission & 8) != 0 && !info.hasWritePermission()) {
                    if (response != null) {
                        reportError(response, 10002, 20011, null);
                    }
                    throw new SecurityException("Permission Deny: Need write permission");
                }
            }

        });
    }

    /**
     * RemoteException from a dead client is swallowed, so the SecurityException thrown after
     * reporting is not replaced by it.
     */
    public final void reportError(AmResponse response, int subCom, int errorQid, String errMsg) {
        try {
            response.onError(subCom, errorQid, errMsg);
        } catch (RemoteException ignore) {
        }
    }

}
