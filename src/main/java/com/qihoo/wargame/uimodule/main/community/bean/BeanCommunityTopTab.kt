/*
 * Wraps the top tab menu in a read-only field that defaults to a new Snsmenu.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanCommunityTopTab(
    val snsmenu: Snsmenu? = Snsmenu()
)
