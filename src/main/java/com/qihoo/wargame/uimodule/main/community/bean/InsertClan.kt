/*
 * Same three nullable fields as InsertArena, with every field left null unless assigned.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class InsertClan(
        var desc: String? = null,
        var enable: Boolean? = null,
        var atyFlag: Boolean? = null
)
