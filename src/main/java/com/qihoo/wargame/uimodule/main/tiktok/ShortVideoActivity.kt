/*
 * Shows a vertical, full-screen ViewPager2 feed of videos loaded from assets, with ad items mixed
 * in, and starts playback on whichever page becomes selected. onCreate sets the layout, chooses
 * the Exo2 player backend, then calls initView to attach the adapter, load the data and register
 * the page callback. Playback always goes through schedulePlayAt, which finds the page's holder
 * inside ViewPager2's inner RecyclerView. The shared PlayerManager state is consulted on page
 * changes and follows the activity's back, pause, resume and destroy events.
 */
package com.qihoo.wargame.uimodule.main.tiktok

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.qihoo.wg.wotbox.an.R
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import player.PlayerManager
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import app.video2.TiktokLoader
import app.video2.TiktokViewHolder
import app.video2.VideoItem
import app.video2.VideoListAdapter

class ShortVideoActivity : AppCompatActivity() {

    var adapter: VideoListAdapter? = null
    var videoList: ArrayList<VideoItem> = arrayListOf()
    lateinit var vp: ViewPager2

    fun initView() {
        adapter = VideoListAdapter(this)

        vp.orientation = ViewPager2.ORIENTATION_VERTICAL
        vp.adapter = adapter
        vp.overScrollMode = View.OVER_SCROLL_NEVER
        // Keeps up to four pages on each side attached, so their holders can exist before they are
        // scrolled to.
        vp.offscreenPageLimit = 4

        loadVideoList(null)

        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val playPosition = PlayerManager.current().playPosition
                "onPageSelected: 当前播放的playPosition是$playPosition"

                // A negative playPosition means nothing is playing, so the selected page starts
                // directly; otherwise playback switches only when the current player has the
                // "RecyclerView2List" tag and sits on another page.
                if (playPosition >= 0) {
                    val playTag = PlayerManager.current().playTag
                    if (playTag == "RecyclerView2List" && position != playPosition) {
                        PlayerManager.completeAll()
                        schedulePlayAt(position)
                    }
                } else {
                    schedulePlayAt(position)
                }
            }
        })

        // Posting waits for the first layout, so position 0 has a holder to play.
        vp.post {
            schedulePlayAt(0)
        }
    }

    private fun schedulePlayAt(position: Int) {
        "playPosition数量是: ${vp.childCount}"

        vp.postDelayed(
            // 稍作延迟后，在该位置的 ViewHolder 上开始播放
            {
                // ViewPager2's first child is its internal RecyclerView; if the holder is still
                // unbound or is not a TiktokViewHolder, such as an ad page, nothing plays.
                val rv = vp.getChildAt(0) as RecyclerView
                val viewHolder = rv.findViewHolderForAdapterPosition(position)
                if (viewHolder != null && viewHolder is TiktokViewHolder) {
                    viewHolder.player().startPlayLogic()
                }
            },
            50
        )
    }

    fun loadVideoList(view: View?) {
        if (videoList.size > 0) {
        }
        videoList = TiktokLoader.loadFromAssets(this@ShortVideoActivity)

        //插入2个广告
        val adVideo = VideoItem()
        adVideo.viewType = 1
        // The same ad instance goes in twice, and the second insert counts the first shift: loaded
        // [a, b, c] becomes [a, ad, b, ad, c]. Fewer than two loaded items makes add(3) throw
        // IndexOutOfBoundsException.
        videoList.add(1, adVideo)
        videoList.add(3, adVideo)
        //通知列表刷新
        adapter?.setData(videoList)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_pager2)
        vp = findViewById(R.id.vp)

        // Set before initView creates the adapter and schedules playback.
        PlayerFactory.setPlayerManager(
            Exo2PlayerManager::class.java
        )

        initView()
    }

    override fun onBackPressed() {
        // When PlayerManager consumes the back press, the activity stays open.
        if (PlayerManager.onBackPressed(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        PlayerManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        PlayerManager.onResume(false)
    }


    override fun onDestroy() {
        super.onDestroy()
        PlayerManager.completeAll()
    }

}
