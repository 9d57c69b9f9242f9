/*
 * A bound service whose lifecycle and binder come from a ServiceScanner. The scanner is enabled in
 * onCreate and disabled in onDestroy, and onBind returns whatever binder it gives for the intent.
 */
package com.qihoo360.accounts.sso.svc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import accountservice.ServiceScanner;

public class AccountService extends Service {

    public ServiceScanner serviceHelper;

    @Override
    public void onCreate() {
        serviceHelper = new ServiceScanner(this);
        serviceHelper.enable();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        serviceHelper.disable();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return serviceHelper.onBind(intent);
    }
}
