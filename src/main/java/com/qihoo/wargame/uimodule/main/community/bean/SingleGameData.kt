/*
 * Serializable battle entry for a post: body holds the figures of one battle, and tomId defaults
 * to "arenadata", the key this entry sits under in PublishContent.ExtraInfo.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * One battle (arena) attached to a post, under the "arenadata" key.
 */
@Keep
data class SingleGameData(
    var body: Body? = null,
    var tomId: String? = "arenadata"
) : Serializable {
    /**
     * Body must be Serializable as well, because serializing the outer object also writes its body
     * field, and a non-serializable field makes Java serialization throw.
     */
    @Keep
    data class Body(
        var accountId: String? = null,
        var arenaId: String? = null,
        var battleType: String? = null,
        var mapName: String? = null,
        var tankName: String? = null,
        var tankImg: String? = null,
        var tankType: String? = null,
        var damageDealt: Int? = null,
        var damageAssistedInspire: Int? = null,
        var damageAssistedRadio: Int? = null,
        var damageAssistedSmoke: Int? = null,
        var damageAssistedStun: Int? = null,
        var damageAssistedTrack: Int? = null,
        var kills: Int? = null,
        var wn8: String? = null,
        var title: Int? = null,
        var winResult: Int? = null,
        var diffTime: String? = null
    ) : Serializable
}
