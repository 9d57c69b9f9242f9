/*
 * Pairs a required name with a required integer uid.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BotInfo(
        val name: String,
        val uid: Int
)
