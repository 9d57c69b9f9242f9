package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage

/**
 * One page of the user's own replies in the community (posts.my): the replies and the total.
 */
@Keep
data class BeanCommunityMessageList(
    var currentPage: Int? = 0,
    var pageData: ArrayList<BeanMessage>? = arrayListOf(),
    var totalCount: Int? = 0
) {
    /**
     * A reply: its text and time, the post (thread) it is in, and the post or comment it answers
     * with that one's author and images. isOperatePost: it answers the post itself rather than a
     * comment. A deleted reply carries isDelete and the toast to show instead of opening it.
     */
    @Keep
    data class BeanMessage(
        var id: String? = null,
        var threadId: String? = null,
        var content: String? = null,
        var createdAt: String? = null,
        var isOperatePost: Boolean = false,
        var parentUser: ParentUser? = null,
        var parentPost: ParentPost? = null,
        var parentimages: ArrayList<BeanImage>? = null,
        var isDelete: Boolean? = null,
        var toast: String? = null
    ) {
        fun hasDelete(): Boolean = isDelete == true
    }

    /** is_ai "1": the author is the AI. */
    @Keep
    data class ParentUser(
        var nickname: String? = null,
        var appAvatar: String? = null,
        var is_ai: String? = null
    )

    @Keep
    data class ParentPost(
        var content: String? = null
    )
}
