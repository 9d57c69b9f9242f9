/*
 * Pairs an optional string key with a SysConfig3DDataVersionFile payload.
 */
package com.qihoo.wargame.sysinit.sysconfig

import androidx.annotation.Keep

@Keep
data class Value(
    var data: SysConfig3DDataVersionFile? = SysConfig3DDataVersionFile(),
    val key: String? = ""
)
