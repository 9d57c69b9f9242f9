package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * The community account bound to the logged-in user, and its access token.
 */
@Keep
data class BeanCommunityAccount(
    var accessToken: String? = null,
    var userId: Long? = null,
    var username: String? = null
)
