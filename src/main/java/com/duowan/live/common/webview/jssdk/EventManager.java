/*
 * Dispatches bridge messages from the web page: "call" messages go to a HandlerBase found by
 * function name, and "on" messages become listener objects from ListenerFactory. initCallMap must
 * fill the handler table first, or every call returns null; one shared instance holds that table
 * for all web views.
 */
package com.duowan.live.common.webview.jssdk;

import android.content.Context;

import com.duowan.auk.util.L;
import com.duowan.live.common.webview.jssdk.callhandler.base.HandlerBase;

import java.util.HashMap;
import java.util.Map;

public class EventManager {

    private Map<String, HandlerBase> mCallMap = new HashMap<String, HandlerBase>();

    private EventManager() {

    }

    @Deprecated
    public EventModel.Event handlerEvent(EventModel.Event event, Context pContext) {

        if (event == null) {
            return null;
        }

        String msgType = event.__msg_type;
        if ("call".equals(msgType)) {
            String funcName = event.func;
            HandlerBase handle = mCallMap.get(funcName);
            if (handle == null) {
                return null;
            }

            return handle.handlerCall(event, pContext);

        } else if ("on".equals(msgType)) {
            try {
                Object paramObject = ListenerFactory.createListener(event.__event_id, event.params, pContext);
                event.__msg_type = "register";
                event.params = paramObject;
                return event;

            } catch (Exception e) {
                L.error(this, e);
            }
        }
        return null;
    }

    public void initCallMap(Class[] classes) {
        // Clearing makes each call a full replacement; a class that fails to instantiate or cast
        // ends the loop, leaving that handler and every later one unregistered.
        mCallMap.clear();
        try {
            for (Class item : classes) {
                HandlerBase instance = (HandlerBase) item.newInstance();
                // A later handler with the same function name replaces the earlier one.
                mCallMap.put(instance.getFuncName(), instance);
            }
        } catch (Exception e) {
            L.error(this, e);
        }
    }

    /**
     * Initialized on the first instance() call, which creates the single EventManager.
     */
    public static class InstanceHolder {
        public static EventManager instance = new EventManager();
    }

    public static EventManager instance() {
        return InstanceHolder.instance;
    }

    /**
     * For "on", the same event is rewritten in place to "register" with the listener as params; an
     * event id without a listener class still returns "register" with null params. Unknown
     * functions and other message types give null.
     */
    public EventModel.Event handlerEvent(EventModel.Event event, IWebView webView) {

        if (event == null) {
            return null;
        }

        String msgType = event.__msg_type;
        if ("call".equals(msgType)) {
            String funcName = event.func;
            HandlerBase handle = mCallMap.get(funcName);
            if (handle == null) {
                return null;
            }

            return handle.handlerCall(event, webView);

        } else if ("on".equals(msgType)) {
            try {
                Object paramObject = ListenerFactory.createListener(event.__event_id, event.params,
                        webView.getContext());
                event.__msg_type = "register";
                event.params = paramObject;
                return event;

            } catch (Exception e) {
                L.error(this, e);
            }
        }
        return null;
    }
}
