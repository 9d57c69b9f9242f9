// Stand-in for the live-streaming SDK's monitor (APM) core: a collector's config, start and stop.
package com.duowan.monitor.core;

import org.json.JSONObject;

public interface OnStatusChangeListener {
    void onConfig(JSONObject config);

    void onStart();

    void onStop();
}
