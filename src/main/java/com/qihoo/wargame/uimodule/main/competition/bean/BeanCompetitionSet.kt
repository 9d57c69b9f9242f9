package com.qihoo.wargame.uimodule.main.competition.bean

import androidx.annotation.Keep

/**
 * One tab of the competition page: its title and where it leads (jump_type "2" opens jump_data
 * full screen instead of in the tab).
 */
@Keep
data class BeanCompetitionSet(
    var title: String = "",
    var jump_type: String? = null,
    var jump_data: String? = null
)
