package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * The circle (category) a post is published in.
 */
@Keep
data class BeanCirCleInfo(
    var id: String? = null,
    var title: String? = null
)
