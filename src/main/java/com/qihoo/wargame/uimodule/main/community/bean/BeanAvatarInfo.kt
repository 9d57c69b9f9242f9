package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * One avatar the user may pick.
 */
@Keep
data class BeanAvatarInfo(
    var id: String? = null,
    var url: String? = null
)
