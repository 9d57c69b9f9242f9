package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * A post's body: its text and the entries attached to it (images, vote, battle data, arena,
 * clan), each under its own key.
 */
@Keep
data class PublishContent(
    var indexes: ExtraInfo? = null,
    var text: String? = null
) : Serializable {
    @Keep
    data class ExtraInfo(
        var image: BeanImage? = null,
        var vote: BeanVote? = null,
        var battledata30d: BeanBattle? = null,
        var arenadata: SingleGameData? = null,
        var clandata: BeanClan? = null
    ) : Serializable
}
