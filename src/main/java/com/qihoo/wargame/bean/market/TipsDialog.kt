package com.qihoo.wargame.bean.market

import androidx.annotation.Keep
import java.io.Serializable

/** What a tips dialog shows: a background image or a title and message, a button, and where a tap jumps. */
@Keep
data class TipsDialog(
    val bgimage: String? = null,
    val type: String? = null,
    val jump: String? = null,
    val jumptype: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val message: String? = null,
    val button: String? = null,
    val id: String? = null,
) : Serializable
