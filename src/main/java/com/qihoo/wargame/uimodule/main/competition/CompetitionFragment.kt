/*
 * Builds the competition screen's tabs and pager from competition sets that CompetitionViewModel
 * loads on first visibility. Each set becomes a title plus a CompetitionSubFragment that receives
 * the set's jump_data as "url". For sets with jump_type "2", the tab is disabled, opens a
 * full-screen web view and restricts the pager at that index. Load failures show a no-network view
 * whose retry reloads only when connected. setViewPagerCurrentItem selects a tab directly once the
 * pager exists, or otherwise stores the position for when tabs are built.
 */
package com.qihoo.wargame.uimodule.main.competition

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.collect.Analytics
import app.indicator.setFragmentAdapter
import app.jump.AppJumper
import app.ui.ToastHelper
import com.google.android.material.tabs.TabLayout
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.uimodule.main.competition.bean.BeanCompetitionSet
import com.qihoo.wargame.widget.tablayout.GameCommonTabLayout
import com.qihoo.wg.wotbox.an.R
import api.ApiError
import viewmodel.CompetitionViewModel
import callback.ListDataCallback
import app.util2.AppUtils
import app.util2.StatusBarUtils

class CompetitionFragment : BaseFragment() {

    /**
     * Tab index applied when tabs are built. setViewPagerCurrentItem can set it before the view
     * exists, and it is forced to 0 for a single tab.
     */
    private var mDefaultSelectPosition = 0
    /**
     * Parallel to fragmentList: the title at index i labels the fragment at index i, and both are
     * filled in data order.
     */
    private val titleList = ArrayList<String>()
    private val fragmentList = ArrayList<Fragment>()

    /**
     * Built directly on first use rather than through a ViewModel provider, so it belongs to this
     * fragment instance.
     */
    private val mViewModel by lazy {
        CompetitionViewModel()
    }

    companion object {
        private const val TAG = "CompetitionFragment"
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_competition_main
    }


    private fun showErrorView() {
        hideProgress()
        showNoNetView {
            // Retry hides the no-network view and reloads only when connected. Otherwise the view
            // stays up and a toast is shown.
            if (AppUtils.isNetworkConnected()) {
                hideNoNetView()
                showProgress("")
                mViewModel.load()
            } else {
                ToastHelper.showToastRes(R.string.yangxi_netmsg)
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        StatusBarUtils.setLightStatusBar(activity?.window, true)
    }

    override fun onVisibleFirst() {
        super.onVisibleFirst()
        // The observer attached in onViewCreated receives the result and hides this progress on
        // success.
        showProgress("")
        mViewModel.load()
    }

    override fun onViewCreated(savedInstanceState: Bundle?, view: View?) {
        mViewModel.competitionSets.observe(this,
            object : ListDataCallback<ArrayList<BeanCompetitionSet?>?> {
                override fun onSuccess(data: ArrayList<BeanCompetitionSet?>?) {
                    hideProgress()
                    requireView().findViewById<GameCommonTabLayout>(R.id.tab_layout)
                        .clearDisabledTabs()
                    val params =
                        requireView().findViewById<GameCommonTabLayout?>(R.id.tab_layout)?.layoutParams as LinearLayout.LayoutParams
                    // The top margin places the tabs below the status bar. For example, a 72px
                    // status bar plus 7dp at density 3 (21px) gives 93px, and the bottom margin is
                    // 5dp.
                    params.setMargins(
                        0,
                        AppUtils.getStatusBarHeight(activity) + AppUtils.dp2px(7f),
                        0,
                        AppUtils.dp2px(5f)
                    )
                    requireView().findViewById<GameCommonTabLayout?>(R.id.tab_layout)?.layoutParams =
                        params
                    // Entries are handled in list order, and a null entry throws at set!!.
                    data?.forEachIndexed { index, set ->
                        titleList.add(set!!.title)
                        val competitionFragment = CompetitionSubFragment()
                        val bundle = Bundle()
                        bundle.putString("url", set.jump_data)
                        bundle.putBoolean("refresh", true)
                        competitionFragment.arguments = bundle
                        fragmentList.add(competitionFragment)
                        // For jump_type "2" the page still exists in the pager. Its tab is
                        // disabled, tapping it opens jump_data full screen, and the pager is
                        // restricted at that index.
                        if (set.jump_type == "2") {
                            requireView().findViewById<GameCommonTabLayout>(R.id.tab_layout)
                                .disableTabAt(index)
                            requireView().findViewById<GameCommonTabLayout>(R.id.tab_layout)
                                .setDisableListenerForPosition(index) { _, _ ->
                                    AppJumper.openFullScreenWebView(activity, set.jump_data)
                                }
                            requireView().findViewById<RestrictedViewPager>(R.id.view_pager)
                                .setRestriction(true, index)
                        }
                    }
                    activity?.run {
                        requireView().findViewById<RestrictedViewPager?>(R.id.view_pager)
                            ?.setFragmentAdapter(
                                childFragmentManager,
                                fragmentList,
                                titleList
                            )
                        requireView().findViewById<RestrictedViewPager?>(R.id.view_pager)
                            ?.setOffscreenPageLimit(fragmentList.size)
                        // With one tab the indicator colour is set to 0, which is fully
                        // transparent, and the default position is forced to 0.
                        if (fragmentList.size == 1) {
                            requireView().findViewById<TabLayout?>(R.id.tab_layout)
                                ?.setSelectedTabIndicatorColor(0)
                            requireView().findViewById<GameCommonTabLayout?>(R.id.tab_layout)
                                ?.isFocusableInTouchMode = false
                            mDefaultSelectPosition = 0
                        }
                        requireView().findViewById<GameCommonTabLayout>(R.id.tab_layout)
                            .setupWithViewPager(
                                requireView().findViewById<RestrictedViewPager>(R.id.view_pager)
                            )
                        requireView().findViewById<GameCommonTabLayout>(R.id.tab_layout)
                            .initCustomTabItem(requireView().findViewById<RestrictedViewPager>(R.id.view_pager))
                        // The tab strip and the pager both take mDefaultSelectPosition, which may
                        // come from an earlier setViewPagerCurrentItem call.
                        requireView().findViewById<GameCommonTabLayout>(R.id.tab_layout)
                            .setDefaultSelected(mDefaultSelectPosition)
                        requireView().findViewById<RestrictedViewPager>(R.id.view_pager)
                            .currentItem = mDefaultSelectPosition

                        //用户进入赛事tab
                        val tabParams = HashMap<String, String>()
                        // Logs the selected tab once when tabs are built. The listener is added after
                        // currentItem is set, so this initial selection is not logged twice.
                        tabParams["tabID"] =
                            "${requireView().findViewById<RestrictedViewPager>(R.id.view_pager).currentItem}"
                        Analytics.logEvent("subtabcompetitionclick", tabParams)

                        requireView().findViewById<RestrictedViewPager?>(R.id.view_pager)
                            ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                                override fun onPageScrolled(
                                    position: Int,
                                    positionOffset: Float,
                                    positionOffsetPixels: Int
                                ) {
                                }

                                override fun onPageSelected(position: Int) {
                                    "onPageSelected: 选中的tab的下标：${position}"
                                    //用户进入赛事tab
                                    val pageParams = HashMap<String, String>()
                                    // Each later page change logs the same event with the new
                                    // index; swiping to the third tab sends tabID "2".
                                    pageParams["tabID"] = "${position}"
                                    Analytics.logEvent("subtabcompetitionclick", pageParams)

                                }

                                override fun onPageScrollStateChanged(state: Int) {

                                }

                            })
                    }
                }

                override fun onError(errorType: Int, message: String?) {
                    // Both error callbacks lead to the same no-network view with retry.
                    showErrorView()
                }

                override fun onApiError(error: ApiError?) {
                    showErrorView()
                }
            })
    }


    /**
     * Once the pager exists, an index outside 0 until fragmentList.size falls back to 0; with
     * three tabs, 3 selects 0. Before the view exists the position is stored instead. Negatives
     * become 0 but large values are kept, so -2 stores 0 and 5 stores 5.
     */
    fun setViewPagerCurrentItem(tabPosition: Int) {
        if (null != view?.findViewById<RestrictedViewPager?>(R.id.view_pager)) {
            if (tabPosition in 0 until fragmentList.size) {
                view?.findViewById<RestrictedViewPager?>(R.id.view_pager)
                    ?.currentItem = tabPosition
            } else {
                view?.findViewById<RestrictedViewPager?>(R.id.view_pager)?.currentItem = 0
            }
        } else {
            mDefaultSelectPosition = Math.max(tabPosition, 0)
        }
    }

}
