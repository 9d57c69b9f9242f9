/*
 * Binds to the account service at construction and keeps the binder's AccountManager in a volatile
 * field while connected. Connection, disconnection and a failed bind all reach the listener by
 * posting to a Handler on the given looper, so the listener runs on that looper's thread. The
 * account methods copy the field into a local once, so a concurrent disconnect can't null it
 * between the check and the call. While not connected they return false or null instead of calling
 * the service.
 */
package account.sso;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.qihoo360.accounts.sso.svc.AccountService;

import accounts.ipc.Account;
import accounts.ipc.AccountManager;
import connection.ServiceConnectionListener;

/**
 * Binds to the account service and shares accounts through it: attach adds an account to the
 * shared list, detach removes it, getAccounts reads the list. The listener hears of the connection
 * on the given looper.
 */
public class SsoServiceClient implements ServiceConnection {
    /**
     * The cause passed to onServiceDisconnected when the system drops the connection.
     */
    public static final int CAUSE_DISCONNECTED = 1;
    /** The version of the service's interface this client speaks; the service needs 1 or more. */
    public static final int SDK_VERSION = 1;

    public final Context context;
    public final ServiceConnectionListener listener;
    public final Handler handler;
    public volatile AccountManager manager;

    public SsoServiceClient(Context context, ServiceConnectionListener listener, Looper looper) {
        // Binding through the application context keeps the connection from holding on to a
        // shorter-lived context.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.handler = new Handler(looper);
        Intent intent = new Intent(this.context, AccountService.class);
        intent.putExtra("sdk_version", SDK_VERSION);
        boolean bound;
        try {
            // bindService can throw SecurityException when this caller may not bind, and that is
            // handled the same way as a refused bind.
            bound = this.context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            // The failure is posted rather than called here, so the listener hears of it after the
            // constructor returns and on the listener's looper.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SsoServiceClient.this.listener.onServiceFailed();
                }
            });
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        manager = AccountManager.Stub.asInterface(service);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onServiceConnected();
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        manager = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onServiceDisconnected(CAUSE_DISCONNECTED);
            }
        });
    }

    public boolean attachAccount(Account account) throws RemoteException {
        AccountManager m = manager;
        // Attaching goes through verifyAccount, and the result is false both when not connected
        // and when the service refuses.
        return m != null && m.verifyAccount(account, context.getPackageName(), null);
    }

    public boolean detachAccount(Account account) throws RemoteException {
        AccountManager m = manager;
        if (m == null) {
            return false;
        }
        // The service's answer isn't checked: any call that doesn't throw counts as detached.
        m.updateAccount(account, context.getPackageName(), null);
        return true;
    }

    public Account[] getAccounts() throws RemoteException {
        AccountManager m = manager;
        // While not connected this returns null, not an empty array.
        return m == null ? null : m.getAccounts(context.getPackageName(), null);
    }

    public void disconnect() {
        manager = null;
        try {
            // unbindService throws IllegalArgumentException when not bound, as after a failed bind
            // or a second disconnect, so ignoring it lets disconnect be called more than once.
            context.unbindService(this);
        } catch (IllegalArgumentException ignored) {
            // not bound
        }
    }
}
