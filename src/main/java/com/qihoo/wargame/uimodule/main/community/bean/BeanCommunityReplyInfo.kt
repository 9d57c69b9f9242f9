/*
 * Describes a community reply or comment by its ids, text, attachments and game data.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * Only attachments is non-null and starts as an empty list; every other field stays null until
 * set.
 */
@Keep
data class BeanCommunityReplyInfo(
    var attachments: ArrayList<Attachment> = ArrayList(),
    var commentPostId: String? = null,
    var content: String? = null,
    var id: String? = null,
    var isComment: Boolean? = null,
    var replyId: String? = null,
    var commentUserId: String? = null,
    var gamedata: BeanReplyGameData? = null
)
