/*
 * Renders one news entry in the discover feed: a rounded thumbnail, title, time, source, read
 * count and a tappable row. initViews inflates the item layout into this view and keeps its
 * children in fields. setData fills them from one DiscoverDataSubRecommendNews, adjusts the
 * source's right margin once its text has been laid out, and installs a debounced click that opens
 * the entry and records an analytics event.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.indicator.gone
import app.indicator.invisible
import app.indicator.visible

import com.qihoo.wargame.bean.discover.DiscoverDataSubRecommendNews
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wg.wotbox.an.R

import app.collect.Analytics
import app.jump.AppJumper
import app.listener.DebouncedClickListener
import app.util2.AppUtils

class RecommendNewsView @JvmOverloads constructor(
    context: Context? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var timeView: TextView? = null
    private var fromAuthorView: TextView? = null
    private var commentCountView: TextView? = null
    private var topTagView: TextView? = null
    private var newsItemLayout: RelativeLayout? = null
    private var hostContext: Context? = context

    init {
        initViews()
    }

    fun initViews() {
        LayoutInflater.from(hostContext).inflate(R.layout.discover_news_item_child, this, true)
        imageView = findViewById(R.id.news_img)
        titleView = findViewById(R.id.news_title)
        timeView = findViewById(R.id.news_time)
        fromAuthorView = findViewById(R.id.news_from_author)
        commentCountView = findViewById(R.id.news_comment_count)
        topTagView = findViewById(R.id.tv_is_top)
        newsItemLayout = findViewById(R.id.news_item)
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: DiscoverDataSubRecommendNews?) {
        // Null data leaves the views as they were.
        if (data == null) return
        // Invisible rather than gone, so the text keeps its position when there is no picture.
        if (TextUtils.isEmpty(data.picurl)) {
            imageView?.invisible()
        } else {
            imageView?.visible()
            val imageUrl = data.picurl
            val reqWidth = -1
            val reqHeight = -1
            // Corners are rounded by 3dp, and the round background drawable is passed along with
            // the URL.
            val radius = AppUtils.dpToPx(3f)
            SmartImageLoader.getInstance().loadRound(
                imageView, imageUrl, reqWidth, reqHeight, radius, R.drawable.news_item_img_round_bg
            )
        }
        titleView?.text = data.title
        timeView?.text = data.trantime
        // A null read count shows as "0阅读".
        commentCountView?.text = "${data.read_counts ?: "0"}阅读"
        fromAuthorView?.text = data.from

        fromAuthorView?.apply {
            // Posted so it runs after layout, when the text layout exists; if it is still null,
            // the margin is left unchanged.
            post {
                val layout = this.layout
                layout?.let {
                    val lp = fromAuthorView?.layoutParams as LayoutParams
                    // Checks for ellipsis on the last line: truncated text gets a 2dp right
                    // margin, and text that fits gets 6dp.
                    if (layout.getEllipsisCount(layout.lineCount - 1) > 0) {
                        //如果显示省略号：右边设置2，因为省略号也需要一点空间，要不就看不清了
                        lp.setMargins(0, 0, AppUtils.dpToPx(2f), 0)
                    } else {
                        //不显示的话：正常设置6的右边距
                        lp.setMargins(0, 0, AppUtils.dpToPx(6f), 0)
                    }
                    // Assigning the params again makes the view apply the changed margin.
                    fromAuthorView?.layoutParams = lp
                }
            }
        }
        // The top tag is always hidden for these entries.
        topTagView?.gone()
        newsItemLayout?.setOnClickListener(object :DebouncedClickListener(){
            // Debounced, so rapid taps open the entry once; it then sends "hotnewsclick" with the
            // news id under the key hotnewsID.
            override fun onThrottledClick(v: View) {
                AppJumper.jumpByBanner(hostContext, data.jump_type, data.jump_data)

                val params = hashMapOf<String,String>()
                params["hotnewsID"] = data.id
                Analytics.trackEvent("hotnewsclick",params)

            }
        })
    }

    companion object
}
