/*
 * Same shape as Insert30dayData: a nullable text and two nullable flags, all defaulting to null.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class InsertArena(
        var desc: String? = null,
        var enable: Boolean? = null,
        var atyFlag: Boolean? = null
)
