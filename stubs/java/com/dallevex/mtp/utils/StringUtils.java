// Stand-in for the live-streaming SDK's base helpers (MTP): string checks.
package com.dallevex.mtp.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
