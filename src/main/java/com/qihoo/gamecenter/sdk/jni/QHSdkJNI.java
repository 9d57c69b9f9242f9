/*
 * Wraps the native library qhsdk. It loads the library lazily, and each accessor loads it first
 * and then calls the matching native method, swallowing any Throwable. Every method is
 * synchronized on the class, so loading and native calls never overlap.
 */
package com.qihoo.gamecenter.sdk.jni;

public class QHSdkJNI {
    private static boolean sInited = false;

    public synchronized static  void initJni() {
        if (!sInited) {
            try {
                // If loading throws, sInited stays false and the next call tries again.
                System.loadLibrary("qhsdk");
                sInited = true;
            } catch (Throwable t) {
            }
        }
    }
    
    public synchronized static void setData_So(String instruction) {
        initJni();
        try {
            setData(instruction);
        } catch (Throwable t) {
        }
    }

    /**
     * Returns null when the library failed to load or the native call threw.
     */
    public synchronized static String getData_So() {
        String compareInfo = null;
        initJni();
        try {
            compareInfo = getData();
        } catch (Throwable e) {
        }
        return compareInfo;
    }

    public native static void setData(String instruction);

    public native static String getData();
    
} // end class
