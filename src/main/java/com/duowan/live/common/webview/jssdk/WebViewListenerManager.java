/*
 * Process-wide registry of JS-registered listeners per web view: a view must be registered before
 * listeners can be added, each added listener gets a callback that pushes its changes to the page
 * as "event" messages, and removing the view stops and drops its listeners. Keys are WeakReference
 * objects compared by identity, so callers must reuse the same reference.
 */
package com.duowan.live.common.webview.jssdk;

import com.duowan.live.common.webview.jssdk.listener.ListenerBase;
import com.dallevex.mtp.utils.json.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewListenerManager {

    public static WebViewListenerManager instance = null;

    public static Map<WeakReference<IWebView>, List<ListenerBase>> listenerMap =
            new HashMap<WeakReference<IWebView>, List<ListenerBase>>();

    /**
     * Double-checked locking creates one instance; listenerMap is static, so its state is shared
     * regardless of the instance.
     */
    public static WebViewListenerManager getInstance() {

        if (instance == null) {
            synchronized (WebViewListenerManager.class) {
                if (instance == null) {
                    instance = new WebViewListenerManager();
                }
            }
        }
        return instance;
    }

    public void addListener(final WeakReference<IWebView> webView, ListenerBase listener) {

        if (webView == null) {
            return;
        }

        // Listeners for an unregistered or already removed view are dropped without onStart.
        if (!listenerMap.containsKey(webView)) {
            return;
        }
        if (listener == null) {
            return;
        }

        ListenerFactory.setOnChangeListener(listener, new ListenerBase.OnChange() {

            @Override
            public void onChange(Object param, String __event_id) {

                // The view may have been collected by now; then the change is ignored.
                IWebView webViewRes = webView.get();
                if (webViewRes == null) {
                    return;
                }

                EventModel.Event msg = new EventModel.Event();
                msg.__msg_type = "event";
                msg.__params = param;
                msg.func = "";
                msg.__callback_id = "";
                msg.__event_id = __event_id;

                JsSdkInvokeHelper.handleMessageFromKiwi(webViewRes, JsonUtils.toJson(msg));
            }
        });
        // The callback is set before onStart, so it is in place once the listener starts.
        listener.onStart();
        listenerMap.get(webView).add(listener);
    }

    public void registerWebView(WeakReference<IWebView> webView) {

        if (webView == null) {
            return;
        }

        if (listenerMap.containsKey(webView)) {
            return;
        }

        List<ListenerBase> listenerList = new ArrayList<ListenerBase>();

        listenerMap.put(webView, listenerList);
    }

    public void removeWebView(WeakReference<IWebView> webView) {

        if (webView == null) {
            return;
        }

        if (!listenerMap.containsKey(webView)) {
            return;
        }

        List<ListenerBase> listenerList = listenerMap.get(webView);

        // onStop runs for each listener before the list is cleared and the key removed.
        for (ListenerBase item : listenerList) {
            item.onStop();
        }

        listenerList.clear();

        listenerMap.remove(webView);
    }
}
