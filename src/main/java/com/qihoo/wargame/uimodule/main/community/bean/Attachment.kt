package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * An attachment of a reply, by its id and its source type.
 */
@Keep
data class Attachment(
    var id: String? = null,
    var type: String? = null
)
