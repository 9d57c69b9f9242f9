// Stand-in for the live-streaming SDK's base helpers (MTP): emptiness checks.
package com.dallevex.mtp.utils;

import java.util.Collection;

public final class FP {
    private FP() {
    }

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
