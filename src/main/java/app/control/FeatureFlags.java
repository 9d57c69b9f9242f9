/*
 * Wraps a long bit mask from the cloud config, where -1 marks the unlimited case, and tests single
 * bits through CommonUtil.
 */
package app.control;

import app.stat.CommonUtil;

public class FeatureFlags {
    public Boolean unlimited = false;
    public long bits;

    public FeatureFlags(long bits) {
        this.bits = bits;
        this.unlimited = bits == -1;
    }

    public final boolean hasBit(int bit) {
        return (CommonUtil.isBitSet(this.bits, bit));
    }

    @Override
    public String toString() {
        return Long.toBinaryString(this.bits);
    }
}
