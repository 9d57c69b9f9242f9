/*
 * Describes one permission by type and name; atyFlag starts null, unlike both strings.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanPermissions(
    var type: String? = "",
    var name: String? = "",
    var atyFlag: Boolean? = null
)
