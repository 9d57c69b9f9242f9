// Stand-in for the live-streaming SDK's JS bridge script, which isn't in the tree: a plain script with
// the calls the app makes on KiwiJSBridge (_fetchQueue, _continueSetResult, _handleMessageFromKiwi,
// _hasInit). The page queues its messages with KiwiJSBridge.send(message); the app is told through
// kiwi://dispatch_message/ and fetches the queue as Base64 JSON through kiwi://private/setresult/.
package com.duowan.live.common.webview.jssdk;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class JsCodeHolder {
    private static final String JS = "(function(){if(window.KiwiJSBridge)return;var q=[],h={};"
            + "window.KiwiJSBridge={_hasInit:false,"
            + "send:function(m,cb){if(cb)h[m.__callback_id||m.__event_id]=cb;q.push(JSON.stringify(m));"
            + "location.href='kiwi://dispatch_message/';},"
            + "_fetchQueue:function(){var d=btoa(unescape(encodeURIComponent(JSON.stringify(q))));q=[];"
            + "location.href='kiwi://private/setresult/SCENE_FETCHQUEUE&'+d;},"
            + "_continueSetResult:function(){},"
            + "_handleMessageFromKiwi:function(m){var cb=h[m.__callback_id]||h[m.__event_id];if(cb)cb(m.__params);}};"
            + "})();";

    private JsCodeHolder() {
    }

    public static InputStream getJsCode() {
        return new ByteArrayInputStream(JS.getBytes(StandardCharsets.UTF_8));
    }
}
