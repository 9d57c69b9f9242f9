/*
 * Builds a second test screen backed by MessageCenterViewModel. initView sets a progress bar to 40
 * and, after 300 ms, animates its secondary progress from 40 to 80 over 500 ms. It also asks the
 * view model to load the message center and observes the result with MessageCenterCallback, which
 * only logs or toasts. A bitmap loaded with Glide fills an image view, and a formatted string
 * resource is shown as rich text in an expandable text view.
 */
package com.qihoo.wargame.uimodule.market.test

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import app.indicator.ActivityNavigator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageCenter
import com.qihoo.wargame.view.textview.expand.ExpandableTextView
import com.qihoo.wg.wotbox.an.R
import api.ApiError
import app.recommend.MessageCenterViewModel
import app.ui.ToastHelper
import app.base.BaseViewModelActivity
import observer.ListDataCallback
import app.res.ResourceIds
import app.util2.AppUtils
import app.util2.SdkLogger

class TestActivity2 : BaseViewModelActivity<MessageCenterViewModel>() {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    // 辅助方法：通过 ID 获取缓存的 View
    private fun <T : View> findCachedView(id: Int): T? {
        // Null results are not cached, so a view that was missing is looked up again next time; a
        // type mismatch with T yields null.
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) { findViewById<T>(id) ?: return null } as? T
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentLayout(R.layout.activity_test2)
        findCachedView<ProgressBar>(ResourceIds.progressBar)?.progress = 40
        // let runs even when the lookup gave null; startProgressAnimation then throws on its !!,
        // so the layout must contain this progress bar.
        findCachedView<ProgressBar>(ResourceIds.progressBar).let { startProgressAnimation(it, 80) }
        viewModel.loadMessageCenter()
        viewModel.messageCenter.observe(this, MessageCenterCallback())

        val url = "https://assets.example/raw/111.png"
        // asBitmap makes Glide decode to a Bitmap for the SimpleTarget; onResourceReady runs only
        // on a successful load, and its !! throws if the layout lacks the image view.
        Glide.with(this)
            .asBitmap() // 限制为图片类型
            .load(url)
            .into(
                object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        findCachedView<ImageView>(ResourceIds.imageView)!!.setImageBitmap(resource)
                    }
                })

        // The resource string acts as a format pattern; the long literal fills its placeholder,
        // and the result becomes rich text for the expandable view below.
        val text = String.format(
            resources.getString(R.string.ship_detail_store_text),
            "\u4ecb\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u4ecb\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u4ecb\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u7ecd\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u4ecb\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u4ecb\u7ecd\u7ecd\u7ecd\u4ecb\u7ecd\u4ecb",
        )

        findCachedView<ExpandableTextView>(ResourceIds.expandableTextView)!!.setExpandableText(ActivityNavigator.toRichText(text))
    }

    override fun initData() {
    }

    // 次要进度条动画方法
    private fun startProgressAnimation(
        circularProgressBar: ProgressBar?,
        targetProgressValue: Int
    ) {
        // 初始化次要进度显示
        circularProgressBar!!.secondaryProgress = 0

        // 延迟300ms开始动画
        AppUtils.mainHandler().postDelayed({
            // Runs on the main handler 300 ms after the call; until then the secondary progress
            // stays at the 0 set just above.
            animateSecondaryProgress(targetProgressValue, circularProgressBar)
        }, 300)
    }

    /**
     * ofInt(40, target) starts at 40, not at the current secondary progress, so the bar jumps from
     * 0 to 40 on the first frame and reaches the target after 500 ms. With a target of 80, the
     * secondary band grows from 40 to 80 past the primary progress of 40.
     */
    private fun animateSecondaryProgress(targetProgressValue: Int, circularProgressBar: ProgressBar) {
        // 通过属性动画实现平滑过渡
        val animator = ValueAnimator.ofInt(40, targetProgressValue).apply {
            duration = 500 // 动画时长
            // this and it are the same animator here, passed as both arguments.
            addUpdateListener { updateSecondaryProgress(circularProgressBar, this, it) }
        }
        animator.start()
    }

    /**
     * Copies the animator's current Int value into the secondary progress on each frame; with no
     * bar it cancels the animator so updates stop.
     */
    private fun updateSecondaryProgress(
        circularProgressBar: ProgressBar?,
        animator: ValueAnimator,
        it: ValueAnimator
    ) {
        if (circularProgressBar != null) {
            circularProgressBar.secondaryProgress = it.animatedValue as Int
        } else {
            animator.cancel()
        }
    }

    /**
     * Logs happyAndDegreeCount on success (the text "null" when data is null), shows the error
     * message as a toast on failure, and logs the message on error, all under TAG.
     */
    private class MessageCenterCallback : ListDataCallback<BeanMessageCenter>() {
        override fun onSuccess(data: BeanMessageCenter?) {
            SdkLogger.logDebug(
                TAG,
                data?.happyAndDegreeCount.toString()
            )
        }

        override fun onFailure(error: ApiError?) {
            ToastHelper.showToastSafely(error?.message)
        }

        override fun onError(code: Int, message: String?) {
            SdkLogger.logDebug(
                TAG,
                message.toString()
            )
        }
    }

    companion object {
        private const val TAG : String="TestActivity2"
    }

}
