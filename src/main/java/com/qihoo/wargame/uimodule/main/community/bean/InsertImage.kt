/*
 * Carries the same nullable description and two flags as InsertClan, each null by default.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class InsertImage(
        var desc: String? = null,
        var enable: Boolean? = null,
        var atyFlag: Boolean? = null
)
