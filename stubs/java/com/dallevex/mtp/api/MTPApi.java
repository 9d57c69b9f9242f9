// Stand-in for the live-streaming SDK's base services (MTP): the application it runs in (set when the
// SDK is started, see HuyaBerry.init) and its log, written to the Android log.
package com.dallevex.mtp.api;

import android.app.Application;
import android.util.Log;

public final class MTPApi {
    public static final ContextApi CONTEXT = new ContextApi();
    public static final LoggerApi LOGGER = new LoggerApi();

    private MTPApi() {
    }

    public static final class ContextApi {
        private volatile Application application;

        public Application getApplication() {
            return application;
        }

        public void setApplication(Application application) {
            this.application = application;
        }
    }

    public static final class LoggerApi {
        public void info(String tag, String message) {
            Log.i(tag, message);
        }

        public void error(String tag, Throwable t) {
            Log.e(tag, "", t);
        }
    }
}
