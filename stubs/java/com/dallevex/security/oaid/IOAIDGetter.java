// Stand-in for the live-streaming SDK's device-id (OAID) interfaces: receives an OAID or the error.
package com.dallevex.security.oaid;

public interface IOAIDGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception exception);
}
