/*
 * Inner recording outcome: its own status plus an optional recording URL.
 */
package com.qihoo.wargame.simplewebview.audio

import androidx.annotation.Keep

@Keep
internal data class ResultData internal constructor(
    val errno: Int,
    val errmsg: String,
    val recordUrl: String? = null,
)
