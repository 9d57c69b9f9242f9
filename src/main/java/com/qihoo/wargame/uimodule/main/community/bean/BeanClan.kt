package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * The "clandata" entry of a post: the server fills in the author's clan itself.
 */
@Keep
data class BeanClan(
    var body: Any? = null,
    var tomId: String? = "clandata"
) : Serializable
