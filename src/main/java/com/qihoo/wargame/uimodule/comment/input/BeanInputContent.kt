package com.qihoo.wargame.uimodule.comment.input

import androidx.annotation.Keep
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import java.io.Serializable

/**
 * fun：传递输入内容的数据类
 */
@Keep
data class BeanInputContent(
        //用户输入的文字内容
        var inputContentStr: String? = "",
        //选择图片时的路径
        var imagePath: String? = "",
        //图片集合
        var resources: String? = "",
        //选择图片时的路径集合
        var imageList: ArrayList<BeanImage>? = ArrayList(),
        var submitCommentBean: SubmitCommentBean? = null

) : Serializable
