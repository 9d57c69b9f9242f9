/*
 * Shows post search results for the host CommunitySearchActivity in a list whose pull-down refresh
 * is turned off. Results reach the list from two sources, and both go through loadListData: the
 * view model's list data, observed for the life of the view, and sticky SearchRemindHolder events
 * that carry a ready list state. The adapter belongs to a single view: initRecycle creates it when
 * first needed and onDestroyView clears it. EventBus registration starts and ends with the view in
 * the same way.
 */
package com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.holder2.SearchRemindHolder
import app.indicator.bindRecyclerView
import app.indicator.loadListData
import app.res.ResourceIds
import adapter.SearchPostAdapter
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.uimodule.main.community.search.post.CommunitySearchActivity
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView
import com.qihoo.wargame.widget.recyclerview.AutoHidePanelRecyclerView
import com.qihoo.wg.wotbox.an.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import usersearch.PostSearchViewModel

/**
 * 搜索post
 */
class CommunitySearchPostFragment : BaseFragment() {
    /**
     * Scoped to the fragment, so the view model outlives a destroyed view while the adapter does
     * not.
     */
    private val viewModelPost: PostSearchViewModel by viewModels()
    private var searchPostAdapter: SearchPostAdapter? = null
    override fun getContentLayout(): Int {
        return R.layout.search_common_recycle_refresh_layout
    }

    /**
     * The cast runs on first access and throws if the host is not a CommunitySearchActivity.
     */
    private val getActivity: CommunitySearchActivity by lazy {
        activity as CommunitySearchActivity
    }

    private fun initRecycle() {
        // Builds the adapter only once per fragment view. Both initView and a sticky event can
        // reach here, and whichever comes first creates the adapter.
        if (searchPostAdapter == null) {
            searchPostAdapter =
                SearchPostAdapter(
                    getActivity,
                    getActivity.searchText
                )
            view!!.findViewById<AutoHidePanelRecyclerView>(ResourceIds.list_recycle_view)?.apply {
                val layoutManager =
                    LinearLayoutManager(getActivity())
                bindRecyclerView(layoutManager, searchPostAdapter!!)
            }

            view!!.findViewById<AutoHidePanelRecyclerView>(ResourceIds.list_recycle_view)
                ?.bindEditText(getActivity.searchInput, getActivity())
        }

    }

    private fun initView() {
        // Pull-down refresh is disabled, so the list moves forward only through load-more.
        view!!.findViewById<PullToRefreshView>(ResourceIds.swipe_refresh)?.setEnableRefresh(false)
        initRecycle()

        view!!.findViewById<PullToRefreshView>(ResourceIds.swipe_refresh)!!
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    viewModelPost.refresh()
                }

                // The current text is set before loadMore runs, so the next page uses the term
                // that is in the box now.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    viewModelPost.search(getActivity.searchText, true)
                    viewModelPost.loadMore()
                }

            })

        // Tied to viewLifecycleOwner, so the observer ends with the view and each new view adds
        // its own observer.
        viewModelPost.getListData()
            .observe(viewLifecycleOwner) {
                loadListData(
                    it, searchPostAdapter,
                    view!!.findViewById<PullToRefreshView>(ResourceIds.swipe_refresh)!!, viewModelPost
                )
            }
    }

    /**
     * Registration comes first, so a stored sticky event can be delivered inside register() before
     * initView runs, and that path then builds the adapter itself.
     */
    override fun onViewCreated(savedInstanceState: Bundle?, view: View?) {
        EventBus.getDefault().register(this)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter makes initRecycle build a fresh one for the next view instead of
        // keeping one tied to the destroyed list.
        searchPostAdapter = null
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Because the subscriber is sticky, the last posted holder is also delivered when the fragment
     * registers, and MAIN mode keeps the view work on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(beanRemind: SearchRemindHolder?) {
        // 只处理与当前搜索词一致的事件
        val text = beanRemind?.bean?.words
        // Empty words count as a match. With words "tiger" and search text "tank" the event is
        // dropped, and with words "" or "tank" it is handled.
        if (!TextUtils.isEmpty(
                text
            ) && text != getActivity.searchText
        ) {
            return
        }
        initRecycle()
        //keyword
        searchPostAdapter?.setKeyword(getActivity.searchText)
        viewModelPost.search(getActivity.searchText, true)
        // Refreshes only when the carried state reports success and isLoading is exactly false. A
        // null isLoading skips the refresh.
        if (beanRemind?.bean?.beanPostListDataUiState?.isSuccess == true
            && beanRemind?.bean?.beanPostListDataUiState?.isLoading == false
        ) {
            viewModelPost.refresh()
        }
        // The event's own list state goes straight into the list, so results appear without
        // waiting for the view model.
        beanRemind?.bean?.beanPostListDataUiState?.let {
            loadListData(
                it, searchPostAdapter,
                view!!.findViewById<PullToRefreshView>(ResourceIds.swipe_refresh)!!, viewModelPost
            )
        }
    }

}
