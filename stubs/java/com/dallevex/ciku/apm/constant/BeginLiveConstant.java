// Stand-in for the live-streaming SDK's monitor (APM) table of begin-live result codes, which can't be
// had: the stand-in knows no codes, so get answers null for every type.
package com.dallevex.ciku.apm.constant;

import java.util.Map;

public final class BeginLiveConstant {
    private final String msg;
    private final boolean success;
    private final Map<Integer, String> data;

    private BeginLiveConstant(String msg, boolean success, Map<Integer, String> data) {
        this.msg = msg;
        this.success = success;
        this.data = data;
    }

    public static BeginLiveConstant get(int type) {
        return null;
    }

    public String msg() {
        return msg;
    }

    public boolean success() {
        return success;
    }

    public Map<Integer, String> data() {
        return data;
    }
}
