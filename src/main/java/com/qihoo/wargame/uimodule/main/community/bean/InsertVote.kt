/*
 * Same three fields as the other insert holders, but enable defaults to false instead of null.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class InsertVote(
        var desc: String? = null,
        var enable: Boolean? = false,
        var atyFlag: Boolean? = null
)
