/*
 * Carries one user's details; every field is nullable, and followCount is a string defaulting to
 * empty.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanUser(
    val account_id: String? = null,
    val nickname: String? = null,
    val scope: Int? = null,
    val settings: Settings? = null,
    val followCount: String? = ""
)
