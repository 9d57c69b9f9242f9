/*
 * Holds one page of a user search result: the users on that page, page numbers and sizes, totals
 * and neighbouring page URLs, all nullable.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanUserSearch2(
        var currentPage: Int? = null,
        var firstPageUrl: String? = null,
        var nextPageUrl: String? = null,
        var pageData: ArrayList<BeanUser>? = null,
        var pageLength: Int? = null,
        var perPage: Int? = null,
        var prePageUrl: String? = null,
        var totalCount: Int? = null,
        var totalPage: Int? = null
)
