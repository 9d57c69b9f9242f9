package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * Whether the AI tank bot may be mentioned, and the bot to mention.
 */
@Keep
data class AITank(
    var desc: String? = null,
    var enable: Boolean? = null,
    var botInfo: BotInfo? = null
)
