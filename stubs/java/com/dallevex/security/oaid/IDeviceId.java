// Stand-in for the live-streaming SDK's device-id (OAID) interfaces: one vendor's way to read the id.
package com.dallevex.security.oaid;

public interface IDeviceId {
    void doGet(IGetter getter);

    void doGet(IOAIDGetter getter);

    boolean supportOAID();
}
