/*
 * Holds one page of posts, with page counts and URLs for paging.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class or its fields.
 */
@Keep
data class BeanPostInfo(
    var currentPage: Int? = 0,
    var firstPageUrl: String? = "",
    var nextPageUrl: String? = "",
    var pageData: ArrayList<BeanPost?>? = arrayListOf(),
    var pageLength: Int? = 0,
    var perPage: Int? = 0,
    var prePageUrl: String? = "",
    var totalCount: Int? = 0,
    var totalPage: Int? = 0
)
