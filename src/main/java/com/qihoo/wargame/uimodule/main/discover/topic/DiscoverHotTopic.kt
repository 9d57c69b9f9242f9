/*
 * Immutable holder for one hot topic and its talk items; fields without defaults must be supplied
 * by the caller.
 */
package com.qihoo.wargame.uimodule.main.discover.topic

import androidx.annotation.Keep

@Keep
data class DiscoverHotTopic(
    val img_url: String,
    val jump_data: String?="",
    val jump_type: String?="",
    val platform:String?="",
    val position:Int?=0,
    val media_type:Int?=1,
    val title:String?="",
    val app_video_url: String,
    val talk_id: String,
    val talk_name: String,
    val total: String?="",
    val talk_image: String?="",
    val items: ArrayList<TalkBean>,
) {
    /**
     * Every talk field is nullable and defaults to null.
     */
    @Keep
    data class TalkBean(
        val content: String?=null,
        val id: String?=null,
        val qid: String?=null,
        val title: String?=null,
        val username: String?=null,
    )
}
