package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * One post (thread) of a list: its title, its first text and its author.
 */
@Keep
data class BeanPost(
    var id: String? = null,
    var title: String? = null,
    var content: Content? = null,
    var user: BeanUser2? = null,
    var createdAt: String? = null,
    var viewCount: Int? = null,
    var postCount: Int? = null,
    var likeCount: Int? = null,
    var displayTag: DisplayTag? = null,
    var ipInfo: IpInfo? = null
)
