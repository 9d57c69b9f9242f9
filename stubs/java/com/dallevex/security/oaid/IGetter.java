// Stand-in for the live-streaming SDK's device-id (OAID) interfaces: receives a device id or the error.
package com.dallevex.security.oaid;

public interface IGetter {
    void onDeviceIdGetComplete(String id);

    void onDeviceIdGetError(Exception exception);
}
