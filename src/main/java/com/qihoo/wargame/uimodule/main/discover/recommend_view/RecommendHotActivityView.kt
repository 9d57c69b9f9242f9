/*
 * Shows a carousel of hot activities with a section title, an "n/total" counter and a bottom area
 * that jumps to the selected item's target. The constructor inflates the layout and keeps the
 * indicator, counter, title and bottom views. bindData fills the header, installs a
 * DiscoverBannerAdapter and wires page selection, clicks and video playback. Selection updates
 * currentPosition, which the bottom click handler reads, and passes the page index to playVideo.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.indicator.MessageUtilsKt
import app.indicator.bindBanner
import app.jump.AppJumper
import player.PlayerManager
import app.recommend.DiscoverBannerAdapter
import app.util2.ListUtils
import com.youth.banner.Banner
import com.youth.banner.indicator.BaseIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.qihoo.wargame.bean.discover.DiscoverData
import com.qihoo.wargame.bean.discover.DiscoverHotActivity
import com.qihoo.wg.wotbox.an.R
import com.qihoo.wg.wotbox.an.R as UiR

/**
 * 推荐-热门活动模块
 */
class RecommendHotActivityView @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null, defStyleAttr:Int = 0): LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Set in init from the constructor argument, so it is null when the view is built without a
     * Context; inflation and adapter creation both read it.
     */
    private var context: Context? = null
    private var indexView: TextView? = null
    private var titleView: TextView? = null
    private var showDetailView: TextView? = null
    private var bottomContent: LinearLayout? = null
    private var indicator: BaseIndicator? = null
    /**
     * Index of the last selected banner page, starting at 0; the bottom area's click handler uses
     * it to pick the jump target.
     */
    private var currentPosition = 0
    /**
     * initViews must not call findCachedView here, because viewCache is declared below this block
     * and is not yet initialized when init runs.
     */
    init {
        this.context = context
        initViews()
    }
    /**
     * Stops at the first entry whose media_type is 2; an empty list or no match gives false.
     */
    fun hasVideoActivity(hotActivity: List<DiscoverHotActivity>): Boolean {
        for (activity in hotActivity) {
            if (activity.media_type == 2) {
                return true
            }
        }
        return false
    }
    /**
     * 缓存findViewById的结果，避免重复查找
     */
    private val viewCache = mutableMapOf<Int, View>()
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_recommend_hot_activity, this, true)
        indicator = findViewById(R.id.indicator_activity_hot)
        indexView = findViewById<View>(R.id.tv_index) as TextView?
        titleView = findViewById<View>(R.id.tv_title) as TextView?
        showDetailView = findViewById<View>(R.id.tv_show_detail) as TextView?
        bottomContent = findViewById<View>(R.id.ll_bottom_content) as LinearLayout?
    }
    /**
     * 绑定热门活动数据
     */
    @SuppressLint("SetTextI18n")
    fun bindData(lifecycleOwner: LifecycleOwner, data: DiscoverData) {
        val titleText = findCachedView(UiR.id.tv_hot_activity_title) as TextView?
        titleText?.text = data.data_title
        val hotActivityList = data.hot_activity
        // An empty or missing list returns after only the section title is set, leaving the
        // banner, counter and click handlers unbound.
        if (ListUtils.isEmpty(hotActivityList)) {
            return
        }
        val hasVideo = hasVideoActivity(hotActivityList)

        val firstTitle = findCachedView(UiR.id.tv_title) as TextView?
        firstTitle?.text = hotActivityList[0].title
        val index = findCachedView(UiR.id.tv_index) as TextView?
        index?.text = "1/" + hotActivityList.size
        @Suppress("UNCHECKED_CAST")
        val banner = findCachedView(UiR.id.banner) as Banner<DiscoverHotActivity, DiscoverBannerAdapter>
        // Without an indicator the method stops here, before any adapter is set.
        val indicator = indicator ?: return
        val bannerAdapter = context?.let { DiscoverBannerAdapter(it,hotActivityList) }
        // The flag passed is false whenever any activity is a video.
        banner.setAdapter(bannerAdapter, !hasVideo)
        // 点击轮播项时按该项的跳转配置跳转
        banner.bindBanner(lifecycleOwner, false, indicator) { _, position ->
            AppJumper.jumpByBanner(
                context,
                hotActivityList[position].jump_type,
                hotActivityList[position].jump_data
            )
        }
        banner.setIndicatorNormalColor(Color.parseColor("#4dffffff"))
        banner.setIndicatorSelectedColor(Color.WHITE)
        banner.addOnPageChangeListener(object : OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
                titleView?.text = hotActivityList[position].title
                bannerAdapter?.setCurrentSelectPosition(position) //告诉适配器当前选中的view的索引
                // Positions are 0-based, so selecting position 2 of five items shows "3/5".
                indexView?.text = "" + (position + 1) + "/" + hotActivityList.size
                val lastPosition = PlayerManager.getInstance().getPlayPosition() //上一次播放的索引
                MessageUtilsKt.showToastMessage("onPageSelected---当前选中的position:----"+position, "RecommendHotActivityView")
                // A negative last position means nothing is recorded as played, so the page always
                // plays. Otherwise it plays only when the player's tag is this view's and the page
                // differs from the last one played, so playback tagged by another module is left
                // alone.
                if (lastPosition >= 0) {
                    if (PlayerManager.getInstance().getPlayTag() == "RecommendHotActivityView") {//当前是活动的tag
                        if (position != lastPosition) { //当前选中不等于上一次播放的索引，才播放
                            playVideo(position)
                        }
                    }
                } else {
                    playVideo(position)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // One second after binding, the first page's video is started if the banner has any items.
        banner.viewPager2.postDelayed(object : Runnable {
            override fun run() {
                if (banner.itemCount > 0) {
                        playVideo(0)
                }
            }
        }, 1000)
        bottomContent?.setOnClickListener {
            AppJumper.jumpByBanner(
                context,
                hotActivityList[currentPosition].jump_type,
                hotActivityList[currentPosition].jump_data
            )

        }
    }
    /**
     * The banner's adapter must be a DiscoverBannerAdapter; a page with no player returns without
     * starting anything.
     */
    fun playVideo(position: Int) {
        val banner = findCachedView(UiR.id.banner) as Banner<*, *>
        val adapter = banner.adapter as DiscoverBannerAdapter
        val videoPlayer = adapter.getVideoPlayer(position)
        if (videoPlayer == null) {
            return
        }
        MessageUtilsKt.showToastMessage("当前视频的状态为：" + videoPlayer.currentPlayer.currentState, "RecommendHotActivityView")
        MessageUtilsKt.showToastMessage("onPageSelected开始播放了", "RecommendHotActivityView")
        videoPlayer.startPlayLogic()
    }

    /**
     * Only found views are stored, so an id that is missing from the layout is searched again on
     * every call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
