// Stand-in for the live-streaming SDK's monitor (APM) units of a metric value.
package com.duowan.monitor.jce;

public final class EUnit {
    public static final int EUnit_Count = 1;

    private EUnit() {
    }
}
