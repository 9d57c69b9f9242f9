/*
 * Config envelope holding a Data payload, string errno and errmsg, and integer plat and time.
 */
package com.qihoo.wargame.sysinit.sysconfig

import androidx.annotation.Keep

@Keep
data class SysConfig3DDataModel(
        val data: Data? = Data(),
        val errmsg: String? = "",
        val errno: String? = "",
        val plat: Int? = 0,
        val time: Int? = 0
)
