package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * The player's battle data of the last 30 days. enable and desc say whether it may be attached.
 */
@Keep
data class BeanBattleInfo(
    var fights: String? = null,
    var wn8: String? = null,
    var winRate: String? = null,
    var enable: Boolean? = null,
    var desc: String? = null,
    var atyFlag: Boolean? = null
)
