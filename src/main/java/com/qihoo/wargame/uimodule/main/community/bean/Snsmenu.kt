package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * The community's top tabs; each is a web page.
 */
@Keep
data class Snsmenu(
    var sns_top_menus: ArrayList<SnsTopMenu?>? = arrayListOf()
)

@Keep
data class SnsTopMenu(
    var title: String? = null,
    var jump_data: String? = null,
    var is_show: String? = null,
    var position: Int? = null
)
