// Stand-in for the live-streaming SDK's signal client (HySignal): the values it keeps for every
// request; the device's guid is made once per process.
package com.dallevex.hysignal.util;

import java.util.UUID;

public final class FieldsCache {
    private static final FieldsCache INSTANCE = new FieldsCache();
    private final String guid = UUID.randomUUID().toString().replace("-", "");

    public static FieldsCache getInstance() {
        return INSTANCE;
    }

    public String getGuid() {
        return guid;
    }
}
