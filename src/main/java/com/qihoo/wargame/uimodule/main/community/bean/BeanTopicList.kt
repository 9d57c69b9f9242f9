package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * A page of topics. isNewTopic says the searched words match no topic yet.
 */
@Keep
data class BeanTopicList(
    var currentPage: Int? = 0,
    var pageData: ArrayList<BeanTopicInfo>? = arrayListOf(),
    var perPage: Int? = 0,
    var totalCount: Int? = 0,
    var totalPage: Int? = 0,
    var isNewTopic: Boolean? = null
)
