/*
 * Switches a view to a software layer when a device check says hardware rendering should be
 * avoided. isHardwareRenderBroken returns false on every path, so the decision rests on the API
 * level alone.
 */
package com.duowan.live.common;

import android.os.Build;
import android.view.View;

import com.duowan.auk.util.L;

public class SamsungUtils {
    private static final String TAG = "SamsungUtils";

    public static void closedHardwareRenderIfNeed(View view) {
        if (view == null) {
            return;
        }

        if (shouldDisableHardwareRenderInLayer()) {
            try {
                // Any exception from setLayerType is caught and logged, so it never reaches the
                // caller.
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                L.info(TAG, "set web view layer type to software");
            } catch (Exception e) {
                L.error(TAG, e);
            }
        }
    }

    private static boolean shouldDisableHardwareRenderInLayer() {

        boolean isBroken = isHardwareRenderBroken();

        // API level 21 always triggers the software layer.
        boolean isAndroidL = Build.VERSION.SDK_INT == 21;

        return isBroken || isAndroidL;
    }

    public static boolean isHardwareRenderBroken() {
        final String manufacture = Build.MANUFACTURER;
        if (manufacture != null && manufacture.equals("samsung")) {
            // 三星机型目前也不视为硬件渲染异常
            return false;
        }

        return false;
    }
}
