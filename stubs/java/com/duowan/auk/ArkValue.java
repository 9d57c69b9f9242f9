// Stand-in for the live-streaming SDK's base values (com.duowan.auk.ArkValue): the application context,
// set when the SDK is started (see HuyaBerry.init).
package com.duowan.auk;

import android.content.Context;

public final class ArkValue {
    public static volatile Context gContext;

    private ArkValue() {
    }
}
