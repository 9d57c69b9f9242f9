// Stand-in for the live-streaming SDK's monitor (APM) center, whose metric servers can't be had: the
// app counts as in the foreground, and each metric is written to the Android log.
package com.dallevex.ciku.apm;

import android.util.Log;

import com.duowan.monitor.jce.Dimension;

import java.util.List;

public class MonitorCenter {
    private static final MonitorCenter INSTANCE = new MonitorCenter();

    public static MonitorCenter getInstance() {
        return INSTANCE;
    }

    public boolean isBackground() {
        return false;
    }

    public void requestWithoutUserId(String metric, double value, int unit, List<Dimension> dimensions) {
        Log.i("MonitorCenter", metric + " " + value + " " + unit + " " + dimensions);
    }
}
