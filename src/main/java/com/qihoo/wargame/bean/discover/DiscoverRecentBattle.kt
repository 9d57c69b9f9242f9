/*
 * Holds a discovery recent-battle section: an optional title, a battle list, and weekly activity
 * entries gated by a flag.
 */
package com.qihoo.wargame.bean.discover

import androidx.annotation.Keep

@Keep
data class DiscoverRecentBattle constructor(
    val battle: BattleTitle? = null,
    val battleList: ArrayList<BeanBattle> = arrayListOf(),
    val hasweekly: Boolean,
    val weekIndex: ArrayList<DiscoverHotActivity> = arrayListOf(),
) {
    /**
     * True only when the flag is set and weekIndex holds at least one entry.
     */
    fun hasWeekly(): Boolean{
        return hasweekly && !weekIndex.isNullOrEmpty()
    }
}
