/*
 * Hosts a banner inside a fragment and ties video playback to the fragment lifecycle:
 * PlayerManager pauses in onPause, resumes in onResume and is released in onDestroy. After the
 * view is created, banner clicks go to BannerClickListener. One second later, the first banner
 * item's video player is started if the banner has items. startVideo expects the banner's adapter
 * to be a DiscoverBannerAdapter.
 */
package com.qihoo.wargame.uimodule.market.test

import android.os.Bundle
import android.view.View
import com.youth.banner.Banner
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wg.wotbox.an.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import app.recommend.DiscoverBannerAdapter
import player.PlayerManager
import app.res.ResourceIds
import app.util2.SdkLogger

class TestFragment : BaseFragment() {

    private var positionInList = -1

    override fun getContentLayout(): Int {
        return R.layout.simple_fragment_layout2
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        SdkLogger.logDebug(TAG, "TestFragment -lazyInit")
    }

    override fun onDestroy() {
        super.onDestroy()
        PlayerManager.release()
    }

    override fun onPause() {
        super.onPause()
        PlayerManager.pause()
    }

    override fun onResume() {
        super.onResume()
        PlayerManager.resume()
        SdkLogger.logDebug(TAG, "TestFragment - onResume")
    }

    override fun onViewCreated(savedInstanceState: Bundle?, rootView: View?) {
        // requireView() throws if no view exists; banner is null when the layout lacks the ID,
        // which skips both the listener and the delayed start.
        val banner = requireView().findViewById<Banner<Any, *>>(ResourceIds.banner)
        banner?.setOnBannerListener(BannerClickListener)

        if (banner != null) {
            banner.postDelayed({
                // The banner is looked up again through view? because the fragment's view may be
                // gone after the delay; the count then counts as 0 and no video starts.
                val banner: Banner<*, *>? = view?.findViewById(ResourceIds.banner)
                if ((banner?.itemCount ?: 0) > 0) {
                    startVideo(0)
                }
            }, 1000)
        }
    }

    private fun startVideo(position: Int) {
        // The adapter must be a DiscoverBannerAdapter, or the cast throws. If there is no player at
        // the position, the method returns without doing anything.
        val adapter : DiscoverBannerAdapter = requireView().findViewById<Banner<*, *>>(ResourceIds.banner).adapter as DiscoverBannerAdapter
        val videoPlayer: StandardGSYVideoPlayer = adapter.getVideoPlayer(position) ?: return
        videoPlayer.startPlayLogic()
    }

    private fun releaseVideos(position: Int) {
        val adapter: DiscoverBannerAdapter = requireView().findViewById<Banner<*, *>>(ResourceIds.banner).adapter as DiscoverBannerAdapter
        adapter.getVideoPlayer(position)
    }

    companion object {
        const val EXTRA_TEXT = "extra_text"

        const val TAG: String = "TestFragment"
    }
}
