package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * One community topic: its words (content) come first, as its callers hand them. isNew marks the
 * entry made for words that are not a topic yet; it is never sent by the server.
 */
@Keep
data class BeanTopicInfo(
    var content: String? = null,
    var userId: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null,
    var threadCount: Int? = null,
    var viewCount: Int? = null,
    var hotFlag: Boolean? = null,
    var recommendFlag: Boolean? = null,
    var id: String? = null,
    var description: String? = null,
    var imageUrl: String? = null,
    var isNew: Boolean = false,
    var isSelected: Boolean = false
)
