/* Stand-in for UltimateBarX 0.8.0's Kotlin entry (not served): statusBarOnly(activity) { config }. */
package com.zackratos.ultimatebarx.ultimatebarx;

import android.app.Activity;

import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig;
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UltimateBarXKt {

    private UltimateBarXKt() {
    }

    public static void statusBarOnly(Activity activity, Function1<? super BarConfig, Unit> block) {
        BarConfig config = new BarConfig();
        block.invoke(config);
        UltimateBarX.apply(activity, config);
    }
}
