package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

/**
 * A product's detail page: the product, the server's time in seconds (null when not sent) and
 * the notices to show over the page.
 */
@Keep
data class MarketShopDetailBean(
    val product: ProductInfo,
    val server_time: Long? = null,
    val tips: ArrayList<TipsDialog> = ArrayList()
)
