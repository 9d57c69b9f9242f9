// Stand-in for the live-streaming SDK's web socket bridge ("WebSocketFactory" in the page), whose socket
// servers can't be had: it opens no sockets, so stopping closes nothing.
package com.duowan.live.common.webview.webactivity;

import android.webkit.WebView;

public class WebSocketFactory {
    private final WebView webView;

    public WebSocketFactory(WebView webView) {
        this.webView = webView;
    }

    public void stopConnection() {
    }
}
