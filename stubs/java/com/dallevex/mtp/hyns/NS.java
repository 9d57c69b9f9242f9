// Stand-in for the live-streaming SDK's network service, whose launch servers can't be had: the launch
// API knows no client address.
package com.dallevex.mtp.hyns;

import com.dallevex.mtp.hyns.api.NSLaunchApi;

public final class NS {
    private static final NSLaunchApi LAUNCH = new NSLaunchApi() {
        @Override
        public String getClientIp() {
            return "";
        }
    };

    private NS() {
    }

    public static <T> T get(Class<T> api) {
        if (api == NSLaunchApi.class) {
            return api.cast(LAUNCH);
        }
        throw new IllegalArgumentException("no stand-in for " + api.getName());
    }
}
