// Stand-in for the live-streaming SDK's web view interface that the JS bridge (JsSdkManage) talks to.
package com.duowan.live.common.webview.jssdk;

import android.content.Context;

public interface IWebView {
    Context getContext();

    void loadUrl(String url);

    boolean post(Runnable action);
}
