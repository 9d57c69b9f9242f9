/*
 * Holds one entry's values; img_url and app_video_url are required non-null, while every other
 * field is nullable with a default, such as media_type 1.
 */
package com.qihoo.wargame.bean.discover

import androidx.annotation.Keep

@Keep
data class DiscoverHotActivity(
    val img_url: String,
    val jump_data: String? = "",
    val jump_type: String? = "",
    val platform: String? = "",
    val position: Int? = 0,
    val media_type: Int? = 1,
    val title: String? = "",
    val app_video_url: String
)
