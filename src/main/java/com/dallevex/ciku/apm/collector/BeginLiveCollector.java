/*
 * Turns begin-live result codes into a count metric sent through MonitorCenter without a user id.
 * Config sets mEnabled and the start/stop callbacks set mStarted, but report checks only mEnabled.
 * The message text comes from the status entry in the type's constant, then the constant's
 * default, with any non-empty caller message taking priority.
 */
package com.dallevex.ciku.apm.collector;

import android.text.TextUtils;

import com.duowan.monitor.core.OnStatusChangeListener;
import com.duowan.monitor.jce.Dimension;
import com.duowan.monitor.jce.EUnit;
import com.dallevex.ciku.apm.MonitorCenter;
import com.dallevex.ciku.apm.constant.BeginLiveConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BeginLiveCollector implements OnStatusChangeListener {
    private static final String METRIC_NAME = "anchor.beginlive";
    public boolean mEnabled;
    public boolean mStarted;
    private boolean mStopInBackground = false;

    @Override
    public void onConfig(JSONObject jsonObject) {
        mEnabled = jsonObject != null ? jsonObject.optBoolean("enabled") : false;
    }

    @Override
    public void onStart() {
        mStarted = true;
    }

    @Override
    public void onStop() {
        // Keep collecting while the app is in the background unless told otherwise
        if (mStopInBackground || !MonitorCenter.getInstance().isBackground()) {
            mStarted = false;
        }
    }

    public void report(int type, int status, String msg, long uid) {
        if (!mEnabled) return;
        // When get returns null for the type, nothing is sent.
        BeginLiveConstant constant = BeginLiveConstant.get(type);
        if (constant != null) {
            String info = null;
            Map<Integer, String> data = constant.data();
            if (data != null) {
                // A status with no entry in the map leaves info null, so the constant's default
                // message is used.
                info = data.get(status);
            }
            if (TextUtils.isEmpty(info)) {
                info = constant.msg();
            }
            if (TextUtils.isEmpty(info)) {
                // Ensures the msg dimension is never null when the caller's msg is also empty.
                info = "";
            }
            List<Dimension> dimensions = new ArrayList<>();
            dimensions.add(new Dimension("uid", "" + uid));
            dimensions.add(new Dimension("rect_code", "" + type));
            dimensions.add(new Dimension("second_code", "" + status));
            // Sent as "1" or "0", taken from the constant alone, not from the status.
            dimensions.add(new Dimension("success", String.valueOf(constant.success() ? 1 : 0)));
            // For example, msg "timeout" is sent as is, while a null or empty msg sends the
            // looked-up info.
            dimensions.add(new Dimension("msg", TextUtils.isEmpty(msg) ? info : msg));
            MonitorCenter.getInstance().requestWithoutUserId(METRIC_NAME, 0.0, EUnit.EUnit_Count, dimensions);
        }
    }
}
