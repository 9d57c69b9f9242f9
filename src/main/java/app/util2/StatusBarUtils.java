package app.util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;

/**
 * The status bar of a window: its colour, dark or light icons, and whether the page draws under
 * it. A colour of 0 (transparent) lets the page draw under the status bar.
 */
public class StatusBarUtils {

    /** Pages draw under the status bar on every Android version the app runs on. */
    public static boolean isStatusBarTranslucent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isTranslucentStatus() {
        return isStatusBarTranslucent();
    }

    public static boolean isTranslucentStatusBar() {
        return isStatusBarTranslucent();
    }

    public static boolean isImmersive() {
        return isStatusBarTranslucent();
    }

    public static boolean supportsImmersiveStatusBar() {
        return isStatusBarTranslucent();
    }

    /** Colours the status bar; transparent (0) also lets the page draw under it. */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setFitsSystemWindows(window, color != Color.TRANSPARENT);
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void setTranslucentStatusBar(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    /** Whether the page keeps clear of the status bar (true) or draws under it (false). */
    public static void setFitsSystemWindows(Window window, boolean fits) {
        if (window != null) {
            WindowCompat.setDecorFitsSystemWindows(window, fits);
        }
    }

    /** Dark icons on a light status bar when light is true; light icons otherwise. */
    public static void setLightStatusBar(Window window, boolean light) {
        if (window == null) {
            return;
        }
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }

    public static void setStatusBarMode(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public static void setStatusBarDarkText(Window window, boolean dark) {
        setLightStatusBar(window, dark);
    }

    public static void setStatusBarDarkFont(Window window, boolean dark) {
        setLightStatusBar(window, dark);
    }

    public static void setStatusBarLightMode(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public static void setStatusBarStyle(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public static void setLightMode(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    /** The page draws under a transparent status bar, with dark icons when light is true. */
    public static void setImmersive(Window window, boolean light) {
        if (window == null) {
            return;
        }
        window.setStatusBarColor(Color.TRANSPARENT);
        setFitsSystemWindows(window, false);
        setLightStatusBar(window, light);
    }

    /** Mode 0 is a page under a transparent status bar; light picks dark icons. */
    public static void setMode(Context context, int mode, boolean light) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (mode == 0) {
                setImmersive(window, light);
            } else {
                setFitsSystemWindows(window, true);
                setLightStatusBar(window, light);
            }
        }
    }
}
