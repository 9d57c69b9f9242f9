/*
 * Groups a post's category id, title and content, each null by default, into one Serializable
 * object.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BeanSubmitPost(
    var categoryId: String? = null,
    var content: PublishContent? = null,
    var title: String? = null
) : Serializable
