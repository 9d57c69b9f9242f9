package com.effective.android.panel.utils;

import android.content.Context;

/**
 * Stand-in for PanelSwitchHelper's PanelUtil (library not served): the height of the soft
 * keyboard as last seen, or 300dp before it has shown.
 */
public class PanelUtil {
    private static int keyboardHeight;

    public static int getKeyBoardHeight(Context context) {
        if (keyboardHeight > 0) {
            return keyboardHeight;
        }
        return (int) (300 * context.getResources().getDisplayMetrics().density);
    }

    public static void setKeyBoardHeight(int height) {
        if (height > 0) {
            keyboardHeight = height;
        }
    }
}
