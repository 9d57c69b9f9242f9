/*
 * Wraps ImageData in a reply whose defaults mark a successful selectAlbum result.
 */
package com.qihoo.wargame.simplewebview.image

import androidx.annotation.Keep

@Keep
data class ImageResult(val errno: Int = 0, val errmsg: String = "success", val biz: String = "selectAlbum",
                       val data: ImageData)
