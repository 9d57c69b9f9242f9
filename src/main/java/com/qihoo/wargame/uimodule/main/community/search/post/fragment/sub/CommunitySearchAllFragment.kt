/*
 * Shows a combined search result page with sections for topics, users and posts, filled from a
 * sticky SearchRemindHolder event received on the main thread through EventBus. onViewCreated
 * registers the fragment and calls initView, which builds the three adapters once per view and
 * wires the "more" links to post IntHolder codes. onEvent drops results for other queries, then
 * picks the no-network, empty or result state and shows up to five items per non-empty section.
 * onDestroyView unregisters and clears the adapters, so the next onViewCreated registers again and
 * rebuilds them.
 */
package com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub

import adapter.SearchPostListAdapter
import adapter.SearchTopicAdapter
import adapter.SearchUserAdapter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.uimodule.main.community.bean.BeanPost
import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanUser
import com.qihoo.wargame.uimodule.main.community.search.post.CommunitySearchActivity
import com.qihoo.wargame.widget.recyclerview.AutoHidePanelRecyclerView
import com.qihoo.wg.wotbox.an.R
import app.holder2.EmptyCarrier
import app.holder2.IntHolder
import app.holder2.SearchRemindHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util2.ListUtils
import app.indicator.bindRecyclerView
import app.indicator.setGone
import app.indicator.setVisible

class CommunitySearchAllFragment : BaseFragment() {

    override fun getContentLayout(): Int = R.layout.fragment_community_search_all

    /**
     * The lazy cast runs on first access and is kept for the fragment's life; it throws if the
     * host is not a CommunitySearchActivity, while initView only returns when there is no
     * activity.
     */
    private val getActivity: CommunitySearchActivity by lazy {
        (activity as CommunitySearchActivity)
    }

    private fun initView() {
        // Returns without doing anything only when the fragment is detached; a host of another
        // type makes this cast throw.
        val activity = activity as CommunitySearchActivity? ?: return
        // Adapters and RecyclerView bindings are created once per view. Later calls only re-attach the
        // "more" click listeners.
        if (searchPostAdapter == null || searchUserAdapter == null || searchTopicAdapter == null) {
            // Adapters start with the query text at creation time; onEvent passes the current
            // searchText on every update.
            searchTopicAdapter = SearchTopicAdapter(activity, activity.searchText)
            searchUserAdapter = SearchUserAdapter(activity, activity.searchText)
            searchPostAdapter = SearchPostListAdapter(activity, activity.searchText)

            // Each of the three lists is bound to the activity's search input, once per view,
            // together with the adapter binding below.
            view!!.findViewById<AutoHidePanelRecyclerView>(R.id.rv_search_topic)?.let {
                it.bindEditText(activity.searchInput, this@CommunitySearchAllFragment.activity)
            }
            view!!.findViewById<AutoHidePanelRecyclerView>(R.id.rv_search_user)?.let {
                it.bindEditText(activity.searchInput, this@CommunitySearchAllFragment.activity)
            }
            view!!.findViewById<AutoHidePanelRecyclerView>(R.id.rv_search_post)?.let {
                it.bindEditText(activity.searchInput, this@CommunitySearchAllFragment.activity)
            }
            view!!.findViewById<AutoHidePanelRecyclerView>(R.id.rv_search_topic)?.let {
                it.bindRecyclerView(LinearLayoutManager(this@CommunitySearchAllFragment.activity), searchTopicAdapter!!)
            }
            view!!.findViewById<AutoHidePanelRecyclerView>(R.id.rv_search_user)?.let {
                it.bindRecyclerView(LinearLayoutManager(this@CommunitySearchAllFragment.activity), searchUserAdapter!!)
            }
            view!!.findViewById<AutoHidePanelRecyclerView>(R.id.rv_search_post)?.let {
                it.bindRecyclerView(LinearLayoutManager(this@CommunitySearchAllFragment.activity), searchPostAdapter!!)
            }
        }
        // The "more" links post 1 for topics, 2 for users and 3 for posts; they are re-attached on
        // every initView call.
        view!!.findViewById<TextView>(R.id.tv_search_topic_more)?.setOnClickListener {
            EventBus.getDefault().post(IntHolder.of(1))
        }
        view!!.findViewById<TextView>(R.id.tv_search_user_more)?.setOnClickListener {
            EventBus.getDefault().post(IntHolder.of(2))
        }
        view!!.findViewById<TextView>(R.id.tv_search_post_more)?.setOnClickListener {
            EventBus.getDefault().post(IntHolder.of(3))
        }
    }

    private var searchTopicAdapter: SearchTopicAdapter? = null
    private var searchUserAdapter: SearchUserAdapter? = null
    private var searchPostAdapter: SearchPostListAdapter? = null

    override fun onViewCreated(savedInstanceState: Bundle?, view: View?) {
        // Registering before initView is fine because onEvent calls initView itself, so a sticky
        // event delivered during register still finds the adapters built.
        EventBus.getDefault().register(this)
        initView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(bean: SearchRemindHolder?) {
        // Results for another query are ignored, e.g. words "tank" while searchText is "ship"; a
        // null bean or empty words passes through.
        if (!TextUtils.isEmpty(bean?.bean?.words) && bean?.bean?.words != getActivity.searchText) {
            return
        }
        initView()
        // Taken only when all three states report isLoading as false; a null state makes its
        // comparison false and skips this branch. Retrying posts EmptyCarrier and the sections
        // stay as they were.
        if (bean?.bean?.beanTopicInfoListDataUiState?.isLoading == false &&
                bean.bean?.beanUserListDataUiState?.isLoading == false &&
                bean.bean?.beanPostListDataUiState?.isLoading == false) {
            showNoNetView {
                EventBus.getDefault().post(EmptyCarrier.empty())
            }
            return
        }
        hideEmptyView()

        val topics = bean?.bean?.beanTopicInfoListDataUiState?.getList()
        val users = bean?.bean?.beanUserListDataUiState?.getList()
        val posts = bean?.bean?.beanPostListDataUiState?.getList()
        val userCode = bean?.bean?.beanUserListDataUiState?.code
        // With user code 497 or 498 the user state's message is shown in the empty view and no
        // section is updated.
        if (userCode == 497 || userCode == 498) {
            showEmptyView(bean?.bean?.beanUserListDataUiState?.message) {
                EventBus.getDefault().post(EmptyCarrier.empty())
            }
            return
        } else {
            if (ListUtils.isEmpty(topics) && ListUtils.isEmpty(users) && ListUtils.isEmpty(posts)) {
                val userMessage = bean?.bean?.beanUserListDataUiState?.message
                // The message is compared with the localized hint text, so it only matches when
                // both come from the same resource.
                val notEnoughKey = userMessage == resources.getString(R.string.search_user_least_words_hint)
                if (notEnoughKey) {
                    // query too short: empty view without a message
                    showEmptyView("") {
                        EventBus.getDefault().post(EmptyCarrier.empty())
                    }
                } else {
                    // Any other all-empty result shows the user state's message, or no message
                    // when it is null.
                    showEmptyView(bean?.bean?.beanUserListDataUiState?.message ?: "") {
                        EventBus.getDefault().post(EmptyCarrier.empty())
                    }
                }
            } else {
                hideEmptyView()
            }
        }
        // Each section is hidden when its list is null or empty; otherwise it is shown with at
        // most five items, e.g. 8 topics pass the first 5 to the adapter.
        if (ListUtils.isEmpty(topics)) {
            view!!.findViewById<RelativeLayout>(R.id.rl_search_topic)?.let {
                setGone(it)
            }
        } else {
            view!!.findViewById<RelativeLayout>(R.id.rl_search_topic)?.let {
                setVisible(it)
            }
            if ((topics?.size ?: 0) > 5) {
                searchTopicAdapter?.update(getActivity.searchText, topics?.take(5) as ArrayList<BeanTopicInfo>?)
            } else {
                searchTopicAdapter?.update(getActivity.searchText, topics)
            }
        }
        if (ListUtils.isEmpty(users)) {
            view!!.findViewById<RelativeLayout>(R.id.rl_search_user)?.let {
                setGone(it)
            }
        } else {
            view!!.findViewById<RelativeLayout>(R.id.rl_search_user)?.let {
                setVisible(it)
            }
            if ((users?.size ?: 0) > 5) {
                searchUserAdapter?.update(getActivity.searchText, users?.take(5) as ArrayList<BeanUser>)
            } else {
                searchUserAdapter?.update(getActivity.searchText, users)
            }
        }
        if (ListUtils.isEmpty(posts)) {
            view!!.findViewById<RelativeLayout>(R.id.rl_search_post)?.let {
                setGone(it)
            }
        } else {
            view!!.findViewById<RelativeLayout>(R.id.rl_search_post)?.let {
                setVisible(it)
            }
            if ((posts?.size ?: 0) > 5) {
                searchPostAdapter?.update(getActivity.searchText, posts?.take(5) as ArrayList<BeanPost>?)
            } else {
                searchPostAdapter?.update(getActivity.searchText, posts)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering happens both here and in onDestroyView.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Clearing the adapters makes the next initView create new ones for the new view instead
        // of keeping adapters bound to views that are gone.
        searchTopicAdapter = null
        searchUserAdapter = null
        searchPostAdapter = null
    }
}
