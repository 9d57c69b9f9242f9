/*
 * Holds the settings that AnalyticsSdk.init reads, and makes them Parcelable so they can be sent
 * between processes. writeToParcel and the Parcel constructor must use the same field order: two
 * flag bytes, then appKey, channel and userId, then extras and customLabels. The listener is never
 * written, so a copy rebuilt from a parcel has a null listener.
 */
package abtest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AnalyticsConfig implements Parcelable {

    public String appKey;
    public String channel;
    public String userId;
    public boolean enableMultiProcess = false;
    public boolean enableIntegrateMode = false;
    public AnalyticsListener listener;
    /**
     * Starts as an empty bundle, but the Parcel constructor can replace it with whatever
     * readBundle returns. init swaps a null value for a fresh bundle.
     */
    public Bundle extras = new Bundle();
    public Bundle customLabels;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing, and does not throw.
        if (dest != null) {
            dest.writeByte(enableMultiProcess ? (byte) 1 : 0);
            dest.writeByte(enableIntegrateMode ? (byte) 1 : 0);
            dest.writeString(appKey);
            dest.writeString(channel);
            dest.writeString(userId);
            dest.writeBundle(extras);
            dest.writeBundle(customLabels);
        }
    }

    public static final Creator<AnalyticsConfig> CREATOR = new Creator<AnalyticsConfig>() {
        @Override
        public AnalyticsConfig createFromParcel(Parcel in) {
            return new AnalyticsConfig(in);
        }

        @Override
        public AnalyticsConfig[] newArray(int size) {
            return new AnalyticsConfig[size];
        }
    };

    public AnalyticsConfig(Parcel in) {
        enableMultiProcess = in.readByte() != 0;
        enableIntegrateMode = in.readByte() != 0;
        appKey = in.readString();
        channel = in.readString();
        userId = in.readString();
        // Both bundles are read with this class's loader, so values inside them resolve against
        // it.
        extras = in.readBundle(getClass().getClassLoader());
        customLabels = in.readBundle(getClass().getClassLoader());
    }

    public AnalyticsConfig() {

    }
}
