/*
 * Serializable image entry holding a preview url alongside the main url.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class GalleryImage(val preview_url: String, val url: String):Serializable
