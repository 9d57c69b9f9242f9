/*
 * Reads screen measurements. Width comes from the default display's metrics and height from its
 * real metrics. The navigation bar height counts only when a navigation bar background view is
 * found among the decor view's children. The tablet check uses the physical diagonal.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 屏幕尺寸相关工具
 */
public class DisplayUtils {
    public static int getNavigationBarHeight(Activity context) {
        Resources resources = context.getResources();
        // The system dimen is looked up by name, and an id of 0 means it is absent. The height
        // also stays 0 when hasNavigationBar finds no bar view.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            if (hasNavigationBar(context)) {
                height = resources.getDimensionPixelSize(resourceId);
            }
        }
        return height;
    }

    public static int getScreenHeight(Activity context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = context.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes system decoration areas, while getScreenWidth uses getMetrics,
        // which may leave them out.
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Activity context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = context.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Only direct children of the decor view are checked. Views without an id are skipped, since
     * getResourceEntryName needs a valid resource id.
     */
    public static boolean hasNavigationBar(Activity context) {
        ViewGroup viewGroup = (ViewGroup) context.getWindow().getDecorView();
        if (viewGroup == null) {
            return false;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            String packageName = viewGroup.getChildAt(i).getContext().getPackageName();
            if (viewGroup.getChildAt(i).getId() != View.NO_ID) {
                String idName = context.getResources().getResourceEntryName(viewGroup.getChildAt(i).getId());
                if ("navigationBarBackground".equals(idName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isTablet(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return false;
        }
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Gives the diagonal in inches from the pixels per axis divided by the dpi. For example,
        // 1080x2340 at 400 dpi gives sqrt(2.7² + 5.85²) ≈ 6.44, which is below 6.5, so the device
        // is not a tablet.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y); // 屏幕尺寸
        // 不小于6.5尺寸则为Pad
        if (screenInches >= 6.5) {
            return true;
        }
        return false;
    }
}
