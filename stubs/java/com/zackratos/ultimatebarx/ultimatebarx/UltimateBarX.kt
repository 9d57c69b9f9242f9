// Stand-in for UltimateBarX's Kotlin API (library not served): styles the status bar with a
// configuration block, as the Java API does.
package com.zackratos.ultimatebarx.ultimatebarx

import androidx.fragment.app.FragmentActivity
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX

fun FragmentActivity.statusBarOnly(block: BarConfig.() -> Unit) {
    val config = BarConfig()
    config.block()
    UltimateBarX.apply(this, config)
}
