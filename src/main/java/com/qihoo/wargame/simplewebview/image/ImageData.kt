/*
 * Status code and message with an optional image list, null by default.
 */
package com.qihoo.wargame.simplewebview.image

import androidx.annotation.Keep

@Keep
data class ImageData(val errno: Int, val errmsg: String, val imageList: List<Image>? = null)
