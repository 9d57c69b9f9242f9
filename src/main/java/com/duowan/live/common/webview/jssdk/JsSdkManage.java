package com.duowan.live.common.webview.jssdk;

import android.util.Base64;

import com.duowan.auk.util.L;
import com.duowan.live.common.webview.jssdk.listener.ListenerBase;
import com.duowan.live.one.util.ThreadPoolFactory;
import com.dallevex.mtp.utils.FP;
import com.dallevex.mtp.utils.StringUtils;
import com.dallevex.mtp.utils.json.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class JsSdkManage {

    public static final String TAG = "JsSdkManage";    

    public static final String CUSTOM_PROTOCOL_SCHEME = "kiwi";

    public static final String SCENE_FETCHQUEUE = "SCENE_FETCHQUEUE";
    
    public static final String QUEUE_HAS_MESSAGE = "dispatch_message/";
    
    public static final String DATA_TAG = "kiwi://private/setresult/";

    /**
     * This same WeakReference instance is the key in WebViewListenerManager for registerWebView,
     * addListener and removeWebView; WeakReference uses identity equality, so a new wrapper would
     * not match.
     */
    private WeakReference<IWebView> mWebView;

    public JsSdkManage(IWebView webView) {
        mWebView = new WeakReference<IWebView>(webView);
        WebViewListenerManager.getInstance().registerWebView(mWebView);
    }

    /**
     * data is Base64 of a JSON array whose items are JSON event strings; non-string items and
     * events the dispatcher drops are skipped. Any exception ends the whole batch, so items after
     * a bad one are not processed.
     */
    private void handlerQueue(IWebView webView, String data) {

        try {
            L.info(this, "data from js : " + data);
            byte[] byteData = data.getBytes("utf-8");
            byte[] decodeData = Base64.decode(byteData, Base64.DEFAULT);
            String decodeDataStr = new String(decodeData, "utf-8");
            L.debug(this, "data decode : " + decodeDataStr);
            List<String> message = JsonUtils.parseJson(decodeDataStr, ArrayList.class);
            if (FP.empty(message)) {
                return;
            }
            EventManager eventManager = EventManager.instance();
            for (Object item : message) {
                if (!(item instanceof String)) {
                    continue;
                }
                String jsonEvent = (String) item;
                EventModel.Event event = JsonUtils.parseJson(jsonEvent, EventModel.Event.class);
                event = eventManager.handlerEvent(event, webView);

                if (event == null) {
                    continue;
                }

                // An "on" becomes a registration only when a listener object was created; other
                // results are sent back to the page.
                if ("register".equals(event.__msg_type)) {
                    if (event.params instanceof ListenerBase) {
                        WebViewListenerManager.getInstance().addListener(mWebView, (ListenerBase) event.params);
                    }
                } else {
                    JsSdkInvokeHelper.handleMessageFromKiwi(webView, JsonUtils.toJson(event));                       
                }
            }
        } catch (Throwable e) {
            L.error(this, e);
        }
    }

    public void handlerRequest(String url) {

        if (StringUtils.isNullOrEmpty(url) || !url.startsWith(CUSTOM_PROTOCOL_SCHEME)) {
            return;
        }

        final IWebView webView = mWebView.get();

        if (webView == null) {
            return;
        }

        if (url.startsWith(CUSTOM_PROTOCOL_SCHEME + "://" + QUEUE_HAS_MESSAGE) ) {
            JsSdkInvokeHelper.fetchQueue(webView);
        } else if (url.startsWith(DATA_TAG)) {
            String requestData = url.replace(DATA_TAG, "");
            int index = requestData.indexOf("&");
            if (index == -1) {
                L.error(this, DATA_TAG + "prase error Request : ", requestData);
                return;
            }
            String scene = requestData.substring(0, index);
            final String data = requestData.substring(index + 1, requestData.length());       

            if (SCENE_FETCHQUEUE.equals(scene)) {
                ThreadPoolFactory.run(new Runnable() {

                    @Override
                    public void run() {

                        handlerQueue(webView, data);
                    }
                });
            }

            // Called for every setresult URL that contains an ampersand, whatever the scene, and
            // without waiting for the worker thread.
            JsSdkInvokeHelper.continueSetResult(webView);
        }
    }

    public void release() {

        L.info(TAG, "release called");

        WebViewListenerManager.getInstance().removeWebView(mWebView);
        mWebView = null;
    }
}
