/*
 * Reply envelope for clientRecord, defaulting to success and wrapping the recording's ResultData.
 */
package com.qihoo.wargame.simplewebview.audio

import androidx.annotation.Keep

@Keep
internal data class AudioResult(
    val errno: Int = 0,
    val errmsg: String = "success",
    val biz: String = "clientRecord",
    val data: ResultData,
)
