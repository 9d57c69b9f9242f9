package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * The player's clan and its averages, as a post or a reply shows them.
 */
@Keep
data class BeanClanInfo(
    var clanId: String? = null,
    var emblems: String? = null,
    var tag: String? = null,
    var name: String? = null,
    var color: String? = null,
    var efficiencyRank: Int? = null,
    var efficiency: Int? = null,
    var battlesCountAvg: Int? = null,
    var battlesDmgAvg: Int? = null,
    var battlesWn8Avg: Int? = null,
    var winsRatioAvg: String? = null,
    var battlesExpAvg: Int? = null,
    var activity: Int? = null
)
