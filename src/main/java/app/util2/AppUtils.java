/*
 * Static helpers for the app's views, threads, network state, package data, urls, images and
 * number formatting. Most read the application context from AppContextHolder. Many public names
 * forward to one method, so a change in behavior belongs in that method: dp2px, getActivity,
 * formatDecimal, appendUrlParams and setNumberTypeface. The class holds a main-thread Handler and
 * a Random created when it loads, plus one static url string.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo360.ld.sdk.LDSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import base.AppContextHolder;

/** The app's small static helpers: sizes, threads, network state, formatting, text styles. */
public class AppUtils {
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread whichever thread
     * posts it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Shared by every randomInt call. java.util.Random instances are thread-safe, so callers on
     * several threads may use it.
     */
    private static final Random RANDOM = new Random();
    private static String currentUrl;

    // ---------------------------------------------------------------- sizes

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * AppContextHolder.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dpToPx, dp and dip2px all forward to dp2px.
     */
    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. An id of 0 means it isn't
        // there, and the method gives 0 instead of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int statusBarHeight(Context context) {
        return getStatusBarHeight(context);
    }

    public static void setViewSize(View view, int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that has no layout params yet gets plain ViewGroup ones, which a parent may
        // replace with its own type.
        if (params == null) {
            params = new ViewGroup.LayoutParams(size, size);
        }
        // Width and height both take the same size, so the view comes out square.
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
    }

    public static void setSize(View view, int size) {
        setViewSize(view, size);
    }

    public static void setViewRadius(View view, final int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The outline is worked out from the view's current size each time, so the
                // rounding follows later size changes. The radius is in pixels.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without clipping, the outline shapes only the shadow and the content still draws in the
        // square corners.
        view.setClipToOutline(true);
    }

    /** Widens the view's touch area by extra pixels on each side, through its parent. */
    public static void expandTouchArea(final View view, final int extra) {
        final View parent = (View) view.getParent();
        // A view not yet attached has no parent, and then nothing changes.
        if (parent == null) {
            return;
        }
        // Posted so the hit rect is read after layout. Read earlier, it would be empty. With extra
        // 10, the rect (100,100,140,140) grows to (90,90,150,150).
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.inset(-extra, -extra);
                // A parent holds only one TouchDelegate, so widening a second child of the same
                // parent replaces the first.
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    public static void stopScroll(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    // ---------------------------------------------------------------- threads

    public static Handler getMainHandler() {
        // getHandler and mainHandler return this same handler.
        return MAIN_HANDLER;
    }

    public static Handler getHandler() {
        return MAIN_HANDLER;
    }

    public static Handler mainHandler() {
        return MAIN_HANDLER;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // ---------------------------------------------------------------- network

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    /** True when the network is there; otherwise tells the user so and returns false. */
    public static boolean checkNetChange() {
        if (isNetworkAvailable()) {
            return true;
        }
        // Because it may show a toast, call it from a thread with a Looper, normally the main
        // thread.
        showToast(com.qihoo.wg.wotbox.an.R.string.yangxi_netmsg);
        return false;
    }

    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, including ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    // ---------------------------------------------------------------- app and device

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // An empty string stands for a failed package lookup.
        return info == null ? "" : info.versionName;
    }

    public static String getVersionCode() {
        PackageInfo info = packageInfo();
        // The integer versionCode is given as decimal text, or "" when the lookup fails.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    private static PackageInfo packageInfo() {
        Context context = AppContextHolder.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // Any failure of the lookup gives null, which the callers turn into "".
            return null;
        }
    }

    /** The channel the app was shipped through, from the manifest's "CHANNEL" meta-data. */
    public static String getChannelId() {
        Context context = AppContextHolder.getContext();
        try {
            // An app with no meta-data has null metaData, and the exception that follows is caught
            // and gives "". A numeric CHANNEL value comes back as its text.
            Object channel = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannel() {
        return getChannelId();
    }

    public static String getOaid() {
        // A one-element array lets the lambda set a value, since captured locals must be
        // effectively final. The method returns whatever the callback has stored when getOAID
        // returns, and "" if it hasn't stored anything.
        final String[] oaid = {""};
        LDSdk.getOAID(info -> oaid[0] = info == null ? "" : info.getOAID());
        return oaid[0];
    }

    public static String getSecondaryId() {
        return DeviceIds.getAndroidIdMd5(AppContextHolder.getContext());
    }

    public static String getUserAgentPrefix() {
        return AppConfig.userAgentPrefix;
    }

    public static void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // The class name must match in full. Since Android 8 the platform lists only the caller's
        // own services here.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse location is enough for true.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Logs reach the console unless the debug switch file "mute_console" stands in the app's files. */
    public static boolean isConsoleMuted(Context context) {
        // A null context counts as not muted.
        return context != null && new File(context.getFilesDir(), "mute_console").exists();
    }

    public static boolean isImageLoadEnabled() {
        return true;
    }

    public static boolean canShowAd() {
        return isNetworkAvailable();
    }

    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // VibrationEffect exists only from API 26 on, so older devices use the plain duration
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(millis);
        }
    }

    // ---------------------------------------------------------------- activities

    public static Activity getActivity(Context context) {
        // Walks down the wrapper chain, so a ContextThemeWrapper around an Activity gives that
        // Activity. The application context, or any context that is not a wrapper, ends the loop
        // and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * getActivityFromContext, findActivity and scanForActivity all forward to getActivity.
     */
    public static Activity getActivityFromContext(Context context) {
        return getActivity(context);
    }

    public static Activity findActivity(Context context) {
        return getActivity(context);
    }

    public static Activity scanForActivity(Context context) {
        return getActivity(context);
    }

    // ---------------------------------------------------------------- strings and messages

    public static String getString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }

    public static String getStringRes(int resId) {
        return getString(resId);
    }

    public static void showToast(int resId) {
        Toast.makeText(AppContextHolder.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showTipsDialog(Activity activity, String message, String title) {
        // A dialog shown on a finishing activity can fail with a bad window token, so no dialog is
        // shown in that case.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The OK button has no listener, so pressing it just closes the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showAlertDialog(Activity activity, String message, String title) {
        showTipsDialog(activity, message, title);
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean isFileExist(String path) {
        // A null or empty path gives false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return isFileExist(path);
    }

    /** An account id is a number; anything else gives "". */
    public static String toAccountId(String uid) {
        // The trimmed text must consist only of ASCII digits: " 123 " gives "123", while "12a" and
        // "" give "".
        return uid != null && uid.trim().matches("\\d+") ? uid.trim() : "";
    }

    // ---------------------------------------------------------------- urls

    public static String decodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Also turns "+" into a space. A bad escape such as "%zz" throws, and the input then
            // comes back unchanged.
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    public static String urlDecode(String value) {
        return decodeParam(value);
    }

    /** The query of a url as name → value, in order, values as they stand. */
    public static Map<String, String> parseQueryParams(String url) {
        // A LinkedHashMap keeps the order of the query. A repeated name keeps its first position
        // but its last value.
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        // The encoded query is used, so values keep their percent escapes. Pass them through
        // decodeParam when the plain text is needed.
        String query = Uri.parse(url).getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // For "a=1&b&=x", a maps to "1" and b to "", while "=x" is dropped because it has no
            // name before the "=".
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (!pair.isEmpty()) {
                params.put(pair, "");
            }
        }
        return params;
    }

    public static Map<String, String> parseQuery(String url) {
        return parseQueryParams(url);
    }

    /** The url with the app's common parameters added. */
    public static String appendUrlParams(String url) {
        return app.http.HttpHelper.buildUrl(url, null);
    }

    /**
     * formatUrl and handleUrl both forward to appendUrlParams.
     */
    public static String formatUrl(String url) {
        return appendUrlParams(url);
    }

    public static String handleUrl(String url) {
        return appendUrlParams(url);
    }

    // ---------------------------------------------------------------- images

    public static Bitmap decodeBase64Bitmap(String base64) {
        try {
            // Drops a data-URI header up to the first comma, so the input may be either a bare
            // Base64 string or a full data: url.
            String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
            // Invalid Base64 throws and gives null. Bytes that aren't an image make
            // decodeByteArray return null.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean saveBase64Image(String base64, String path) {
        Bitmap bitmap = decodeBase64Bitmap(base64);
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Missing parent folders are created first. An existing file at the path is
            // overwritten.
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect. The result is false if
            // compressing or writing fails.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- numbers

    /** Counts of ten thousand and up as "1.2w". */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // 12345 gives 1.2345, formatted as "1.2w". DecimalFormat rounds half-even and uses the
        // default locale's decimal separator.
        return new DecimalFormat("0.#").format(count / 10000.0) + "w";
    }

    public static String formatCount(String count) {
        try {
            // The text is trimmed first. A null input gives "0", and any other unparsable text
            // comes back as it was.
            return formatCount(Long.parseLong(count.trim()));
        } catch (Exception e) {
            return count == null ? "0" : count;
        }
    }

    /** A battle count as "N场", in thousands ("1.2k场") from a thousand up. */
    public static String formatBattleCount(long count) {
        if (count < 1000) {
            return count + "场";
        }
        // 1500 gives 1.5, formatted as "1.5k场". 999 stays "999场".
        return new DecimalFormat("0.#").format(count / 1000.0) + "k场";
    }

    public static String formatBattleCount(String count) {
        try {
            // Null or non-numeric text gives an empty string.
            return formatBattleCount(Long.parseLong(count.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    /** value rounded half up to the given decimals, as text without trailing zeros. */
    public static String formatDecimal(double value, int scale) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 2.345 with scale 2 gives
        // "2.35". toPlainString avoids exponent form: 10.0 strips to 1E+1 and prints as "10".
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String formatDecimal(float value, int scale) {
        // Going through the float's shortest text keeps 0.1f as 0.1 rather than 0.10000000149….
        return formatDecimal(Double.parseDouble(Float.toString(value)), scale);
    }

    /**
     * formatNumber, formatDecimalRounded and formatFloat forward to the formatDecimal overload
     * that matches their argument type.
     */
    public static String formatNumber(double value, int scale) {
        return formatDecimal(value, scale);
    }

    public static String formatDecimalRounded(double value, int scale) {
        return formatDecimal(value, scale);
    }

    public static String formatDecimalRounded(float value, int scale) {
        return formatDecimal(value, scale);
    }

    public static String formatFloat(double value, int scale) {
        return formatDecimal(value, scale);
    }

    public static float round(double value, int scale) {
        // Same rounding as formatDecimal, but the float result is binary, so it may not hold the
        // rounded decimal exactly.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    public static float roundFloat(double value, int scale) {
        return round(value, scale);
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            // Values under 1024, including negative ones, stay in plain bytes, such as "-5B".
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            // 1536 bytes gives 1.5, so the result is "1.5KB". Trailing zeros are dropped.
            return formatDecimal(bytes / 1024.0, 2) + "KB";
        }
        if (bytes < 1024L * 1024 * 1024) {
            return formatDecimal(bytes / 1024.0 / 1024.0, 2) + "MB";
        }
        return formatDecimal(bytes / 1024.0 / 1024.0 / 1024.0, 2) + "GB";
    }

    /** The larger of the two: an index that doesn't fall below its floor. */
    public static int offsetIndex(int index, int floor) {
        // offsetIndex(-1, 0) gives 0, and offsetIndex(3, 0) gives 3.
        return Math.max(index, floor);
    }

    public static int randomInt(int max, int min) {
        // Both ends are included: randomInt(5, 1) gives a value from 1 to 5. max must not be below
        // min, or nextInt gets a bound of zero or less and throws.
        return min + RANDOM.nextInt(max - min + 1);
    }

    // ---------------------------------------------------------------- text styles

    public static void setNumberTypeface(TextView view) {
        if (view != null) {
            // A null view is ignored. Numbers get the default bold face, not a separate font.
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Every styling name down to setBold forwards to setNumberTypeface.
     */
    public static void setTypeface(TextView view) {
        setNumberTypeface(view);
    }

    public static void applyTypeface(TextView view) {
        setNumberTypeface(view);
    }

    public static void applyNumberTypeface(TextView view) {
        setNumberTypeface(view);
    }

    public static void applyNumberStyle(TextView view) {
        setNumberTypeface(view);
    }

    public static void styleNumberText(TextView view) {
        setNumberTypeface(view);
    }

    public static void applyFont(TextView view) {
        setNumberTypeface(view);
    }

    public static void applyPriceFont(TextView view) {
        setNumberTypeface(view);
    }

    public static void applyTextStyle(TextView view) {
        setNumberTypeface(view);
    }

    public static void setBold(TextView view) {
        setNumberTypeface(view);
    }

    public static void resetStyle(TextView view) {
        if (view != null) {
            // Returns the view to the regular default face. resetTextView forwards here.
            view.setTypeface(Typeface.DEFAULT);
        }
    }

    public static void resetTextView(TextView view) {
        resetStyle(view);
    }
}
