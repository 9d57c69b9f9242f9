/*
 * One page of market products with optional page info, server time and untyped category and
 * selection lists.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

@Keep
data class MarketListContent(
        val cate_ext: List<Any>,
        val list: ArrayList<ProductInfo>,
        val page_info: PageInfo? = null,
        val server_time: Long,
        val veSelected: List<Any>,
        val veSelects: List<Any>
)
