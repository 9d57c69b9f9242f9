/*
 * Sets up a test screen with a text view, a ViewPager2 of three TestFragment2 pages, a bordered
 * image and a Lottie animation view, each looked up once through a per-activity view cache. The
 * text view's click listener is set first and then swapped by reflection for a ClickHookListener
 * that wraps it. After that, every click shows a toast and logs before and after the original
 * handler runs. Clicking the animation view loads and plays an asset animation.
 */
package com.qihoo.wargame.uimodule.market.test

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.indicator.setFragmentStateAdapter
import com.airbnb.lottie.LottieAnimationView
import com.qihoo.wg.wotbox.an.R
import app.ui.ToastHelper
import tabres.TabResHelper
import base.BaseActivity
import app.res.ResourceIds
import app.util2.SdkLogger

class TestActivity : BaseActivity() {

    /**
     * Maps layout IDs to views already found, so repeated lookups skip findViewById; entries stay
     * for the activity's life and are not cleared if the content layout changes.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    // 辅助方法：通过 ID 获取缓存的 View
    private fun <T : View> findCachedView(id: Int): T? {
        // A missing view makes the whole method return null without storing anything, so a later
        // call looks again; a cached view whose type is not T gives null through the safe cast.
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) { findViewById<T>(id) ?: return null } as? T
    }

    // 生命周期方法：onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_test)

        // Order matters: the hook on the next line reads the listener already stored on the view,
        // so the plain listener must be set first. The !! there throws if the layout has no such
        // text view.
        findCachedView<TextView>(ResourceIds.textView)?.setOnClickListener(this::onTextClick)
        findCachedView<TextView>(ResourceIds.textView)!!.let { hookOnClickListener(it) }

        context as FragmentActivity

        val interestGroups = arrayListOf<Fragment>(
            TestFragment2(),
            TestFragment2(),
            TestFragment2()
        )

        val viewPager = findCachedView<ViewPager2>(ResourceIds.viewPager)!!

        val tabTitles = arrayListOf(
            "组合包内容",
            "详情说明",
            "详情说明"
        )

        viewPager.setFragmentStateAdapter(this, interestGroups)

        // The callback ignores the Boolean it receives, so nothing here depends on the fetch's
        // result.
        TabResHelper.instance.fetchTabResConfig(null) { _: Boolean -> }

        findCachedView<BorderImageView>(ResourceIds.borderImageView)?.setOnClickListener(this::onImageClick)
        findCachedView<LottieAnimationView>(ResourceIds.lottieView)?.setOnClickListener(this::onAnimationClick)

    }

    private fun onTextClick(view: View) {
        SdkLogger.logDebug("HookedOnClickListener", "onclick")
    }

    private fun onImageClick(view: View) {

    }

    private fun onAnimationClick(view: View) {
        findCachedView<LottieAnimationView>(ResourceIds.lottieView)?.imageAssetsFolder = "images/"
        // imageAssetsFolder is set first so images referenced by the JSON load from the images/
        // asset folder; each click reloads the file and plays it again.
        findCachedView<LottieAnimationView>(ResourceIds.lottieView)?.setAnimation("tab_discover_top.json");
        findCachedView<LottieAnimationView>(ResourceIds.lottieView)?.playAnimation();
    }

    @SuppressLint("PrivateApi")
    fun hookOnClickListener(view: View) {
        try {
            val viewClazz = Class.forName("android.view.View")
            val getListenerInfoMethod = viewClazz.getDeclaredMethod("getListenerInfo")
            getListenerInfoMethod.setAccessible(true)
            val listenerInfo = getListenerInfoMethod.invoke(view)
            //OnClickListener对象
            val listenerInfoClazz = Class.forName("android.view.View\$ListenerInfo")
            val onClickListenerField = listenerInfoClazz.getDeclaredField("mOnClickListener")
            onClickListenerField.setAccessible(true)
            // If no listener was set, the null value fails this cast, and the catch below logs the
            // message without changing the view.
            val originOnClickListener = onClickListenerField.get(listenerInfo) as View.OnClickListener
            // From now on the view calls the wrapper, which forwards to the saved listener.
            onClickListenerField.set(listenerInfo, ClickHookListener(originOnClickListener))
        } catch (e: Exception) {
            SdkLogger.logDebug("HookedOnClickListener", e.message.toString())
        }
    }

    // 包装原有的点击监听，在点击前后输出日志
    class ClickHookListener(private val originOnClickListener: View.OnClickListener?) : View.OnClickListener {
        /**
         * A click on the text view thus shows the toast, logs the before line, runs onTextClick
         * (another debug log) and then logs the after line.
         */
        override fun onClick(v: View) {
            ToastHelper.showToastSafely("hook click")
            SdkLogger.logDebug("HookedOnClickListener", "Before click, do what you want to to.")
            originOnClickListener?.onClick(v)
            SdkLogger.logDebug("HookedOnClickListener", "After click, do what you want to to.")
        }
    }


}
