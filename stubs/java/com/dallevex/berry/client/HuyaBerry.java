// Stand-in for the live-streaming SDK's player ("berry"), which can't be had. A plain stand-in: init
// succeeds, the SDK knows no live rooms (lists come back empty, a room lookup answers "not live"), and
// its events (init, play start and stop) go to the delegate the app sets. Starting it hands the
// application to the SDK's base parts (ArkValue, MTPApi).
package com.dallevex.berry.client;

import android.app.Application;

import com.duowan.auk.ArkValue;
import com.dallevex.mtp.api.MTPApi;

import com.dallevex.berry.client.customui.CustomUICallback;
import com.dallevex.berry.client.customui.model.ErrorInfo;
import com.dallevex.berry.client.customui.model.LiveInfo;
import com.dallevex.berry.client.customui.model.LiveListInfo;
import com.dallevex.berry.module.data.LiveListTagInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HuyaBerry {
    /** Status of a lookup for a room that is not live. */
    public static final int STATUS_NOT_LIVE = 1;
    private static final HuyaBerry INSTANCE = new HuyaBerry();

    private BerryEvent delegate;
    private HuyaBerryConfig config;
    private HuyaBerryPlayConfig playConfig;
    private String game;

    public interface BerryEvent {
        void onEventCallback(Map<String, String> result);
    }

    public static HuyaBerry instance() {
        return INSTANCE;
    }

    public void setBerryEventDelegate(BerryEvent delegate) {
        this.delegate = delegate;
    }

    /** Sends an event to the delegate: its type and the given key/value pairs. */
    public void sendEvent(String eventType, String... keyValues) {
        if (delegate == null) {
            return;
        }
        Map<String, String> event = new HashMap<>();
        event.put("eventType", eventType);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            event.put(keyValues[i], keyValues[i + 1]);
        }
        delegate.onEventCallback(event);
    }

    public void init(Application application, HuyaBerryConfig config) {
        this.config = config;
        ArkValue.gContext = application;
        MTPApi.CONTEXT.setApplication(application);
        sendEvent("init", "resultCode", "0");
    }

    public void uninit() {
        config = null;
    }

    public void setPlayConfig(HuyaBerryPlayConfig config) {
        this.playConfig = config;
    }

    public void changeGame(String game, CustomUICallback<ErrorInfo> callback) {
        this.game = game;
        callback.onResultCallback(0, null);
    }

    public void getLiveData(long uid, CustomUICallback<LiveInfo> callback) {
        callback.onResultCallback(STATUS_NOT_LIVE, null);
    }

    public void getLiveListData(boolean resetPage, CustomUICallback<LiveListInfo> callback) {
        callback.onResultListCallback(0, new ArrayList<LiveListInfo>());
    }

    public void getLiveListDataByTag(String tag, boolean resetPage, CustomUICallback<LiveListInfo> callback) {
        callback.onResultListCallback(0, new ArrayList<LiveListInfo>());
    }

    public void getTagListData(CustomUICallback<LiveListTagInfo> callback) {
        callback.onResultListCallback(0, new ArrayList<LiveListTagInfo>());
    }

    /** The stand-in player has no full-screen window of its own. */
    public void fullScreenPlay() {
    }
}
