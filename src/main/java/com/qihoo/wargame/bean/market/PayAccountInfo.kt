package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

/**
 * The pay permission's answer: the token an order is created with, and the player's game zones
 * with the role in each.
 */
@Keep
data class PayAccountInfo(
    val token: String? = null,
    val zone_info: ArrayList<ZoneInfo> = ArrayList()
)

@Keep
data class ZoneInfo(val zone_id: String, val zone_name: String, val role: Role) {
    @Keep
    data class Role(val role_id: String, val role_name: String)
}
