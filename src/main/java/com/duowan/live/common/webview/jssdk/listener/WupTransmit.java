/*
 * Forwards binary data to the page as Base64 in maps with "subUri" and "data" entries. Server
 * pushes are passed on only for the subUris listed in the page's start parameters, while every
 * WupResp from SendWupRequest is passed on under subUri 10000 with its userInfo and status "ok".
 * onStart registers both sources and parses the subUri list; onStop clears the list and
 * unregisters both.
 */
package com.duowan.live.common.webview.jssdk.listener;

import com.duowan.auk.ArkUtils;
import com.duowan.auk.signal.IASlot;
import com.duowan.auk.util.L;
import com.duowan.live.common.webview.jssdk.callhandler.SendWupRequest;
import com.duowan.live.common.webview.jssdk.callhandler.base.WrapUtils;
import com.duowan.networkmars.hysignal.HySignalProxy;
import com.duowan.networkmars.hysignal.ServicePushObserver;
import com.google.gson.internal.LinkedTreeMap;
import com.dallevex.mtp.utils.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WupTransmit extends ListenerBase implements ServicePushObserver {
    private final static String TAG = "WupTransmit";

    private static final String PARAM_KEY_URI = "subUri";
    private static final String PARAM_KEY_DATA = "data";

    /**
     * Sent as the subUri of WupResp messages so the page can tell them apart from pushes.
     */
    private static final int WUPRSP = 10000;

    /**
     * Filled by parseParams in onStart and emptied in onStop.
     */
    private List<Integer> mSubUriList = new ArrayList<>();

    private void notifyCashPushReceived(int subUri, byte[] data) {
        Map<String, String> map = new HashMap<>();

        map.put(PARAM_KEY_URI, String.valueOf(subUri));
        map.put(PARAM_KEY_DATA, Base64.encodeToString(data));

        onChange(map);
    }

    private void notifyWupRespReceived(byte[] data, Object userInfo) {
        Map<String, Object> map = new HashMap<>();

        map.put(PARAM_KEY_URI, String.valueOf(WUPRSP));
        map.put(PARAM_KEY_DATA, Base64.encodeToString(data));
        map.put(SendWupRequest.PARAM_KEY_USER_INFO, userInfo);
        // Always "ok", since SendWupRequest posts a WupResp only for successful replies.
        map.put("status", WrapUtils.KEY_SUC);

        onChange(map);
    }

    @Override
    public void onStart() {
        // Registration comes before parseParams, so a push that arrives in between finds an empty
        // list and is dropped.
        HySignalProxy.getInstance().registerPushEvent(this);
        ArkUtils.register(this);

        parseParams();
    }

    @Override
    public void onReceiveEvent(int subUri, byte[] data) {
        if (data == null) {
            return;
        }

        // Pushes for subUris the page did not list are ignored.
        if (mSubUriList.contains(subUri)) {
            notifyCashPushReceived(subUri, data);
        }
    }

    @SuppressWarnings("unchecked")
    private void parseParams() {
        Object param = getParam();
        // The start parameter must be a LinkedTreeMap holding a "subUris" list; any other shape
        // throws here or in the loop below.
        LinkedTreeMap map = (LinkedTreeMap) param;

        ArrayList<String> subUris = (ArrayList) map.get("subUris");
        for (Object obj : subUris) {
            try {
                // 必须转成 int ， h5 中全部都是 double 值
                int subUri = Double.valueOf(Double.parseDouble(String.valueOf(obj))).intValue();
                // Repeated subUris are stored once.
                if (!mSubUriList.contains(subUri)) {
                    mSubUriList.add(subUri);
                    L.info(TAG, "subUris add %d", subUri);
                }
            } catch (Exception e) {
                // An entry that is not a number is logged and skipped; the rest are still added.
                L.error(TAG, "convert from double to int", e);
            }
        }
    }

    @IASlot
    public void onWupResp(SendWupRequest.WupResp resp) {
        notifyWupRespReceived(resp.data, resp.userInfo);
    }

    @Override
    public void onStop() {
        // Cleared so a later onStart rebuilds the list from fresh parameters.
        mSubUriList.clear();

        HySignalProxy.getInstance().unregisterPushEvent(this);
        ArkUtils.unregister(this);
    }
}
