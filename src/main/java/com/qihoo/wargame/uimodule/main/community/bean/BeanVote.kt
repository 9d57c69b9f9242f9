/*
 * Models a vote: a Body with its id, title, choice type, expiry and a list of Subitem options.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * tomId defaults to "vote", not null; all three classes are Serializable.
 */
@Keep
data class BeanVote(
        var body: Body? = null,
        var tomId: String? = "vote"
) : Serializable {
    @Keep
    data class Body(
            var choiceType: Int? = null,
            var expiredAt: String? = null,
            var subitems: ArrayList<Subitem>? = null,
            var voteId: String? = null,
            var voteTitle: String? = null
    ) : Serializable

    /**
     * Each Subitem is one option, with an id and its text.
     */
    @Keep
    data class Subitem(
            var content: String? = null,
            var id: Int? = null
    ) : Serializable
}
