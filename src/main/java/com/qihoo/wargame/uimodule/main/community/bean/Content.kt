/*
 * Wraps one optional text value, which is null by default.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class Content(
    var text: String? = null
)
