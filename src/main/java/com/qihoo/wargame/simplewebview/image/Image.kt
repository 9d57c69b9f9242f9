/*
 * One image's id, url and path, each nullable and defaulting empty.
 */
package com.qihoo.wargame.simplewebview.image

import androidx.annotation.Keep

@Keep
data class Image(val id: String? = "", val url: String? = "", val path: String? = "")
