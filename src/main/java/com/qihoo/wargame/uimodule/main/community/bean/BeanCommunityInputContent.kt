/*
 * Holds what a user has entered for a community post or reply: text, resources, an image path,
 * chosen images and game data.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import java.io.Serializable

/**
 * Serializable, so an instance can be written out with Java serialization; each field is nullable
 * but starts as an empty value rather than null.
 */
@Keep
data class BeanCommunityInputContent(
    var gamedata: BeanReplyGameData?=BeanReplyGameData(),
    var inputContentStr: String? = "",
    var resources: String?="",
    var imagePath: String? ="",
    var imageList: ArrayList<BeanImage>? = ArrayList()
) : Serializable
