/*
 * Holds dialog message text and its colors as strings; disabled defaults to false.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanDialogMessage(
    var text: String? = "",
    var textColor: String? = "",
    var bgColor: String? = "",
    var disabled: Boolean = false
)
