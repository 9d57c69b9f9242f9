package com.qihoo.wargame.uimodule.comment.event

import app.grid.CommentAdapter
import com.qihoo.wargame.uimodule.comment.CommentItemBean

/**
 * Posted with each page of replies: the reply the screen was opened for (null when none) and the
 * list's adapter.
 */
class EventGetCurrentReplyComment(val itemBean: CommentItemBean?, val adapter: CommentAdapter?) {
    companion object {
        fun create(itemBean: CommentItemBean?, adapter: CommentAdapter?): EventGetCurrentReplyComment {
            return EventGetCurrentReplyComment(itemBean, adapter)
        }
    }
}
