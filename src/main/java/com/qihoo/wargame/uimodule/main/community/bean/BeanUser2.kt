/*
 * Holds a user profile with counts and follow flags as mutable nullable properties.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * Only userId defaults to an empty string; every other property starts as null.
 */
@Keep
data class BeanUser2(
    var appAvatar: String? = null,
    var avatar: String? = null,
    var followCount: Int? = null,
    var groupName: String? = null,
    var isFollow: Boolean? = null,
    var isMutualFollow: Boolean? = null,
    var level: Int? = null,
    var likedCount: Int? = null,
    var nickname: String? = null,
    var questionCount: Int? = null,
    var threadCount: Int? = null,
    var userId: String? = "",
)
