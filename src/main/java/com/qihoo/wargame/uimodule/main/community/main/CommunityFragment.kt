/*
 * Builds the community home screen: a tab strip over a ViewPager whose pages are
 * CommunitySubFragment instances, one per visible menu entry returned by CommunityViewModel. The
 * tab request is sent 450 ms after the view is set up, and the observers in createObserver turn
 * its result into tabs, pages and the initial selection, which may have been stored earlier by
 * setViewPagerCurrentItem. The fragment registers on EventBus in onViewCreated and unregisters in
 * onDestroy, and it handles overlay toggles, unread-message events and JSON events. A JSON event
 * with contains_ai starts a one-minute timer that asks for the latest AI reply every 3 seconds. A
 * reply with both ids stops the timer, shows UnReadAiMessageView and posts an unread event that
 * lights the message badge.
 */
package com.qihoo.wargame.uimodule.main.community.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import api.ApiError
import network.DataCallback
import callback.ListDataCallback
import app.collect.Analytics
import com.google.android.material.tabs.TabLayout
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.simplewebview.ToggleFlag
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityTopTab
import com.qihoo.wargame.uimodule.main.community.bean.BeanLatestAiReply
import com.qihoo.wargame.uimodule.main.community.search.post.CommunitySearchActivity
import com.qihoo.wargame.usercenter.bean.MeData
import com.qihoo.wargame.widget.RingCounterImageView
import com.qihoo.wargame.widget.tablayout.GameCommonTabLayout
import com.qihoo.wg.wotbox.an.R
import app.community2.CommunityViewModel
import app.community2.CountDownTimerUtil
import event.GetUnReadMsgEvent
import app.indicator.ActivityNavigator
import app.indicator.setFragmentAdapter
import app.indicator.setGone
import app.indicator.setVisible
import app.holder2.JsonObjectHolder
import app.holder2.JsonStringHolder
import app.jump.AppJumper
import app.listener.DebouncedClickListener
import login.LoginChecker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import app.res.ResourceIds
import app.ui.ToastHelper
import app.util2.AppUtils
import app.util2.ListUtils
import app.util2.SdkLogger
import bridge.WebBridge

/**
 * 社区主页：顶部Tab及各子页面
 */
class CommunityFragment : BaseFragment() {

    /**
     * Parallel lists: the title at index i labels the page fragment at index i. Both are filled
     * only in the tab-load success callback.
     */
    private val titleList = ArrayList<String>()
    private val fragmentList = ArrayList<Fragment>()
    /**
     * Tab index to select once tabs load. It is written by setViewPagerCurrentItem when the pager
     * is not ready yet.
     */
    private var mDefaultSelectPosition = 0
    private val mViewModel: CommunityViewModel by viewModels()
    /**
     * One timer shared by countDown, onVisible, onEvent(JsonObjectHolder) and the AI-reply
     * callback. Its isRunning flag keeps a second polling run from starting while one is active.
     */
    private val mCountDownTimerUtil: CountDownTimerUtil = CountDownTimerUtil.newInstance()

    override fun getContentLayout(): Int {
        return R.layout.fragment_community_main
    }

    override fun onViewCreated(savedInstanceState: Bundle?, view: View?) {
        SdkLogger.logDebug(TAG, "onViewCreated: ==============")
        EventBus.getDefault().register(this)
        setPlaceViewBg(resources.getColor(R.color.color_f4f4f4))
        initView()

    }


    private fun initView() {
        // Asks the web bridge for the device configuration with the host activity. It is skipped
        // when the fragment is detached.
        activity?.let { WebBridge.invokeMethod("getDeviceConfigure", it) }
        // 顶部Tab留出状态栏高度的边距
        val layoutParams = requireView().findViewById<GameCommonTabLayout>(ResourceIds.tabLayout)?.layoutParams
        (layoutParams as RelativeLayout.LayoutParams).setMargins(AppUtils.dp(0f), AppUtils.statusBarHeight(activity) + AppUtils.dp(7f), 0, AppUtils.dp(5f))

        // Assigning layoutParams back to the view applies the changed margins.
        requireView().findViewById<GameCommonTabLayout>(ResourceIds.tabLayout)?.layoutParams = layoutParams

        // This progress indicator stays up until one of the topTabLiveData callbacks hides it.
        showProgress("")
        // The tab request runs 450 ms later on the main handler, after createObserver below has
        // attached its observers.
        AppUtils.mainHandler().postDelayed(Runnable {
            mViewModel.fetchTabSetting()
        }, 450L)
        createObserver()
        requireView().findViewById<ImageView>(ResourceIds.searchIcon)?.setOnClickListener {
            Analytics.logEvent("keywordsclick")
            ActivityNavigator.openActivity(CommunitySearchActivity::class.java)
        }

        requireView().findViewById<RingCounterImageView>(ResourceIds.messageIcon)?.setOnClickListener {
            AppJumper.openMessageMain(context)
        }
        // Badge rule: a null count is ignored, a positive count shows an empty counter text, and
        // zero or a negative count shows "0". For example, 3 gives "" and 0 gives "0".
        mViewModel.messageCountLiveData.observe(viewLifecycleOwner) {
            if (it == null) {
                return@observe
            }

            if (it > 0) {
                requireView().findViewById<RingCounterImageView>(ResourceIds.messageIcon)?.setCounterText("")
            } else {
                requireView().findViewById<RingCounterImageView>(ResourceIds.messageIcon)?.setCounterText("0")
            }
        }

        requireView().findViewById<ViewPager>(ResourceIds.viewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    /**
     * Attaches the callbacks for the two ViewModel streams. Tab results build the pager, and
     * AI-reply results drive the unread AI view and the badge.
     */
    private fun createObserver() {
        mViewModel.topTabLiveData.observe(
            this,
            object : ListDataCallback<BeanCommunityTopTab> {
                override fun onError(error: ApiError?) {
                    hideProgress()
                    showErrorView()
                }

                override fun onSuccess(data: BeanCommunityTopTab?) {
                    hideProgress()
                    if (activity == null) {
                        return
                    }
                    // Only menu entries whose is_show is the string "1" become tabs. A null title
                    // becomes an empty string.
                    val sns_top_menus = data?.snsmenu?.sns_top_menus
                    if (!ListUtils.isEmpty(sns_top_menus) && sns_top_menus != null) {
                        for (snsTopMenu in sns_top_menus) {
                            if (snsTopMenu != null && "1" == snsTopMenu.is_show) {
                                titleList.add(if (snsTopMenu.title == null) "" else snsTopMenu.title!!)

                                val bundle = Bundle();
                                // Each page gets its URL with "?in_app=true" appended, so "/feed"
                                // becomes "/feed?in_app=true". A missing position is passed as -1.
                                bundle.putString("url", snsTopMenu.jump_data + "?in_app=true")
                                bundle.putString("community_title", if (snsTopMenu.title == null) "" else snsTopMenu.title!!)
                                bundle.putInt("community_index", snsTopMenu.position ?: -1)
                                bundle.putBoolean("refresh", true);
                                val snsUrlFragment = CommunitySubFragment()
                                snsUrlFragment.arguments = bundle
                                fragmentList.add(snsUrlFragment)
                            }
                        }
                    }
                    if (activity != null) {
                        requireView().findViewById<ViewPager>(ResourceIds.viewPager)?.let {
                            it.setFragmentAdapter(childFragmentManager, fragmentList, titleList)
                        }
                        // The offscreen limit equals the page count, so every page stays alive.
                        // With 4 tabs the limit is 4.
                        requireView().findViewById<ViewPager>(ResourceIds.viewPager)?.offscreenPageLimit = fragmentList.size
                        // With a single tab, indicator color 0 (fully transparent) hides the
                        // selection indicator.
                        if (fragmentList.size == 1) {
                            requireView().findViewById<TabLayout>(ResourceIds.tabLayout)?.setSelectedTabIndicatorColor(0)
                            requireView().findViewById<GameCommonTabLayout>(ResourceIds.tabLayout)?.isFocusableInTouchMode = false
                        }
                        // Order matters: the adapter is set first, then the tab layout binds to
                        // the pager and builds custom items, and finally the stored default
                        // position is selected.
                        requireView().findViewById<GameCommonTabLayout>(ResourceIds.tabLayout)?.setupWithViewPager(requireView().findViewById(ResourceIds.viewPager))
                        requireView().findViewById<GameCommonTabLayout>(ResourceIds.tabLayout)?.initCustomTabItem(requireView().findViewById(ResourceIds.viewPager))
                        requireView().findViewById<GameCommonTabLayout>(ResourceIds.tabLayout)?.setDefaultSelected(mDefaultSelectPosition)
                        requireView().findViewById<ViewPager>(ResourceIds.viewPager)?.currentItem = mDefaultSelectPosition
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    hideProgress()
                    showErrorView()
                }
            })

        mViewModel.latestAiReplyLiveData.observe(this, object : DataCallback<BeanLatestAiReply>() {
            /**
             * 请求到AI评论的信息，显示AI消息提醒
             */
            override fun onSuccess(data: BeanLatestAiReply?) {
                // When the user is logged out, the badge is reset, polling stops and the AI notice
                // is hidden.
                if (!LoginChecker.isLoggedIn()) {
                    requireView().findViewById<RingCounterImageView>(ResourceIds.messageIcon)?.setCounterText("0")
                    mCountDownTimerUtil.stop()
                    requireView().findViewById<UnReadAiMessageView>(ResourceIds.unreadAiMessageView)?.setGone()
                    return
                }
                // A reply needs both threadId and postId. Without them nothing changes and any
                // running poll continues.
                if (data?.threadId.isNullOrEmpty() || data?.postId.isNullOrEmpty()) {
                    return
                }

                // A usable reply ends polling. If the notice is already visible it is not shown
                // again and no event is posted.
                mCountDownTimerUtil.stop()
                if (requireView().findViewById<UnReadAiMessageView>(ResourceIds.unreadAiMessageView)?.isVisible == true) {
                    return
                }
                requireView().findViewById<UnReadAiMessageView>(ResourceIds.unreadAiMessageView)?.show(
                    data?.threadId,
                    data?.postId,
                )

                // 通知有未读消息，点亮消息角标
                val messageData: GetUnReadMsgEvent = GetUnReadMsgEvent.create(
                    MeData().also {
                        it.currentUserInfo = MeData.WgUserInfo(1)
                    }
                )
                // Posted on the default bus, so this fragment's own GetUnReadMsgEvent subscriber
                // receives it along with any other subscribers.
                EventBus.getDefault().post(messageData)
            }

        })
    }

    /**
     * 显示社区页的网络错误
     */
    private fun showErrorView() {
        hideProgress()
        // The retry handler reloads the tabs only when a network is connected, showing progress
        // again. Otherwise it shows a toast and leaves the error view in place.
        showNoNetView { view: View? ->
            if (AppUtils.isNetworkConnected()) {
                hideNoNetView()
                showProgress("")
                mViewModel.fetchTabSetting()
            } else {
                ToastHelper.showToastRes(R.string.yangxi_netmsg)
            }
        }
    }

    /**
     * 显示或隐藏遮罩层，显示时拦截其上的点击
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventShowWebViewDialog: ToggleFlag) {
        // Showing is posted to the main handler with zero delay, so it runs after the current
        // message. Hiding happens immediately.
        if (eventShowWebViewDialog.isEnabled)
        {
            AppUtils.mainHandler().postDelayed({
                requireView().findViewById<View>(ResourceIds.viewCover)?.setVisible()
                // A no-op debounced listener makes the cover consume taps so they do not reach the
                // views beneath it.
                requireView().findViewById<View>(ResourceIds.viewCover)?.setOnClickListener(object : DebouncedClickListener() {
                    override fun onThrottledClick(v: View) {
                        // 仅拦截点击
                    }
                })
            }, 0)
        } else {
            requireView().findViewById<View>(ResourceIds.viewCover)?.setGone()
            requireView().findViewById<View>(ResourceIds.viewCover)?.setOnClickListener(null)
        }
    }

    override fun onBroadcastReceiver(action: String?, bundle: Bundle?) {
        super.onBroadcastReceiver(action, bundle)

        if ("ACTION_UPDATE_USERINFO" == action) {
            // After a user-info update, the message count is observed again, but only when
            // attached to an activity.
            activity?.let { mViewModel.observeMessageCount(it) }
        } else if ("ACTION_MAIN_TAB_SELECTED" == action) {
            // Any index other than 1 sends pageHidden. This includes a null bundle, because null
            // is not equal to 1, and a missing key, because getInt then returns 0.
            if (bundle?.getInt("index") != 1) {
                val jsonObject = JSONObject()
                jsonObject.put("type", "pageHidden")
                // The {"type":"pageHidden"} object goes through WebBridge.dispatchMessage, and the
                // result is broadcast wrapped in JsonStringHolder.
                val message = WebBridge.dispatchMessage(jsonObject)
                EventBus.getDefault().post(JsonStringHolder.FACTORY.create(message))
            }

        } else if ("ACTION_LOGINOUT" == action) {
            // Logging out clears the badge to "0".
            requireView().findViewById<RingCounterImageView>(ResourceIds.messageIcon)?.setCounterText("0")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 设置当前选中的fragment
     */
    fun setViewPagerCurrentItem(position: Int) {
        // Applies the position only when the pager exists and tabs are loaded. An out-of-range
        // value falls back to 0, so 5 with 3 tabs selects tab 0.
        if (view?.findViewById<ViewPager>(ResourceIds.viewPager) != null && fragmentList.isNotEmpty()) {
            if (position >= 0 && position < fragmentList.size) {
                requireView().findViewById<ViewPager>(ResourceIds.viewPager)?.currentItem = position
            } else {
                requireView().findViewById<ViewPager>(ResourceIds.viewPager)?.currentItem = 0
            }
        } else {
            // Before the view exists or the tabs have loaded, the position is only stored, with negatives clamped to 0. It
            // is applied once the tabs load.
            mDefaultSelectPosition = Math.max(position, 0)
        }
    }

    override fun onStop() {
        super.onStop()
        // Every stop sends the same pageHidden message to the web side as a main-tab switch away
        // does.
        val jsonObject = JSONObject()
        jsonObject.put("type", "pageHidden")
        val message = WebBridge.dispatchMessage(jsonObject)
        EventBus.getDefault().post(JsonStringHolder.FACTORY.create(message))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventGetUnReadMsg: GetUnReadMsgEvent) {
        // When logged out, the badge is always "0", whatever count the event carries.
        if (!LoginChecker.isLoggedIn()) {
            requireView().findViewById<RingCounterImageView>(ResourceIds.messageIcon)?.setCounterText("0")
            return
        }

        // A missing count becomes -1, which shows "0". A count of 2 shows "".
        val result = eventGetUnReadMsg.data?.currentUserInfo?.messageCount ?: -1
        if (result > 0) {
            requireView().findViewById<RingCounterImageView>(ResourceIds.messageIcon)?.setCounterText("")
        } else {
            requireView().findViewById<RingCounterImageView>(ResourceIds.messageIcon)?.setCounterText("0")
        }
    }


    override fun onVisible() {
        super.onVisible()

        // The message count is refreshed only when logged in and the UI exists.
        if (LoginChecker.isLoggedIn() && isUIExists()) {
            activity?.let { mViewModel.observeMessageCount(it) }
        }

        // When logged out, polling stops and the AI notice is hidden before any fetch.
        if (!LoginChecker.isLoggedIn()) {
            mCountDownTimerUtil.stop()
            requireView().findViewById<UnReadAiMessageView>(ResourceIds.unreadAiMessageView)?.setGone()
            return
        }
        // No new fetch is made while polling runs or while the notice is already showing.
        if (mCountDownTimerUtil.isRunning || requireView().findViewById<View>(ResourceIds.unreadAiMessageView)?.isVisible == true) {
            return
        }
        // A single immediate fetch. Its result arrives through the latestAiReplyLiveData callback.
        mViewModel.fetchLatestAiReply()
    }


    /**
     * 收到包含AI回复的消息时，重新开始轮询
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onEvent(event: JsonObjectHolder) {
        // Proceeds only when "contains_ai" is Boolean true. JSONObject.get throws JSONException
        // when the key is absent.
        if (event.json.get("contains_ai") != true) {
            return
        }

        // Both branches call countDown, and a running timer is stopped first, so each such event
        // starts a fresh full minute of polling.
        if (mCountDownTimerUtil.isRunning) {
            mCountDownTimerUtil.stop()
            countDown()
        } else {
            countDown()
        }
    }

    /**
     * 开始轮询AI回复
     */
    private fun countDown() {
        // A 60,000 ms countdown with a 3,000 ms tick gives about 20 fetches, unless a reply or
        // logout stops it earlier.
        mCountDownTimerUtil.setMillisInFuture(COUNTDOWN_1_MINUTE).setCountDownInterval(MILLISECOND)
            .setCallback(object : CountDownTimerUtil.CountDownTimerCallback {
                override fun onTick(millisUntilFinished: Long) {
                    SdkLogger.logDebug(TAG, "请求一次接口")
                    // Logout during polling ends it on the next tick and hides the notice.
                    if (!LoginChecker.isLoggedIn()) {
                        mCountDownTimerUtil.stop()
                        requireView().findViewById<UnReadAiMessageView>(ResourceIds.unreadAiMessageView)?.setGone()
                        return
                    }
                    mViewModel.fetchLatestAiReply()
                }

                // When the minute runs out, the timer is stopped, so isRunning reads false and
                // later events or onVisible can fetch again.
                override fun onFinish() {
                    mCountDownTimerUtil.stop()
                }
            }).start()
    }

    companion object {
        private const val TAG = "CommunityFragment"
        /**
         * Tick interval for AI-reply polling, 3 seconds.
         */
        private const val MILLISECOND = 3000L
        /**
         * Total polling window, one minute in milliseconds.
         */
        private const val COUNTDOWN_1_MINUTE = 1 * 60 * 1000L
    }


}
