/*
 * Shows the replies under one comment in a list with that comment as the header, and lets the user
 * reply, refresh, load more pages and close the dialog. newInstance puts the comment into the
 * arguments. onViewCreated reads it back, wires the adapter and views, and starts the first
 * CommentListPresenter refresh. The presenter answers through onRefreshCompleted, setCommentCount
 * and onLoadMoreCompleted. Local "ACTION_NOTIFY_COMMENT_CHANGED" broadcasts remove items in place
 * or trigger a refresh, and onDestroyView broadcasts the header comment with its pruned reply list
 * and totalCount.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.replydialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.qihoo.architecure.mvp.BaseMVPFragment
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.uimodule.comment.CommentItemBean
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankCommentItemHeadView
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView
import com.qihoo.wargame.widget.recyclerview.HeaderRecyclerView
import com.qihoo.wg.wotbox.an.R
import comment.CommentAdapter
import comment.CommentListPresenter
import comment.CommentView
import adapter.BaseAdapter2
import common.RefreshHelper
import base.BaseActivity
import base.EventBus
import app.factory.CloseReplyDialogEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.grid.CommentActions.ensureLoginThenReply
import app.indicator.setGone
import app.indicator.setVisible
import app.indicator.showToastMessage
import app.util2.AppConfig
import app.util2.SdkLogger
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * Serves as the CommentView for CommentListPresenter and as the load-more listener of the
 * pull-to-refresh view.
 */
class CommentThreeFloorReplyFragment : BaseMVPFragment<CommentListPresenter>(), CommentView,
    OnLoadMoreListener {
    /**
     * Created in onViewCreated, so getAdapter hands the presenter null until then.
     */
    private var mAdapter: CommentAdapter? = null
    /**
     * Comes from the "key_comment_bean" argument. Its _id is given to the presenter through
     * getCurCommentId, passed to the adapter as the second comment id, and used by
     * isFourthCommentType.
     */
    private var commentTopBean: CommentItemBean? = null
    /**
     * Starts as the layout's header view. onRefreshCompleted(true) replaces it, and startComment
     * and onDestroyView read its current bean.
     */
    private var mCommentItemHeadView: TankCommentItemHeadView? = null
    private var mCurCommentBean: CommentItemBean? = null
    /**
     * Starts as an empty animator so the isRunning checks work before the first refresh click.
     * startAnimation replaces it.
     */
    private var objectAnimator: ValueAnimator = android.animation.ValueAnimator()
    /**
     * Set true only by the refresh icon and false by broadcast and empty-view refreshes, and the
     * presenter reads it through isShowSuccessToast.
     */
    private var mIsClickRefreshBtn = false
    /**
     * Set by setCommentCount, lowered by removeItem and written into childrencount when the view
     * is destroyed.
     */
    private var totalCount = 0

    override fun getAdapter(): BaseAdapter2<CommentItemBean>? {
        return mAdapter
    }

    override fun getContentLayout(): Int {
        // The receiver is registered whenever the layout id is requested. The same receiver object
        // is handed to LocalBroadcastManager in onDestroy.
        registerBroadcastReceiver(mBroadcastReceiver)
        return R.layout.three_floor_comment_layout
    }

    /**
     * Returns null if the top comment was never set, so the presenter then has no id to load.
     */
    override fun getCurCommentId(): String? {
        return commentTopBean?._id
    }

    override fun isShowSuccessToast(): Boolean {
        return mIsClickRefreshBtn
    }

    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.action
            // Only the generic base action is handled; the real action name and its data travel as
            // the "action" and "bundle" extras.
            if ("ACTION_BASE_BROADCAST" == action) {
                val brdCastAction: String? = intent.getStringExtra("action")
                val params: Bundle? = intent.getBundleExtra("bundle")
                if ("ACTION_NOTIFY_COMMENT_CHANGED" == brdCastAction) {
                    // Removals of "comment_type" 2 edit this list in place, and other removals go
                    // to the EventBus. A change with no "comment_model" triggers a silent refresh. The
                    // change this fragment sends in onDestroyView carries a model and no
                    // "isRemove", so it triggers neither here.
                    if (params?.getBoolean("isRemove", false) == true) {
                        if (params.getInt("comment_type") == 2) {
                            removeItem(params)
                        } else {
                            org.greenrobot.eventbus.EventBus.getDefault().post(CloseReplyDialogEvent.companion.create())
                        }
                    } else if (TextUtils.isEmpty(params?.getString("comment_model"))) {
                        mIsClickRefreshBtn = false
                        mPresenter?.refresh()
                    }
                }
            }
        }
    }

    /**
     * 是否为第四级评论
     *
     * 规则：master_id 为空、为 "0" 或不等于 parent_id，且 parent_id 不是顶部评论的 _id 时，为第四级评论
     */
    private fun isFourthCommentType(commentBean: CommentItemBean): Boolean {
        // Example with top _id "9": master_id "5" and parent_id "7" returns true, because master
        // differs from parent and parent is not "9". If parent_id is "9", the result is false
        // whatever master_id holds.
        return (TextUtils.isEmpty(commentBean.master_id) || "0" == commentBean.master_id || commentBean.master_id != commentBean.parent_id) &&
                commentTopBean?._id != commentBean.parent_id
    }

    /**
     * Removes the reply named by the "comment_model" JSON from the list, then updates the count
     * and the empty state.
     */
    private fun removeItem(bundle: Bundle?) {
        if (bundle == null) return
        try {
            val json = bundle.getString("comment_model")
            if (TextUtils.isEmpty(json)) return
            val curCommentBean = BaseFragment.gson.fromJson(json, CommentItemBean::class.java)
            val objectHashCode =
                bundle.getInt("obj_hash_code")
            // Elvis binds tighter than !=, so obj_hash_code is compared with the adapter's
            // hashCode, or 0 when there is no adapter. Bundle.getInt gives 0 for a missing key.
            if (objectHashCode != mAdapter?.hashCode() ?: 0 && curCommentBean != null) {
                val list: ArrayList<CommentItemBean?> =
                    mAdapter?.getData() as ArrayList<CommentItemBean?>? ?: ArrayList()
                // Matches by _id and breaks after the first hit, so removeAt inside the index loop
                // never skips or overruns.
                for (i in list.indices) {
                    if (curCommentBean._id == list[i]?._id) { //同一个
                        // Keeps the count from going negative: 1 becomes 0, and 0 would become -1
                        // and is reset to 0.
                        totalCount--
                        if (totalCount <= 0) {
                            totalCount = 0
                        }
                        list.removeAt(i)
                        // Notifies only the one removed position so the rest of the list is not
                        // rebound.
                        mAdapter?.notifyItemRemoved(i)
                        setCommentCount(totalCount)
                        // Once the last reply is gone, the list is hidden and the empty view's
                        // retry click runs a silent refresh.
                        if (mAdapter?.itemCount ?: 0 <= 0) {
                            onRefreshCompleted(false);
                            showEmptyView(getString(R.string.comment_score_tips_7)
                            ) { v ->
                                mIsClickRefreshBtn = false
                                mPresenter?.refresh()
                            }
                        }
                        break
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }

    private fun startAnimation(view: View) {
        // Ending any running spinner first means at most one rotation is driven by this field.
        if (objectAnimator.isRunning) {
            objectAnimator.end()
        }
        objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
        objectAnimator.duration = 500
        objectAnimator.interpolator = LinearInterpolator()
        // -1 is ValueAnimator.INFINITE, so the icon keeps spinning until onRefreshCompleted or
        // onDestroyView ends it.
        objectAnimator.repeatCount = -1
        objectAnimator.repeatMode = ValueAnimator.RESTART
        if (!objectAnimator.isRunning) {
            objectAnimator.start()
        }
    }

    /**
     * Builds a reply to the header's current comment and hands it to ensureLoginThenReply together
     * with that comment.
     */
    private fun startComment() {
        val mCommentItemHeadView = this.mCommentItemHeadView
        if (mCommentItemHeadView != null) {
            val currentCommentBean: CommentItemBean? = mCommentItemHeadView.getCurrentCommentBean()
            if (currentCommentBean != null) {
                mCurCommentBean = currentCommentBean
                val postCommentBean = SubmitCommentBean()
                postCommentBean.replyNickName = currentCommentBean.nick_name
                postCommentBean.tankId = currentCommentBean.ref_id
                postCommentBean.parentId = currentCommentBean._id
                // Example: master_id "3" with parent_id "5" keeps master "3", while parent_id "0"
                // makes the comment's own _id the master. A null or empty master_id is not "0", so
                // it is passed through as is.
                if ("0" != currentCommentBean.master_id &&
                    "0" != currentCommentBean.parent_id
                ) {
                    postCommentBean.masterId = currentCommentBean.master_id
                } else {
                    postCommentBean.masterId = currentCommentBean._id
                }
                ensureLoginThenReply(activity as BaseActivity?,
                    currentCommentBean,
                    postCommentBean,
                    1,
                    false,
                    true)
            }
        }
    }

    /**
     * Pairs with the registration in getContentLayout; if there is no activity at this point,
     * unregistering is skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(mBroadcastReceiver) }
    }

    /**
     * Sends the header comment back to other listeners with its replies and count, so the lower
     * floor can refresh its copy when this dialog closes.
     */
    override fun onDestroyView() {
        if (objectAnimator.isRunning) {
            objectAnimator.end()
        }
        mCurCommentBean = mCommentItemHeadView?.getCurrentCommentBean()
        if (mCurCommentBean != null) {
            val list: ArrayList<CommentItemBean?> =
                mAdapter?.getData() as ArrayList<CommentItemBean?>? ?: ArrayList()
            var headNum: Int? = (view?.findViewById(R.id.simple_recycler_view) as HeaderRecyclerView?)?.getHeaderViewsCount()
            // A null count (no view or no recycler) also passes this check, since null != 0.
            if (headNum != 0) {
                for (commentBean: CommentItemBean? in list) {
                    val commentId = commentBean!!._id
                    val commentType = commentBean.commentType
                }
                // The iterator's remove drops fourth-level replies without a
                // ConcurrentModificationException from editing during a for loop.
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val commentBean = iterator.next()
                    if (isFourthCommentType(commentBean!!)) {
                        iterator.remove()
                    }
                }
                for (commentBean: CommentItemBean? in list) {
                    val commentId = commentBean!!._id
                    val commentType = commentBean.commentType
                }
                // Only replies that are not fourth-level stay in children, and childrencount takes
                // totalCount as it stands.
                mCurCommentBean?.children = list
                mCurCommentBean?.let {
                    try {
                        it.childrencount = totalCount
                    } catch (e: Exception) {
                    }

                }
                val json = AppConfig.plainGson.toJson(mCurCommentBean)
                SdkLogger.logDebug("tag_13", "json:$json")
                val params = Bundle()
                params.putString("comment_model", json)
                params.putInt("comment_type", 2)
                // comment_type 2 with a model and no "isRemove" is ignored by this fragment's own
                // receiver, so it reaches only other listeners.
                EventBus.sendBroadcast("ACTION_NOTIFY_COMMENT_CHANGED", params)
            }
        }
        showToastMessage("三级弹窗销毁了","CommentThreeFloorReplyFragment")
        // The parent teardown runs last so that the view and recycler are still reachable by
        // findViewById above.
        super.onDestroyView()
    }

    /**
     * Sets list/empty visibility after a load. On a full refresh it also rebuilds the header view
     * from the top comment.
     */
    override fun onRefreshCompleted(refresh: Boolean) {
        if (objectAnimator.isRunning) {
            objectAnimator.end()
        }
        if (refresh) {
            val pullToRefreshView = view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)
            pullToRefreshView?.let {
               setVisible(it)
            }
            val llEmptyLayout = view?.findViewById<LinearLayout>(R.id.llEmptyLayout)
            llEmptyLayout?.let {
                setGone(it)
            }
            val  simpleRecyclerView = view?.findViewById<HeaderRecyclerView>(R.id.simple_recycler_view)
            simpleRecyclerView?.smoothScrollToPosition(0)
            // A new head view is bound every refresh and becomes mCommentItemHeadView, but it is
            // added only while the recycler has no header, so headers never stack.
            val headView = TankCommentItemHeadView(activity)
            headView.bindComment(true, commentTopBean)
            mCommentItemHeadView = headView
            val   simpleRecyclerView1 = view?.findViewById<HeaderRecyclerView>(R.id.simple_recycler_view)
            if (simpleRecyclerView1 != null && simpleRecyclerView1.headerViewsCount == 0) {
                val   simpleRecyclerView2 = view?.findViewById<HeaderRecyclerView>(R.id.simple_recycler_view)
                simpleRecyclerView2?.addHeaderView(headView)
            }
        } else {
            // A failed or empty refresh shows the list only when the adapter still holds items,
            // and otherwise the empty layout.
            if (mAdapter?.itemCount ?: 0 > 0) {
               val pullToRefreshView = view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)
                pullToRefreshView?.let {
                    setVisible(it)
                }
                val llEmptyLayout = view?.findViewById<LinearLayout>(R.id.llEmptyLayout)
                llEmptyLayout?.let {
                    setGone(it)
                }
            } else {
                val pullToRefreshView = view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)
                pullToRefreshView?.let {
                  setGone(it)
                }
                val llEmptyLayout = view?.findViewById<LinearLayout>(R.id.llEmptyLayout)
                llEmptyLayout?.let {
                    setVisible(it)
                }
            }
        }
        val pullToRefreshView = view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)
        // Runs in every branch so the pull-to-refresh header always leaves its loading state.
        pullToRefreshView?.finishRefresh(refresh)
    }

    override fun onViewCreated(savedInstanceState: Bundle?, view: View?) {
        // Setup order matters: the adapter must exist before it is set on the recycler and given
        // the second comment id.
        val activity = this.activity as Context
        // newInstance is the shown way to store this argument.
        commentTopBean = arguments?.getSerializable("key_comment_bean") as CommentItemBean
        if (commentTopBean == null) return
        mAdapter = CommentAdapter(activity)
        val pullToRefreshView = this.view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)
        pullToRefreshView?.setOnLoadMoreListener(this)
        val pullToRefreshViewOne = this.view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)
        // Pull-down refresh is off; refreshes come from the refresh icon, the empty view or a
        // broadcast, and the footer still loads more.
        pullToRefreshViewOne?.setEnableRefresh(false)
        val pullToRefreshViewTwo = this.view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)
        pullToRefreshViewTwo?.setFooterMaxDragRate(1f)
        val   simpleRecyclerViewOne = this.view?.findViewById<HeaderRecyclerView>(R.id.simple_recycler_view)
        simpleRecyclerViewOne?.setAdapter(mAdapter)
        val   simpleRecyclerViewTwo = this.view?.findViewById<HeaderRecyclerView>(R.id.simple_recycler_view)
        simpleRecyclerViewTwo?.setLayoutManager(LinearLayoutManager(activity))
        val   simpleRecyclerViewThree = this.view?.findViewById<HeaderRecyclerView>(R.id.simple_recycler_view)
        simpleRecyclerViewThree?.isNestedScrollingEnabled = false
        val  iv_refresh = this.view?.findViewById<ImageView>(R.id.iv_refresh)
        iv_refresh?.setOnClickListener { v ->
            startAnimation(v)
            mIsClickRefreshBtn = true
            mPresenter?.refresh()
        }
        val  iv_close = this.view?.findViewById<ImageView>(R.id.iv_close)
        iv_close?.setOnClickListener { org.greenrobot.eventbus.EventBus.getDefault().post(CloseReplyDialogEvent.companion.create()) }
        mAdapter?.setSecondCommentId(commentTopBean?._id)
        val  mCommentHeaderView = this.view?.findViewById<TankCommentItemHeadView>(R.id.mCommentHeaderView)
        mCommentHeaderView?.bindComment(true, commentTopBean)
        mCommentItemHeadView = this.view?.findViewById<TankCommentItemHeadView>(R.id.mCommentHeaderView)
        //初始状态设置为不可见
        val pullToRefreshViewThree = this.view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView)
        // Until the first onRefreshCompleted, the empty layout shows and the list stays hidden.
        pullToRefreshViewThree?.let {
            setGone(it)
        }
        val llEmptyLayoutOne = this.view?.findViewById<LinearLayout>(R.id.llEmptyLayout)
        llEmptyLayoutOne?.let {
            setVisible(it)
        }
        setNestedParentLayout(this.view?.findViewById<FrameLayout>(R.id.flContentView))
        // First load, with mIsClickRefreshBtn still false so no success toast is requested.
        mPresenter?.refresh()
        val  comment_submit = this.view?.findViewById<View>(R.id.comment_submit)
        comment_submit?.setOnClickListener {
            startComment()
        }
    }

    override fun setCommentCount(count: Int?) {
        // Null counts as 0, and the label reads the number then the reply suffix, e.g. 12 gives
        // "12 条回复".
        totalCount = count ?: 0
        val  tvCount = view?.findViewById<TextView>(R.id.tvCount)
        tvCount?.setText(totalCount.toString() + " 条回复")
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
     // The presenter reports back through onLoadMoreCompleted.
     mPresenter?.loadMore()
    }

    override fun onLoadMoreCompleted(refresh: Boolean, async: Boolean) {
        // RefreshHelper ends the footer loading using the refresh and async flags the presenter
        // passes.
        RefreshHelper.finishLoadMore(view?.findViewById<PullToRefreshView>(R.id.pullToRefreshView) ,refresh,async)
    }

    fun setCommentDetail(bean: CommentItemBean) {
    }

    companion object {
        private const val TAG = "CommentThree"
        /**
         * Stores the comment as a Serializable argument that onViewCreated reads back as the top
         * comment.
         */
        fun newInstance(itemInfo: CommentItemBean): CommentThreeFloorReplyFragment {
            val fragment = CommentThreeFloorReplyFragment()
            val bundle = Bundle()
            bundle.putSerializable("key_comment_bean", itemInfo)
            fragment.arguments = bundle
            return fragment
        }
    }
}
