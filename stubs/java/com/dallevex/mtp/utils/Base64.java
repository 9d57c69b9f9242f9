// Stand-in for the live-streaming SDK's base helpers (MTP): Base64 text on one line.
package com.dallevex.mtp.utils;

public final class Base64 {
    private Base64() {
    }

    public static String encodeToString(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
