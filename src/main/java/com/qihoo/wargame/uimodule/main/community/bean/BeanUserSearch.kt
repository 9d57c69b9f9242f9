/*
 * Wraps a user search result: a count plus a nullable list of BeanUser entries.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanUserSearch(
    val count: Int? = null,
    val list: ArrayList<BeanUser>? = null
)
