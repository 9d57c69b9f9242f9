// Stand-in for the live-streaming SDK's JS bridge listener AudioRecordEnd: the SDK event it reports doesn't occur
// in this app, so once registered it stays silent.
package com.duowan.live.common.webview.jssdk.listener;

public class AudioRecordEnd extends ListenerBase {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
