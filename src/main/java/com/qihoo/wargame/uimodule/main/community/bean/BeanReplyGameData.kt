/*
 * Holds two optional game-data strings, both null by default, and is Serializable.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BeanReplyGameData(var battledata30d : String? = null,
                        var arenadata : String? = null) : Serializable {
}
