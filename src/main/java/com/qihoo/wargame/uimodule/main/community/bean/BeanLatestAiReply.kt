/*
 * Holds a thread id and a post id, both defaulting to empty strings.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanLatestAiReply(
    var threadId: String? = "",
    var postId: String? = ""
)
