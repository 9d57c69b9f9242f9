package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

/**
 * The state of the asked orders, and the status value that means paid.
 */
@Keep
data class MarketQueryOrder(
    val order_s: List<OrderStatus>? = null,
    val satatusArr: SatatusArr? = null
)

@Keep
data class OrderStatus(val order_id: String? = null, val status: String? = null)

@Keep
data class SatatusArr(val PAY_SUCCESS: String? = null)
