// Stand-in for the device-id (LD) SDK: receives the ids it read.
package com.qihoo360.ld.sdk;

public interface DeviceIdCallback {
    void onValue(DeviceIdInfo deviceIdInfo);
}
