// Stand-in for the live-streaming SDK's network monitor (MTP): made for the application; callers only
// hold it.
package com.dallevex.mtp.utils;

import android.app.Application;

public class NetworkMonitor {
    private final Application application;

    public NetworkMonitor(Application application) {
        this.application = application;
    }
}
