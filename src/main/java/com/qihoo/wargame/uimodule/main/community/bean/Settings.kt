/*
 * Settings data holding an optional avatar string, null by default.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class Settings(
    val avatar: String? = null
)
