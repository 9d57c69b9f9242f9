/*
 * Stand-in for UltimateBarX 0.8.0's Java entry (not served): statusBarOnly(activity), then
 * fitWindow/color/light, then apply() sets the window's status bar.
 */
package com.zackratos.ultimatebarx.ultimatebarx.java;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig;

public final class UltimateBarX {

    private final Activity activity;
    private final BarConfig config = new BarConfig();

    private UltimateBarX(Activity activity) {
        this.activity = activity;
    }

    public static UltimateBarX statusBarOnly(Activity activity) {
        return new UltimateBarX(activity);
    }

    public UltimateBarX fitWindow(boolean fitWindow) {
        config.setFitWindow(fitWindow);
        return this;
    }

    public UltimateBarX color(int color) {
        config.setColor(color);
        return this;
    }

    public UltimateBarX light(boolean light) {
        config.setLight(light);
        return this;
    }

    public void apply() {
        apply(activity, config);
    }

    public static void apply(Activity activity, BarConfig config) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(config.color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (!config.fitWindow) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = config.light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
