// Stand-in for the live-streaming SDK's monitor (APM) struct Dimension: one name/value of a metric.
package com.duowan.monitor.jce;

public class Dimension {
    public String sName;
    public String sValue;

    public Dimension(String sName, String sValue) {
        this.sName = sName;
        this.sValue = sValue;
    }

    @Override
    public String toString() {
        return sName + "=" + sValue;
    }
}
