/*
 * Shows the screen that appears before a community search runs. It fills three flow layouts with
 * tappable chips: stored search history, comma-separated words from the system config, and topic
 * entries observed from the view model. Tapping any chip passes its text to the hosting
 * CommunitySearchActivity through setSearchText. The fragment registers on EventBus when its view
 * is created and unregisters when the view is destroyed. While registered, each string event is
 * added to the stored history, and the history chips are rebuilt when that add succeeds.
 */
package com.qihoo.wargame.uimodule.main.community.search.post.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr
import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo
import com.qihoo.wargame.uimodule.main.community.search.post.CommunitySearchActivity
import com.qihoo.wargame.uimodule.search.before.FlowLayout
import com.qihoo.wg.wotbox.an.R
import app.holder2.NullableStringHolder
import app.indicator.setGone
import app.indicator.setVisible
import app.search.SearchHistory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util2.AppUtils
import app.util2.ListUtils
import app.search.topic.TopicSearchViewModel

class CommunitySearchBeforeFragment : BaseFragment() {
    private val TAG = "CommunitySearchBeforeFragment"
    private val mViewModel: TopicSearchViewModel by viewModels()
    override fun getContentLayout(): Int = R.layout.fragment_community_search_before
    override fun onViewCreated(savedInstanceState: Bundle?, savedViewState: View?) {
        // EventBus throws if the same subscriber registers twice, so a view recreated on the same
        // fragment instance checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
    }

    private fun initView() {
        mViewModel.clearSearch()
        // Clearing wipes the stored community history and then hides the history views directly
        // instead of rebuilding them through setHistoryData.
        requireView().findViewById<TextView>(R.id.tv_clear_history)?.setOnClickListener {
            SearchHistory.INSTANCE.clearCommunityHistory()
            requireView().findViewById<FlowLayout>(R.id.flow_history)?.removeAllViews()
            requireView().findViewById<RelativeLayout>(R.id.rl_history)?.setGone()
            requireView().findViewById<TextView>(R.id.tv_clear_history)?.setGone()
        }
        setHistoryData()
        val hotSearchWords = SysConfigMgr.ins().getCommunitySearchString()
        var list = arrayListOf<String>()
        if (!TextUtils.isEmpty(hotSearchWords)) {
            try {
                // Whenever this cast throws, the catch falls back to one chip holding the whole
                // config string. For example, "a,b" would show as a single chip "a,b" rather than
                // two.
                list = hotSearchWords.split(",") as ArrayList<String>
            } catch (e: Exception) {
                list.add(hotSearchWords)
            }
        }
        requireView().findViewById<FlowLayout>(R.id.flow_hot_search)?.removeAllViews()
        requireView().findViewById<FlowLayout>(R.id.flow_hot_search)?.setChildHorizontalSpacing(AppUtils.dp2px(0.0f))
        requireView().findViewById<FlowLayout>(R.id.flow_hot_search)?.setChildVerticalSpacing(AppUtils.dp2px(10.0f))
        if (!ListUtils.isEmpty(list)) {
            // Each listener captures its own idx, so a tap searches for the text of that chip
            // only.
            for (idx in list.indices) {
                val inflate =
                    View.inflate(activity, R.layout.item_community_search, null)
                val textView: TextView = inflate.findViewById<TextView>(R.id.tv_name)!!
                inflate.setOnClickListener {
                    startSearch(list[idx])
                }
                textView.text = list[idx]
                requireView().findViewById<FlowLayout>(R.id.flow_hot_search)?.addView(inflate)
            }
        }
        requireView().findViewById<FlowLayout>(R.id.flow_hot_topic)
            ?.setChildHorizontalSpacing(AppUtils.dp2px(20.0f))
        requireView().findViewById<FlowLayout>(R.id.flow_hot_topic)?.setChildVerticalSpacing(AppUtils.dp2px(10.0f))
        // Every emission clears the topic chips and rebuilds them from scratch, and a null list
        // counts as empty. Only the first ten entries are shown, so 15 results give 10 chips.
        mViewModel.getResults().observe(viewLifecycleOwner) { state ->
            var results = state.getList() ?: arrayListOf()
            requireView().findViewById<FlowLayout>(R.id.flow_hot_topic)?.removeAllViews()
            if (!ListUtils.isEmpty(results)) {
                if (results.size > 10) results = results.take(10) as ArrayList<BeanTopicInfo>
                for (idx in results.indices) {
                    val inflate =
                        View.inflate(activity, R.layout.item_community_search_hot_topic, null)
                    inflate.setOnClickListener {
                        // A topic with null content starts a search for the empty string.
                        startSearch(results[idx].content ?: "")
                    }
                    val textView: TextView = inflate.findViewById<TextView>(R.id.tv_name)!!
                    textView.setTextColor(Color.parseColor("#282C39"))
                    val ivHot = inflate.findViewById<ImageView>(R.id.iv_hot)
                    // The hot icon shows only when hotFlag is exactly true; both null and false
                    // hide it.
                    if (results[idx].hotFlag == true) {
                        ivHot?.setVisible()
                    } else {
                        ivHot?.setGone()
                    }
                    textView.text = results[idx].content
                    requireView().findViewById<FlowLayout>(R.id.flow_hot_topic)?.addView(inflate)
                }
            }
        }
    }

    /**
     * Rebuilds the history chips from the stored comma-joined string, keeping at most 8 entries in
     * their stored order. When nothing is stored, the history header and clear button are hidden.
     * This is called from initView and after an event adds a keyword.
     */
    private fun setHistoryData() {
        var result = arrayListOf<String>()
        val stringBuffer = SearchHistory.INSTANCE.getCommunityHistory()
        if (!TextUtils.isEmpty(stringBuffer)) {
            result = ArrayList(stringBuffer?.split(",").orEmpty())
        }
        requireView().findViewById<FlowLayout>(R.id.flow_history)?.removeAllViews()
        requireView().findViewById<FlowLayout>(R.id.flow_history)?.setChildHorizontalSpacing(AppUtils.dp2px(0.0f))
        requireView().findViewById<FlowLayout>(R.id.flow_history)?.setChildVerticalSpacing(AppUtils.dp2px(10.0f))
        if (!ListUtils.isEmpty(result)) {
            requireView().findViewById<TextView>(R.id.tv_clear_history)?.setVisible()
            requireView().findViewById<RelativeLayout>(R.id.rl_history)?.setVisible()
            if (result.size > 8) result = result.take(8) as ArrayList<String>
            for (idx in result.indices) {
                val inflate =
                    View.inflate(activity, R.layout.item_community_search, null)
                val textView: TextView = inflate.findViewById<TextView>(R.id.tv_name)!!
                textView.text = result[idx]
                inflate.setOnClickListener {
                    startSearch(result[idx])
                }
                requireView().findViewById<FlowLayout>(R.id.flow_history)?.addView(inflate)
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_history)?.setGone()
            requireView().findViewById<TextView>(R.id.tv_clear_history)?.setGone()
        }
    }

    /**
     * The fragment must be hosted by CommunitySearchActivity; any other host makes this cast
     * throw.
     */
    private fun startSearch(searchString: String) {
        (activity as CommunitySearchActivity).setSearchText(searchString)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering is tied to the view lifecycle to match the registration in onViewCreated,
        // so events stop once the views touched by setHistoryData are gone.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NullableStringHolder) {
        // The history chips are rebuilt only when addCommunityKeyword reports true; otherwise the
        // current chips stay as they are.
        if (SearchHistory.INSTANCE.addCommunityKeyword(event.text)) {
            setHistoryData()
        }
    }
}
