package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

/** Paging of a product list: the number of products in all pages. */
@Keep
data class PageInfo(val total: Int = 0)
