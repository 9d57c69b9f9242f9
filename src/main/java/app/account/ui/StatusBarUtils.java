/*
 * Colors the status bar from a themed color, and asks for dark status bar icons when that color is
 * close to white. On VANILLA_ICE_CREAM devices with an app targeting that level or higher, the
 * work moves to an insets listener. That listener paints the decor view background and pads it by
 * the system bar insets. Otherwise the window's status bar color is set directly.
 */
package app.account.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import resource.ResourceUtils;

import res.ResColor;

/**
 * 设置状态栏颜色
 */
public class StatusBarUtils {

    /**
     * 计算色彩差异
     * white code : Color.WHITE
     *
     * @param RGB 色值
     * @param key 标准色
     */
    public static double colorDistance(int RGB, int key) {
        // Gives the Euclidean distance in RGB, with alpha ignored. For example, 0xFFF0F0F0 against
        // white gives sqrt(3·15²) ≈ 25.98.
        int r = Color.red(RGB) - Color.red(key);
        int g = Color.green(RGB) - Color.green(key);
        int b = Color.blue(RGB) - Color.blue(key);
        return Math.sqrt(r * r + g * g + b * b);
    }

    /**
     * 适配Edge to edge enforcement
     * 插入同样的处理
     *
     * @param color    颜色
     */
    public static WindowInsets applyInsets(final int color, final Activity activity, final View v, WindowInsets insets) {
        v.setBackgroundColor(color);
        // 计算与白色的距离
        double distance = colorDistance(color, Color.WHITE);

        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int flag = decorView.getSystemUiVisibility();
        // At or below the threshold the light-status-bar flag is set, which requests dark icons.
        // For example, gray 0x808080 is sqrt(3·127²) ≈ 220 from white, so the flag is cleared.
        if (distance <= 58.8897) { // 改变状态栏文字、Icon的颜色
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flag);
        // 添加 Padding
        v.setPadding(0, insets.getSystemWindowInsetTop(), 0, insets.getSystemWindowInsetBottom());
        return insets; // 返回传递的 insets
    }

    /**
     * UI首页处理
     * 标题状态栏动态设置
     */
    public static void applyStatusBarColor(final Activity activity) {
        final int color = ResourceUtils.resolveColor(activity, ResColor.statusBarColor);
        // 判断适配Edge to edge enforcement
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // The listener runs on each insets dispatch, so the color, flag and padding are
            // applied again whenever the insets change.
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener((view, windowInsets) ->
                    StatusBarUtils.applyInsets(color, activity, view, windowInsets));
        } else {
            Window window = activity.getWindow();
            // Translucent status has to be cleared and system bar background drawing enabled for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            // 计算与白色的距离
            double distance = colorDistance(color, Color.WHITE);

            View decorView = window.getDecorView();
            int flag = decorView.getSystemUiVisibility();
            if (distance <= 58.8897) { // 改变状态栏文字、Icon的颜色
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flag);
        }

    }
}
