package com.qihoo.gamecenter.sdk.jni;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the device's native library (libqhsdk) under Robolectric: the one string it stores is
 * kept in memory. Each test runs on a new device (a new Application), which starts with nothing
 * stored. robolectric.properties applies it to every run of the app.
 */
@Implements(QHSdkJNI.class)
public class ShadowQHSdkJNI {
    private static Application device;
    private static String data;

    @Implementation
    protected static void setData(String instruction) {
        device = RuntimeEnvironment.getApplication();
        data = instruction;
    }

    @Implementation
    protected static String getData() {
        return device == RuntimeEnvironment.getApplication() ? data : null;
    }
}
