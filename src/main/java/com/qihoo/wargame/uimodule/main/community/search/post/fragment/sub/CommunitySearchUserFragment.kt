/*
 * Shows the user results of a community search and keeps them matched to the host search
 * activity's current text. List states reach loadListData from two places: a sticky
 * SearchRemindHolder event and the view model's resultData. loadListData fills the adapter and
 * drives the pull-to-refresh view. initRecycle creates the adapter once per view. onDestroyView
 * unregisters from EventBus and drops the adapter, so the next view builds a new one. On both
 * paths, queries of two characters or fewer get a hint message swapped in.
 */
package com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.indicator.bindRecyclerView
import app.indicator.loadListData
import app.holder2.SearchRemindHolder
import app.util2.SdkLogger
import adapter.SearchUserAdapter
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.uimodule.main.community.search.post.CommunitySearchActivity
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView
import com.qihoo.wargame.widget.recyclerview.AutoHidePanelRecyclerView
import com.qihoo.wg.wotbox.an.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import usersearch.UserSearchViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout

//用户结果页
class CommunitySearchUserFragment : BaseFragment() {

    private val viewModelUser by viewModels<UserSearchViewModel>()
    private var searchPostAdapter: SearchUserAdapter? = null
    /**
     * The cast happens on first use, so the host activity must be a CommunitySearchActivity or
     * that first access throws.
     */
    private val communityActivity: CommunitySearchActivity by lazy { activity as CommunitySearchActivity }

    override fun getContentLayout() = R.layout.search_common_recycle_refresh_layout

    private fun initRecycle() {
        // Both the sticky event and initView call this, so the null check means only the first
        // call for each view creates and binds the adapter.
        if (searchPostAdapter == null) {
            searchPostAdapter = SearchUserAdapter(communityActivity, communityActivity.searchText)
            requireView().findViewById<AutoHidePanelRecyclerView?>(R.id.list_recycle_view)
                ?.bindRecyclerView(
                    LinearLayoutManager(activity),
                    this.searchPostAdapter!!
                )
            requireView().findViewById<AutoHidePanelRecyclerView?>(R.id.list_recycle_view)?.bindEditText(communityActivity.searchInput,activity)
        }
    }


    private fun initView() {
        SdkLogger.logDebug("SearchingPage","CommunitySearchUserFragment---initView----")
        // Pull-down refresh is turned off, so the listener below in practice only pages with
        // load-more.
        requireView().findViewById<PullToRefreshView?>(R.id.swipe_refresh)?.setEnableRefresh(false)
        initRecycle()
        requireView().findViewById<PullToRefreshView?>(R.id.swipe_refresh)
            ?.setOnRefreshLoadMoreListener(
                object : OnRefreshLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        // Search words are re-set from the activity before paging, so more results
                        // follow the activity's current text.
                        viewModelUser.setSearchWords(communityActivity.searchText, true)
                        viewModelUser.loadMore()
                    }

                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        viewModelUser.refresh()
                    }
                })
        viewModelUser.resultData.observe(viewLifecycleOwner) {
            // For a query of two characters or fewer, such as "ab", the message becomes the
            // least-words hint unless code is 497 or 498. A query like "abc" keeps its own
            // message.
            if (communityActivity.searchText.length <= 2) {
                if (it.code != 497
                    && it.code != 498
                ) {
                    it.message = resources.getString(R.string.search_user_least_words_hint)
                }
            }
            loadListData(
                it,
                searchPostAdapter,
                requireView().findViewById<PullToRefreshView>(R.id.swipe_refresh)!!,
                viewModelUser
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters only when registered, pairing with the register call in onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Clearing the adapter lets initRecycle build and bind a fresh one for the next view.
        searchPostAdapter = null

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(holder: SearchRemindHolder?) {
        // Null or empty words fall through and are handled. Non-empty words that differ from the
        // activity's current text are ignored.
        if (!TextUtils.isEmpty(holder?.bean?.words)) {
            if (holder?.bean?.words != communityActivity.searchText) {
                return
            }
        }
        initRecycle()
        searchPostAdapter?.updateKeyword(communityActivity.searchText)
        viewModelUser.setSearchWords(communityActivity.searchText, true)
        if (holder?.bean?.beanPostListDataUiState?.getList()?.isNotEmpty() == true && holder?.bean?.beanPostListDataUiState?.isSuccess == false) {
            // Refresh runs only when the holder's post list state has items but isSuccess is
            // false.
            viewModelUser.refresh()
        }
        if(holder?.bean?.beanUserListDataUiState!=null){
            // Applies the same short-query hint rule as the resultData observer to the holder's
            // user list state before it is shown.
            if (communityActivity.searchText.length <= 2) {
                if (holder?.bean?.beanUserListDataUiState?.code != 497
                    && holder?.bean?.beanUserListDataUiState?.code != 498
                ) {
                    holder?.bean?.beanUserListDataUiState?.message = resources.getString(R.string.search_user_least_words_hint)
                }
            }
            loadListData(
                holder?.bean?.beanUserListDataUiState!!,
                searchPostAdapter,
                requireView().findViewById<PullToRefreshView>(R.id.swipe_refresh)!!,
                viewModelUser
            )
        }


    }



    override fun onViewCreated(savedInstanceState: Bundle?, view: View?) {
        // Registering first means an already posted sticky holder can be delivered before initView
        // runs. initRecycle's null check covers either order.
        EventBus.getDefault().register(this)
        initView()
    }
}
