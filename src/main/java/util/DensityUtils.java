/*
 * Converts dp to pixels with the display density. Every other method calls dip2px; the
 * one-argument forms use AppContextHolder's context.
 */
package util;

import android.content.Context;

import base.AppContextHolder;

/** Converts density-independent pixels to pixels, for a context's screen or the app's. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dip2px(Context context, double dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, so 28. For negative dp the cast truncates toward zero, so -10 dp gives -27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int dpToPx(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int dp(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int toPx(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(double dp) {
        return dip2px(AppContextHolder.getContext(), dp);
    }

    public static int toPx(double dp) {
        return dp2px(dp);
    }
}
