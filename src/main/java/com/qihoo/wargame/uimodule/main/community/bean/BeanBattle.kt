package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * The "battledata30d" entry of a post: the server fills in the author's 30-day data itself.
 */
@Keep
data class BeanBattle(
    var body: Any? = null,
    var tomId: String? = "battledata30d"
) : Serializable
