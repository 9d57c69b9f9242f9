package app.indicator;

import app.util2.SdkLogger;

import org.jetbrains.annotations.Nullable;

public final class MessageUtilsKt {

    /**
     * Only logs msg with tag through SdkLogger; nothing is shown on screen.
     */
    public static void showToastMessage(@Nullable String tag, @Nullable String msg) {
        SdkLogger.i(msg, tag);
    }

    public static void showTipMessage(@Nullable String tag, @Nullable String tipMsg) {
        SdkLogger.log(tipMsg, tag);
    }

    // Bit 1 of the mask means tipMsg was not given and defaults to null.
    public static void showTipMessageWithDefaults(String tag, String tipMsg, int mask, Object marker) {
        showTipMessage(tag, (mask & 1) != 0 ? null : tipMsg);
    }
}
