package com.qihoo.wargame.uimodule.comment.input.photo

import androidx.annotation.Keep
import java.io.Serializable

/**
 * An image of a comment or post. A picked image is local (isLocal; url is its file path) until
 * it is uploaded; then it is the server's image: its id, url and thumb_url. fileName is the name
 * the upload sent, which ties the server's answer to the local image it came from.
 */
@Keep
data class BeanImage(
    var id: String? = null,
    var thumb_url: String? = null,
    var url: String? = null,
    var fileName: String? = null,
    var mimeType: String? = null,
    var width: Int? = null,
    var height: Int? = null,
    var isLocal: Boolean? = false,
    var size: Long? = null
) : Serializable {
    val isGif: Boolean
        get() = mimeType == "image/gif" || url?.endsWith(".gif", true) == true
}
