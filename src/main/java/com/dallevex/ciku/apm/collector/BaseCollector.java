/*
 * Holds the on/off state for a monitor status listener: the "enabled" flag comes from the config
 * JSON and the "started" flag from start/stop callbacks; isEnabled needs both.
 */
package com.dallevex.ciku.apm.collector;

import com.duowan.monitor.core.OnStatusChangeListener;

import org.json.JSONObject;

public class BaseCollector implements OnStatusChangeListener {
    public boolean mEnabled;
    public boolean mStarted;

    @Override
    public void onConfig(JSONObject jsonObject) {
        // A null config turns collection off.
        mEnabled = jsonObject != null ? jsonObject.optBoolean("enabled") : false;
    }

    public boolean isEnabled() {
        return mEnabled && mStarted;
    }

    @Override
    public void onStart() {
        mStarted = true;
    }

    @Override
    public void onStop() {
        mStarted = false;
    }
}
