/*
 * Carries extra info whose kind is named by moreInfoType, with one nullable slot each for vote,
 * single game, battle, clan and circle data, all null by default.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanMoreExtraInfo(
    var moreInfoType: String? = "",
    var voteInfoData: BeanVote? = null,
    var singleGameData: SingleGameData? = null,
    var battleData: BeanBattleInfo? = null,
    var clanInfoData: BeanClanInfo? = null,
    var beanCirCleInfo: BeanCirCleInfo? = null
) {

    fun resetExtraInfo(type: String?) {}
}
