// Stand-in for the device-id (LD) SDK: the ids it read.
package com.qihoo360.ld.sdk;

public class DeviceIdInfo {
    private final String oaid;

    public DeviceIdInfo(String oaid) {
        this.oaid = oaid;
    }

    public String getOAID() {
        return oaid;
    }
}
