/*
 * Serializable image payload whose tomId defaults to "image" and whose Body lists image id
 * strings.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BeanImage(
    var body: Body? = null,
    var tomId: String? = "image"
) : Serializable {

    /**
     * Body must also be Serializable so a BeanImage serializes with its id list.
     */
    @Keep
    data class Body(
        var imageIds: ArrayList<String>? = null,
    ) : Serializable
}
