/*
 * Upload response: status, platform value and the uploaded file's url, with optional id.
 */
package com.qihoo.wargame.simplewebview.audio

import androidx.annotation.Keep

@Keep
data class BeanUploadAudio(
    val errno: Int,
    val errmsg: String,
    val data: Data,
    val plat: Int
) {
    @Keep
    data class Data(
        val url: String,
        val id: String? = ""
    )
}
