/*
 * Carries unread notification counts; every field starts null, so readers must treat null as
 * absent.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanCommunityMessage(
    var dialogNotifications: Int? = null,
    var typeUnreadNotifications: TypeUnreadNotifications? = null,
    var unreadNotifications: Int? = null
)
