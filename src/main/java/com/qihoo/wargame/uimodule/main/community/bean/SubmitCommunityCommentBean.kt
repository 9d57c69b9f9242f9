package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import java.io.Serializable

/**
 * A reply being written to a community post or comment: whom and what it answers (commentUserId,
 * commentPostId, replyId, isComment, id), whether the web page asked for it (isJsSubmit: the
 * page posts it itself), and the draft carried between the compact and full-screen editors.
 */
@Keep
data class SubmitCommunityCommentBean(
    var commentUserId: String? = null,
    var commentPostId: String? = null,
    var replyId: String? = null,
    var isComment: Boolean? = null,
    var id: String? = null,
    var isJsSubmit: Boolean? = null,
    var commentMessage: String? = null,
    var commentImages: ArrayList<BeanImage>? = null
) : Serializable
