/*
 * Manages the account Binder's lifecycle and records which installed packages offer a trusted
 * account service. enable, unless the stop flag file exists, builds AccountsManager and
 * AccountBinder and registers a package-event receiver; disable unregisters it and closes the
 * binder. onBind returns the current binder and, in the background, scans services that handle
 * START_SERVICE, adding trusted ones to skipPackages, which is then published as
 * AccountsManager.broadcastPackages. Package event 3 removes that package's user from the store,
 * so start must have run before events or binds arrive.
 */
package accountservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.base.utils.BinderUtils;
import com.qihoo360.accounts.base.utils.PmEventReceiver;
import com.qihoo360.accounts.base.utils.ServiceFileUtils;

import app.accounts.AccountsManager;
import clientauth.CallerVerifier;
import ssologin.AsyncTaskBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceScanner {

    public final Context context;

    public AccountsManager store;

    /**
     * Copy-on-write list, so the background scan can add entries while other threads read the
     * published reference.
     */
    public List<String> skipPackages = new CopyOnWriteArrayList<String>();

    public ServiceScanner(Context context) {
        this.context = context;
    }

    /**
     * Both the caller verification and the service-trusted flag of its permission must pass.
     */
    public final boolean isTrustedPackage(final String pkg) {
        CallerVerifier verifier = new CallerVerifier(pkg);
        if (!verifier.verify(context)) {
            return false;
        }
        if (!verifier.getPermissionInfo().isServiceTrusted()) {
            return false;
        }
        return true;
    }

    public final void start() {
        // The in-use flag file is set up before the store and binder are created.
        ServiceFileUtils.initInuseFlagFile(context);
        store = new AccountsManager(context);
        binder = new AccountBinder(context, store);

        pmReceiver.registerReceiver(context);
    }

    public final void stop() {
        pmReceiver.unregisterReceiver(context);
        binder.close();
    }

    /**
     * Synchronized, so overlapping scans from several onBind calls run one at a time. Any
     * Throwable ends the scan quietly, and packages added before it remain.
     */
    public final synchronized void scanServices() {
        try {
            List<ResolveInfo> infos = BinderUtils.queryIntentServices(
                    context.getPackageManager(),
                    new Intent("com.qihoo360.accounts.action.START_SERVICE"),
                    PackageManager.GET_META_DATA);
            for (ResolveInfo info : infos) {
                ServiceInfo serviceInfo = info.serviceInfo;
                // Packages already listed are skipped; if a package exposes two matching services,
                // the first adds it and the second is skipped.
                int iii = skipPackages.indexOf(serviceInfo.packageName);
                if (iii >= 0) {
                    continue;
                }
                checkServicePackage(context.getPackageManager(), info,
                        serviceInfo.packageName);
            }
        } catch (Throwable e) {

        }
    }

    public AccountBinder binder;

    public IBinder onBind(Intent intent) {
        // A null intent, an existing stop flag, or an sdk_version below 1 (0 when the extra is
        // absent) yields no binder.
        if (intent == null) {
            return null;
        }

        File flagFile = ServiceFileUtils.getStopFlagFile(context);
        if (flagFile != null && flagFile.exists()) {
            return null;
        } else {
            if (intent
                    .getIntExtra("sdk_version", 0) < 1) {
                return null;
            }
        }

        // The scan runs on the pool, so the binder is returned before skipPackages is complete; it
        // is null if start has not run.
        new AsyncTaskBase<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                scanServices();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                if (skipPackages != null && skipPackages.size() > 0) {
                    for (int i = 0; i < skipPackages.size(); i++) {
                    }
                }
                // Assigns the list itself rather than a copy, so later additions are visible
                // through broadcastPackages.
                AccountsManager.broadcastPackages = skipPackages;
            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);

        return binder;
    }

    public boolean running;

    public void enable() {
        File flagFile = ServiceFileUtils.getStopFlagFile(context);
        boolean buNeng = flagFile != null && flagFile.exists();
        // The running flag makes repeated enable or disable calls start or stop only once.
        if (!buNeng) {
            if (!running) {
                running = true;
                start();
            }
        }
    }

    public void disable() {
        if (running) {
            running = false;
            stop();
        }
    }

    public void checkServicePackage(final PackageManager pm,
            final ResolveInfo info, final String pkgName) {

        String ver = null;
        try {
            ver = info.serviceInfo.metaData
                    .getString("com.qihoo360.accounts.service.VERSION");
        } catch (Throwable ignore) {
        }

        // Missing metadata throws inside the try and leaves ver null, so such services are
        // ignored.
        if (TextUtils.isEmpty(ver)) {
            return;
        }
        try {
            // If the package lookup throws, the per-service stop flag check is skipped, and the
            // package still goes to the trust check.
            BinderUtils.getPackageInfo(pm, pkgName,
                    0);
            File flagFile = ServiceFileUtils.getStopFlagFile(context, info);
            if (flagFile != null && flagFile.exists()) {
                return;
            }
        } catch (Throwable ignore) {
        }

        if (isTrustedPackage(pkgName)) {
            skipPackages.add(pkgName);
        }
    }

    public final PmEventReceiver.IPmEventListener pmListener = new PmEventReceiver.IPmEventListener() {
        @Override
        public void onPackageEvent(int method, String packageName) {
            handlePackageEvent(method, packageName);
        }
    };

    public final PmEventReceiver pmReceiver = new PmEventReceiver(pmListener);

    public final void handlePackageEvent(int method, String packageName) {
        // Only event code 3 is handled; all other codes are ignored.
        if (method == 3) {
            store.removeUser(packageName);
        }
    }
}
