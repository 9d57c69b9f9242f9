/*
 * Static helpers that read the application's ConnectivityManager, WifiManager and telephony APN
 * provider to classify the current connection and to find a carrier proxy. getNetworkName builds
 * on getNetWorkType, which checks isNetworkAvailable, then isWifiActive, and then falls back to
 * getNetWorkSubType to map mobile subtypes to 2G/3G/4G labels. The shared Application is read from
 * MTPApi.CONTEXT once, when the class loads, and a NetworkMonitor is built for it at the same
 * time. MTPApi.CONTEXT must therefore be ready before any member is first touched.
 */
package com.dallevex.mtp.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dallevex.mtp.api.MTPApi;

import java.net.InetSocketAddress;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class NetworkUtils {
    /**
     * These strings are the labels the type methods return, so callers compare them with equals.
     */
    public static final String NET_TYPE_NONE = "none";
    public static final String NET_TYPE_WIFI = "wifi";
    public static final String NET_TYPE_MOBILE = "mobile";
    public static final String NET_TYPE_UNKNOWN = "unknown";
    public static final String NET_TYPE_2G = "2G";
    public static final String NET_TYPE_3G = "3G";
    public static final String NET_TYPE_4G = "4G";

    /**
     * This is read once during class initialization, so a later change to the API context is never
     * seen here.
     */
    private static Application sApplication = MTPApi.CONTEXT.getApplication();
    private static NetworkMonitor sNetworkMonitor;

    private final static Pattern PATTERN_IS_IP_ADDRESS = Pattern
            .compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
    private static final int DEFAULT_PROXY_PORT = 80;
    private static final int MIN_PORT = 0;
    private static final int MAX_PORT = 65535;

    static {
        // Static initializers run in textual order, so sApplication is already set when the
        // monitor is created.
        sNetworkMonitor = new NetworkMonitor(sApplication);
    }

    public static String getNetWorkSubType() {
        ConnectivityManager connectivity = (ConnectivityManager) sApplication
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // With no active network at all, the result is unknown rather than none.
        if (info == null) {
            return NET_TYPE_UNKNOWN;
        }

        String type = NET_TYPE_UNKNOWN;
        // Subtypes that are not listed, including newer ones, leave the label as unknown, and only
        // LTE counts as 4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                type = NET_TYPE_2G;
                break;

            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                type = NET_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                type = NET_TYPE_4G;
        }
        return type;
    }

    /**
     * The checks run in order: none, then wifi, then the mobile subtype. A connected mobile link
     * with an unlisted subtype therefore reports unknown.
     */
    public static String getNetWorkType() {
        if (!isNetworkAvailable()) {
            return NET_TYPE_NONE;
        }

        if (isWifiActive()) {
            return NET_TYPE_WIFI;
        }

        return getNetWorkSubType();
    }

    public static String getNetworkName() {
        String type = getNetWorkType();
        // For example, 3G becomes mobile and wifi becomes wifi- followed by whatever getWifiSSID
        // returns. None and unknown pass through unchanged.
        switch (type) {
            case NetworkUtils.NET_TYPE_2G:
            case NetworkUtils.NET_TYPE_3G:
            case NetworkUtils.NET_TYPE_4G:
                type = NetworkUtils.NET_TYPE_MOBILE;
                break;
            case NetworkUtils.NET_TYPE_WIFI:
                type = NetworkUtils.NET_TYPE_WIFI + "-" + getWifiSSID();
                break;
        }
        return type;
    }

    /**
     * Returns the preferred APN's proxy address, or null when the permission is denied, the active
     * network is wifi, no APN row exists, or its proxy is empty.
     */
    public static InetSocketAddress getTunnelProxy() {
        // Without WRITE_APN_SETTINGS the method returns before it queries the telephony provider.
        if (sApplication.checkCallingOrSelfPermission("android.permission.WRITE_APN_SETTINGS") == PackageManager.PERMISSION_DENIED) {
            return null;
        }

        ConnectivityManager connectivity = (ConnectivityManager) sApplication
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A null active network does not stop the lookup; only wifi does.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return null;
        }

        Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn"); // 优先Telephony
        Cursor cursor = sApplication.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
        // Only the first row of the preferred APN is read.
        if (cursor != null && cursor.moveToNext()) {
            String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
            String portString = cursor.getString(cursor.getColumnIndex("port"));
            if (!TextUtils.isEmpty(proxy)) {
                // The cursor is closed here because this branch returns early; the close further
                // down covers every other path.
                cursor.close();

                // The port falls back to 80 when it is missing, unparsable or outside 0 to 65535.
                // For example, "8080" gives 8080, "70000" gives 80, and null throws inside the try
                // and gives 80.
                int port = DEFAULT_PROXY_PORT;
                try {
                    int value = Integer.parseInt(portString);
                    if (value >= MIN_PORT && value <= MAX_PORT) {
                        port = value;
                    }
                } catch (Exception e) {
                    MTPApi.LOGGER.info("getTunnelProxy", "port is invalid, e = " + e);
                }

                InetSocketAddress address = null;
                try {
                    // This constructor tries to resolve a host name, so it may block. If
                    // resolution fails, an unresolved address is returned rather than null.
                    address = new InetSocketAddress(proxy, port);
                } catch (Exception e) {
                    MTPApi.LOGGER.info("getTunnelProxy", "create address failed, e = " + e);
                    address = null;
                }

                return address;
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    public static String getWifiSSID() {
        try {
            WifiManager manager = (WifiManager) sApplication.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = manager.getConnectionInfo();
            // Returns an empty string when there is no connection info or when anything throws.
            return wifiInfo != null ? wifiInfo.getSSID() : "";
        } catch (Throwable throwable) {
            MTPApi.LOGGER.error("NetworkUtil", throwable);
        }

        return "";
    }

    /**
     * True only when the active network has the mobile type and its subtype maps to 2G or 3G. Any
     * exception is swallowed and gives false.
     */
    public static boolean is2GOr3GActive() {
        boolean ret = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) sApplication
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connManager.getActiveNetworkInfo();
            if (ni != null) {
                String subType = getNetWorkSubType();
                ret = (ni.getType() == ConnectivityManager.TYPE_MOBILE)
                        && (NET_TYPE_2G.equals(subType) || NET_TYPE_3G.equals(subType));
            }
        } catch (Exception e) {
        }

        return ret;
    }

    public static boolean isIpAddress(String str) {
        if (str == null) {
            return false;
        }

        return PATTERN_IS_IP_ADDRESS.matcher(str).matches();
    }

    public static boolean isNetworkAvailable() {
        boolean ret = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) sApplication
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }

            // The network counts as usable if it is connected, or if it is available and still
            // connecting.
            if (!(info.isConnected() || (info.isAvailable() &&
                    info.isConnectedOrConnecting()))) {
                return ret;
            }

            ret = true;
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * This is stricter than isNetworkAvailable: it needs both available and connected. Otherwise
     * it logs the reason, for example "network type = 0, available, not connected", and returns
     * false.
     */
    public static boolean isNetworkStrictlyAvailable() {
        try {
            ConnectivityManager connManager = (ConnectivityManager) sApplication
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();

            if (info != null && info.isAvailable() && info.isConnected()) {
                return true;
            }

            StringBuilder sb = new StringBuilder();
            boolean hasActiveNetwork = (info != null);
            if (hasActiveNetwork) {
                sb.append("network type = ").append(info.getType());
                sb.append(", ").append(info.isAvailable() ? "available" : "inavailable");
                sb.append(", ").append(info.isConnected() ? "" : "not");
                sb.append(" connected");
            } else {
                sb.append("no active network");
            }

            String tag = "network";
            MTPApi.LOGGER.info(tag, sb.toString());
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * A failure to get the manager is logged and treated as not wifi. The getActiveNetworkInfo
     * call below is not guarded.
     */
    public static boolean isWifiActive() {
        ConnectivityManager connMgr = null;
        try {
            connMgr = (ConnectivityManager) sApplication
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception exception) {
            MTPApi.LOGGER.error("NetworkUtil", exception);
        }

        if (connMgr == null) {
            return false;
        }

        NetworkInfo info = connMgr.getActiveNetworkInfo();

        return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static void openNetworkConfig(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        try {
            // Starting an activity from a non-Activity context throws unless
            // FLAG_ACTIVITY_NEW_TASK is set. The retry adds the flag, and a second failure
            // propagates to the caller.
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The same monitor instance, created during class initialization, is returned to every caller.
     */
    public static NetworkMonitor getNetworkMonitor() {
        return sNetworkMonitor;
    }
}
