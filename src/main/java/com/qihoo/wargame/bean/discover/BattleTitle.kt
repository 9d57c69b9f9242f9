package com.qihoo.wargame.bean.discover

import androidx.annotation.Keep

/**
 * Head of the recent-battle card: when the last battle ended, and the link to more battles.
 */
@Keep
data class BattleTitle(
    val arenaEndTimeStr: String? = null,
    val jump_text: String? = null,
    val jump_type: String? = null,
    val jump_data: String? = null,
)
