package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * Unread notifications per type.
 */
@Keep
data class TypeUnreadNotifications(
    var liked: Int? = null,
    var replied: Int? = null,
    var related: Int? = null,
    var system: Int? = null
)
