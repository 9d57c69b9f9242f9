package com.zackratos.ultimatebarx.ultimatebarx.java;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsControllerCompat;

import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig;

/**
 * Stand-in for UltimateBarX's Java API (library not served): styles an activity's status bar
 * through the window: its colour, dark or light icons, and whether the content is laid out below
 * the bar or draws under it.
 */
public class UltimateBarX {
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
        window.setStatusBarColor(config.getColor());
        View decor = window.getDecorView();
        int under = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(config.getFitWindow() ? flags & ~under : flags | under);
        new WindowInsetsControllerCompat(window, decor).setAppearanceLightStatusBars(config.getLight());
    }
}
