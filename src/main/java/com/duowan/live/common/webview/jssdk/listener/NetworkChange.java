/*
 * Reports the current network type to the page whenever the "networkAvailable" signal fires, as a
 * map with a single "status" entry. The slot is only registered between onStart and onStop.
 */
package com.duowan.live.common.webview.jssdk.listener;

import com.duowan.auk.ArkUtils;
import com.duowan.auk.asignal.notify.PropertySet;
import com.duowan.auk.signal.IASlot;
import com.dallevex.mtp.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class NetworkChange extends ListenerBase {

    private final String KEY_KEY = "status";
    private final String KEY_2G = "2G";
    private final String KEY_3G = "3G";
    private final String KEY_4G = "4G";
    private final String KEY_NO = "notreachable";
    private final String KEY_WIFI = "wifi";
    private final String KEY_UNKNOWN = "unknown";

    /**
     * The signal's value is not read; the state is queried again from NetworkUtils each time.
     */
    @IASlot(mark = "networkAvailable")
    public void onNetworkAvailable(PropertySet<Boolean> available) {
        Map<String, String> map = new HashMap<String, String>();

        String network = "";
        if (NetworkUtils.isNetworkAvailable()) {
            // Wi-Fi is checked first, so a mobile subtype is only looked up when Wi-Fi is not
            // active.
            if (NetworkUtils.isWifiActive()) {
                map.put(KEY_KEY, KEY_WIFI);
            } else {
                network = NetworkUtils.getNetWorkSubType();
                // Known subtypes map to the matching key; any other subtype string, like "5G",
                // falls to "unknown".
                if (network.equals("2G")) {
                    map.put(KEY_KEY, KEY_2G);
                } else if (network.equals("unknown")) {
                    map.put(KEY_KEY, KEY_UNKNOWN);
                } else if (network.equals("3G")) {
                    map.put(KEY_KEY, KEY_3G);
                } else if (network.equals("4G")) {
                    map.put(KEY_KEY, KEY_4G);
                } else {
                    map.put(KEY_KEY, KEY_UNKNOWN);
                }
            }
        } else {
            // No network at all is reported as "notreachable", not as "unknown".
            map.put(KEY_KEY, KEY_NO);
        }

        onChange(map);
    }

    @Override
    public void onStart() {
        // Registering makes the @IASlot method receive signals until onStop unregisters it.
        ArkUtils.register(this);
    }

    @Override
    public void onStop() {
        ArkUtils.unregister(this);
    }

}
