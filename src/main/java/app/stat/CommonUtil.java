/*
 * Small helpers for the cloud control and the uploader. Most forward straight to common.AppUtil.
 * openConnection sets up an HTTP request and, when given a body, writes it, leaving the caller to
 * read the status or stream and to disconnect.
 */
package app.stat;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import app.io.IOUtils;

import common.AppUtil;

/**
 * Helpers of the cloud control and the uploader; the shared ones hand on to common.AppUtil.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    public static String getAppKey(Context context) {
        return AppUtil.getAppKey(context);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that can't be found gives an empty version instead of an exception.
            return "";
        }
    }

    public static boolean isBitSet(long bits, int bit) {
        // Shifts the wanted bit to position 0: bits 5 (binary 101) with bit 2 gives (5 >> 2) & 1 =
        // 1, so true. Java uses only the low six bits of the shift count, so bit 64 tests bit 0.
        return ((bits >> bit) & 1L) == 1L;
    }

    public static boolean isNetworkAvailable(Context context) {
        return AppUtil.isNetworkAvailable(context);
    }

    public static void logDebug(String tag, String msg) {
        AppUtil.logDebug(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        AppUtil.logError(tag, msg, t);
    }

    /**
     * Opens the connection and sends body, if there is one; the caller reads the answer.
     */
    public static HttpURLConnection openConnection(String url, String method, byte[] body, String charset) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        // Connecting and reading may each wait up to 15 seconds before the call throws.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestProperty("Accept-Charset", charset);
        // Without a body nothing is written, and the request goes out when the caller first reads
        // the response, as in getResponseCode.
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Closing the output stream finishes the upload before the connection is returned.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        return conn;
    }

    public static String readStream(InputStream is, String charset) throws Exception {
        // An unknown charset name makes Charset.forName throw, which reaches the caller.
        return IOUtils.readStreamToString(is, Charset.forName(charset));
    }
}
