/*
 * Shows topic search results for the host CommunitySearchActivity and follows the same flow as the
 * post search screen. The list has pull-down refresh off, pages through load-more, and is fed
 * through loadListData both by a fragment-scoped view model and by sticky search events. The
 * adapter exists per view: initRecycle builds it when first needed and onDestroyView clears it.
 * EventBus registration covers the same span. Unlike the post screen, the event here cannot be
 * null, and its topic list state fills the list.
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
import adapter.SearchTopicAdapter
import app.search.topic.TopicSearchViewModel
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

/**
 * 搜索话题
 */
class CommunitySearchTopicFragment : BaseFragment() {
    /**
     * Fragment-scoped, so the search state survives a recreated view.
     */
    private val viewModelTopic: TopicSearchViewModel by viewModels()
    private var searchPostAdapter: SearchTopicAdapter? = null
    override fun getContentLayout(): Int {
        return R.layout.search_common_recycle_refresh_layout
    }

    /**
     * Throws on first access if the host activity is of another type.
     */
    private val getActivity: CommunitySearchActivity by lazy {
        activity as CommunitySearchActivity
    }

    private fun initRecycle() {
        // Builds the adapter only once per view. Both initView and a sticky event can
        // reach here, and whichever comes first creates the adapter.
        if (searchPostAdapter == null) {
            searchPostAdapter = SearchTopicAdapter(
                getActivity,
                getActivity.searchText
            )
            view!!.findViewById<AutoHidePanelRecyclerView>(ResourceIds.list_recycle_view)?.apply {
                val layoutManager = LinearLayoutManager(getActivity())
                bindRecyclerView(layoutManager, searchPostAdapter!!)
            }

            view!!.findViewById<AutoHidePanelRecyclerView>(ResourceIds.list_recycle_view)
                ?.bindEditText(getActivity.searchInput, getActivity())
        }

    }

    private fun initView() {
        // Refresh by pulling down is off, and paging happens only through load-more.
        view!!.findViewById<PullToRefreshView>(ResourceIds.swipe_refresh)?.setEnableRefresh(false)
        initRecycle()

        view!!.findViewById<PullToRefreshView>(ResourceIds.swipe_refresh)!!
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    viewModelTopic.refresh()
                }

                // The search term is reset to the activity's current text just before requesting
                // the next page.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    viewModelTopic.search(getActivity.searchText, true)
                    viewModelTopic.loadMore()
                }

            })

        // Bound to the view's lifecycle, so each recreated view gets a fresh observer and no
        // callback outlives its view.
        viewModelTopic.getListData()
            .observe(viewLifecycleOwner) {
                loadListData(
                    it, searchPostAdapter,
                    view!!.findViewById<PullToRefreshView>(
                        ResourceIds.swipe_refresh
                    )!!, viewModelTopic
                )
            }
    }

    /**
     * A stored sticky event may be delivered during register(), ahead of initView, which is why
     * initRecycle guards against building the adapter twice.
     */
    override fun onViewCreated(savedInstanceState: Bundle?, view: View?) {
        EventBus.getDefault().register(this)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the next view gets an adapter bound to its own list.
        searchPostAdapter = null
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Sticky delivery replays the latest holder on registration, and it is handled on the main
     * thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: SearchRemindHolder) {
        // 只处理与当前搜索词一致的事件
        if (!TextUtils.isEmpty(
                event.bean.words
            ) && event.bean.words != getActivity.searchText
        ) {
            // Reached only when words are non-empty and differ from the activity's text, for
            // example "tiger" against "tank".
            return
        }
        initRecycle()

        //keyword
        searchPostAdapter?.setKeyword(getActivity.searchText)
        viewModelTopic.search(getActivity.searchText, true)
        // The refresh decision reads the post list state, not the topic state, and a null
        // isLoading counts as not loading, so success with isLoading null still refreshes.
        if (event.bean.beanPostListDataUiState?.isSuccess == true
            && event.bean.beanPostListDataUiState?.isLoading != true
        ) {
            viewModelTopic.refresh()
        }
        // Only the topic list state is loaded. If it is null, this event leaves the list as the
        // view model last set it.
        event.bean.beanTopicInfoListDataUiState?.let {
            loadListData(
                it, searchPostAdapter,
                view!!.findViewById<PullToRefreshView>(ResourceIds.swipe_refresh)!!,
                viewModelTopic
            )
        }
    }

}
