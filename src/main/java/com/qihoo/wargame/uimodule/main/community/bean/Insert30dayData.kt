/*
 * Holds a nullable description and two nullable Boolean flags, each null until set.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class Insert30dayData(
        var desc: String? = null,
        var enable: Boolean? = null,
        var atyFlag: Boolean? = null
)
