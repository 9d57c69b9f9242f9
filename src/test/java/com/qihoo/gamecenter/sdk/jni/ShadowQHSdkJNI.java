package com.qihoo.gamecenter.sdk.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Plays the device's native library (libqhsdk) under Robolectric: the one string it stores is
 * kept in memory for the test.
 */
@Implements(QHSdkJNI.class)
public class ShadowQHSdkJNI {
    private static String data;

    @Implementation
    protected static void setData(String instruction) {
        data = instruction;
    }

    @Implementation
    protected static String getData() {
        return data;
    }

    @Resetter
    public static void reset() {
        data = null;
    }
}
