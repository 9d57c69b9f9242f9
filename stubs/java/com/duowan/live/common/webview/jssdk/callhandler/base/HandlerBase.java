// Stand-in for the live-streaming SDK's JS bridge call handler: runs the call a page message names and
// turns the result into the callback message for the page.
package com.duowan.live.common.webview.jssdk.callhandler.base;

import android.content.Context;

import com.duowan.live.common.webview.jssdk.EventModel;
import com.duowan.live.common.webview.jssdk.IWebView;

public abstract class HandlerBase {

    public abstract Object call(Object param, Context context);

    public abstract String getFuncName();

    public EventModel.Event handlerCall(EventModel.Event event, IWebView webView) {
        return handlerCall(event, webView.getContext());
    }

    /** Null when the call gives no result, so no callback goes to the page. */
    public EventModel.Event handlerCall(EventModel.Event event, Context context) {
        Object result = call(event.params, context);
        if (result == null) {
            return null;
        }
        EventModel.Event callback = new EventModel.Event();
        callback.__msg_type = "callback";
        callback.func = event.func;
        callback.__callback_id = event.__callback_id;
        callback.__params = result;
        return callback;
    }
}
