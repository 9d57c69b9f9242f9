/*
 * A compound view that inflates layout_ai_comment_view, starts hidden and appears when an AI
 * comment arrives. If its context is a LifecycleOwner, it observes the "ai_comment_list"
 * LiveDataBus channel for that owner's lifetime. When the first item of a CommentsResultModel has
 * non-empty content, the view becomes visible and setContent fills it in. findCachedView stores
 * the results of findViewById by id, so the repeated lookups in setContent search the view tree
 * only once per id.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.discover2.GradientBorderDrawable
import app.indicator.setGone
import app.indicator.setVisible
import app.res.ResourceIds
import bus.LiveDataBus
import com.qihoo.wargame.uimodule.comment.CommentItemBean
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper
import com.qihoo.wargame.uimodule.main.wiki.comment.CommentsResultModel
import com.qihoo.wg.wotbox.an.R

class AiCommentView @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Views found so far, keyed by id; ids that are not found are never stored.
     */
    private val views: MutableMap<Int, View> = mutableMapOf()
    /**
     * Shadows View.context with the constructor argument, which may be null.
     */
    private var context: Context? = context;
    private var lifecycleOwner: LifecycleOwner? = null
    var observer: Observer<CommentsResultModel>? = null

    fun <T : View> findCachedView(id: Int): T? {
        return views.getOrPut(id) {
            // The non-local return leaves findCachedView with null before getOrPut stores
            // anything, so a missing id is searched for again on the next call.
            findViewById(id) ?: return null
        } as T?
    }

    init {
        initView()
    }

    private fun initView() {
        inflate(this.context, R.layout.layout_ai_comment_view, this)
        // Gradient border used as the background of borderContainer; the !! below requires that id
        // in the inflated layout.
        val gradientBorderDrawable = GradientBorderDrawable(1, 2.0f)
        (findCachedView<LinearLayout>(ResourceIds.borderContainer))!!.background = gradientBorderDrawable
        // Stays hidden until the observer receives content or setContent is called.
        setGone()

        try {
            // If the context is not a LifecycleOwner (or is null), this cast throws and the catch
            // below takes it, so the view never observes and stays hidden.
            val owner: LifecycleOwner = context as LifecycleOwner
            lifecycleOwner = owner
            observer =
                Observer<CommentsResultModel> { commentsResultModel ->
                    val commentItemBean = commentsResultModel.data[0]
                    // Only the first item is checked; empty content leaves visibility unchanged.
                    if (!TextUtils.isEmpty(commentItemBean.content)) {
                        this@AiCommentView.setVisible()
                        setContent(commentItemBean)
                    }
                }
            // LiveData removes the observer when the owner is destroyed, so there is no manual
            // unregister.
            LiveDataBus.INSTANCE.get("ai_comment_list").observe(owner, observer!!)
        } catch (e: Throwable) {

        }
    }

    /**
     * Can also be called directly: it makes the view visible, shows the icons, hides the
     * placeholder and renders the content with emoji support.
     */
    fun setContent(commentItemBean: CommentItemBean) {
        setVisible()
        (findCachedView<ImageView>(ResourceIds.leadingIcon))?.let {
            it.setVisible()
        }
        (findCachedView<TextView>(ResourceIds.placeholderText))?.let {
            it.setGone()
        }
        (findCachedView<ImageView>(ResourceIds.leadingIcon))?.let {
            it.setVisible()
        }
        (findCachedView<ImageView>(ResourceIds.trailingIcon))?.let {
            it.setVisible()
        }

        (findCachedView<TextView>(ResourceIds.contentText))!!.apply {
            // Removes any line limit so the whole comment is shown.
            maxLines = Int.MAX_VALUE
        }.let {
            EmojiTextHelper.setEmojiText(
                findCachedView(ResourceIds.contentText),
                commentItemBean.content,
                false,
                0.7f,
            )
        }

    }


}
