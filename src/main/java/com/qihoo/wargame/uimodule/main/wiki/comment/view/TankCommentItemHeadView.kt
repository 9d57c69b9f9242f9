/*
 * Renders one comment as a header row and lets a logged-in user toggle its three reactions or open
 * a reply menu. After construction inflates the layout and looks up the child views, bindComment
 * fills them from a CommentItemBean and installs click handlers that capture that comment. Each
 * reaction click goes through updateAction, which changes the icon and title state and, on clicks,
 * the bean's flag and count before the server is told. The bound bean is shared state:
 * updateAction writes to it, and getCurrentCommentBean and the reply menu read it.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.comment.CommentLevelIcons
import app.grid.CommentActions
import app.indicator.setGone
import app.indicator.setVisible
import app.jump.AppJumper
import app.listener.DebouncedClickListener
import app.res.ResourceIds
import app.util2.AppUtils

import certification.LoginManager

import com.airbnb.lottie.LottieAnimationView
import com.qihoo.wargame.uimodule.comment.CommentItemBean
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper
import com.qihoo.wargame.uimodule.comment.input.photo.ShowPhotoLayout
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wargame.view.ShimmerTextView
import com.qihoo.wg.wotbox.an.R

/**
 * Every constructor argument is optional through JvmOverloads, so the view can be built from code
 * or inflated from XML.
 */
class TankCommentItemHeadView @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the constructor's context, which the click handlers and the reply listener use for
     * login prompts, server calls and vibration.
     */
    private var context: Context?
    private var commentBean: CommentItemBean? = null
    /**
     * The public fields stay null until initViews fills them, and any that the layout lacks remain
     * null, so callers must null-check.
     */
    @JvmField
    var fightParent: LinearLayout?
    @JvmField
    var battleParent: LinearLayout?
    @JvmField
    var topSelected: TextView?
    private var vipIcon: ImageView?
    @JvmField
    var levelIcon: ImageView?
    private var masterName: ShimmerTextView?
    @JvmField
    var fightNumber: TextView?
    @JvmField
    var battleNumber: TextView?
    @JvmField
    var mainText: TextView?
    @JvmField
    var replyTime: TextView?
    @JvmField
    var zanAnim: LottieAnimationView?
    @JvmField
    var douAnim: LottieAnimationView?
    @JvmField
    var caiIcon: ImageView?
    @JvmField
    var avatarImage: ImageView?
    @JvmField
    var zanTitle: TextView?
    @JvmField
    var douTitle: TextView?
    @JvmField
    var showPhotoLayout: ShowPhotoLayout?
    private val viewCache: MutableMap<Int, View?> = LinkedHashMap()

    /**
     * Fields are first reset to null and then filled by initViews, so they hold views only once
     * construction finishes.
     */
    init {
        this.context = context
        fightParent = null
        battleParent = null
        topSelected = null
        vipIcon = null
        levelIcon = null
        masterName = null
        fightNumber = null
        battleNumber = null
        mainText = null
        replyTime = null
        zanAnim = null
        douAnim = null
        caiIcon = null
        zanTitle = null
        douTitle = null
        showPhotoLayout = null
        avatarImage = null
        initViews()
    }

    /**
     * The layout is inflated with this view as the attached parent, so the findViewById calls
     * below search the newly added children.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.comment_three_floor_dialog_head, this, true)
        topSelected = findViewById(R.id.top_selected_v)
        vipIcon = findViewById(R.id.vip_icon)
        levelIcon = findViewById(R.id.level_icon)
        masterName = findViewById(R.id.comment_master_name)
        fightParent = findViewById(R.id.single_comment_fight_parent)
        fightNumber = findViewById(R.id.single_comment_fight_number)
        battleParent = findViewById(R.id.single_comment_battle_parent)
        battleNumber = findViewById(R.id.single_comment_batter_number)
        mainText = findViewById(R.id.single_comment_main_text)
        replyTime = findViewById(R.id.single_comment_reply_time)
        zanAnim = findViewById(R.id.single_comment_action_zan_img)
        douAnim = findViewById(R.id.single_comment_action_dou_img)
        douTitle = findViewById(R.id.single_comment_action_dou_title)
        zanTitle = findViewById(R.id.single_comment_action_zan_title)
        caiIcon = findViewById(R.id.single_comment_action_cai_img)
        showPhotoLayout = findViewById(R.id.layout_show_photo)
        avatarImage = findViewById(R.id.iv_avatar_image)
    }

    // actionType: "3" = happy, "1" = agree, "2" = disagree
    private fun updateAction(showEffect: Boolean, actionIcon: ImageView?, done: Boolean, actionType: String) {
        // The icon always follows the done flag, while the title and the bean change only for the
        // branches below.
        CommentActions.updateActionIcon(actionIcon, done, actionType)
        // The happy and agree branches enable their title while the action is done; on a click
        // they also recount and store the new flag.
        if ("3" == actionType) {
            if (douTitle != null) {
                douTitle!!.isEnabled = done
            }
            // showEffect is false during binding and true on clicks, so binding never rewrites the
            // counts.
            if (showEffect && commentBean != null) {
                val voteStr = commentBean?.happy_count
                val newVoteStr = CommentActions.updateVoteCount(douTitle, voteStr, done)
                commentBean?.happy = done
                // An empty result from updateVoteCount leaves the stored count unchanged, so the
                // bean keeps its last valid value.
                if (!TextUtils.isEmpty(newVoteStr)) {
                    commentBean?.happy_count = newVoteStr
                }
            }
        } else if ("1" == actionType) {
            if (zanTitle != null) {
                zanTitle!!.isEnabled = done
            }
            if (showEffect && commentBean != null) {
                val voteStr = commentBean?.agree_count
                val newVoteStr = CommentActions.updateVoteCount(zanTitle, voteStr, done)
                commentBean?.agree = done
                if (!TextUtils.isEmpty(newVoteStr)) {
                    commentBean?.agree_count = newVoteStr
                }
            }
        } else if ("2" == actionType) {
            // Disagree has no visible counter, so only the bean's flag is updated, whether or not
            // showEffect is set.
            if (commentBean != null) {
                commentBean?.disagree = done
            }
        }
    }

    /**
     * Binding a null comment clears the stored bean and returns, so the views keep whatever the
     * last bind showed. Every call reassigns the click listeners, so they always act on the most
     * recently bound comment.
     */
    @SuppressLint("")
    fun bindComment(showEffect: Boolean, comment: CommentItemBean?) {
        commentBean = comment
        if (comment == null) {
            return
        }
        // The avatar is loaded at 24 dp square, with the default avatar drawable as the
        // placeholder.
        SmartImageLoader.getInstance().load(avatarImage, comment.face_url, AppUtils.dpToPx(24f), AppUtils.dpToPx(24f), R.drawable.me_default_avatar_icon)
        showPhotoLayout?.setPhotos(comment.images)
        levelIcon?.visibility = VISIBLE
        // Only the first user tag counts as the level; a missing list, an empty list or an empty
        // first entry passes "" to setLevelIcon.
        var level = ""
        comment.user_tags?.let {
            if (it.size > 0){
                level = it[0]
                if (TextUtils.isEmpty(level)){
                    level = ""
                }
            }
        }

        CommentLevelIcons.setLevelIcon(level, levelIcon);
        if (comment.high_light) {
            topSelected?.visibility = VISIBLE
        } else {
            topSelected?.visibility = GONE
        }
        // Certified users get the shimmering name view and the VIP icon, with the plain nickname
        // view hidden; otherwise the plain view shows the name and shimmer is stopped.
        if (comment.off_cert) {
            vipIcon?.visibility = VISIBLE
            masterName?.text = comment.nick_name
            masterName?.visibility = VISIBLE
            (findCachedView(ResourceIds.nickNameText) as TextView).text = ""
            (findCachedView(ResourceIds.nickNameText) as TextView).visibility = GONE
            masterName?.setShimmerColors(Color.parseColor(""), Color.parseColor(""))
            masterName?.startShimmer()
        } else {
            vipIcon?.visibility = GONE
            masterName?.text = ""
            masterName?.visibility = GONE
            (findCachedView(ResourceIds.nickNameText) as TextView).text = comment.nick_name
            (findCachedView(ResourceIds.nickNameText) as TextView).visibility = VISIBLE
            masterName?.stopShimmer()
            masterName?.setTextColor(Color.parseColor(""))
        }
        EmojiTextHelper.setEmojiText(mainText, comment.content, false)
        // A WN8 value of "" or "0" hides the whole fight block.
        if (TextUtils.isEmpty(comment.wn8) || comment.wn8 == "0") {
            fightParent?.visibility = GONE
        } else {
            fightParent?.visibility = VISIBLE
            fightNumber?.text = comment.wn8
            // If the text does not parse, wn8 stays 0 and is shown through the two-decimal branch;
            // the raw text set just above is always overwritten.
            var wn8 = 0f
            try {
                wn8 = comment.wn8.toFloat()
            } catch (e: Exception) {
            }
            var wn8Text = "" + AppUtils.formatDecimal(wn8, 2)
            // Values of one or more are rounded to whole numbers, e.g. "1523.7" goes through
            // formatDecimalRounded with 0 places, while "0.456" keeps the two-decimal format.
            if (wn8 >= 1f) {
                wn8Text = "" + AppUtils.formatDecimalRounded(wn8, 0)
            }
            fightNumber?.text = "" + wn8Text
        }
        // The battle block is hidden when the raw count is empty or when its formatted form comes
        // back empty, but the formatted text is assigned either way.
        if (TextUtils.isEmpty(comment.battle_count)) {
            battleParent?.visibility = GONE
        } else {
            val battleStr = AppUtils.formatBattleCount(comment.battle_count)
            if (TextUtils.isEmpty(battleStr)) {
                battleParent?.visibility = GONE
            } else {
                battleParent?.visibility = VISIBLE
            }
            battleNumber?.text = battleStr
        }
        zanTitle?.text = AppUtils.formatCount(comment.agree_count)
        replyTime?.text = comment.ctime
        // The IP zone label is fetched through the cache and hidden when the zone is missing or
        // empty.
        if (TextUtils.isEmpty(comment.ip_info?.zone)) {
            (findCachedView(ResourceIds.ipZoneText) as TextView?)?.let { setGone(it) }
        } else {
            (findCachedView(ResourceIds.ipZoneText) as TextView?)?.let { setVisible(it) }
            (findCachedView(ResourceIds.ipZoneText) as TextView?)?.text = "" + comment.ip_info?.zone
        }
        douTitle?.text = AppUtils.formatCount(comment.happy_count)
        // The current flags are applied with showEffect false, so only icons and title states are
        // set and the counts from the two lines above stand.
        douAnim?.let { updateAction(false, it, comment.happy, "3") }
        zanAnim?.let { updateAction(false, it, comment.agree, "1") }
        caiIcon?.let { updateAction(false, it, comment.disagree, "2") }
        // All three handlers follow the same order: require login, stop if
        // checkCommentPermission(ref_id, 4) returns true, toggle, then vibrate.
        douAnim?.setOnClickListener {
            if (!LoginManager.getInstance().isLoggedIn()) {
                AppJumper.promptSimLogin(context)
                return@setOnClickListener
            }
            if (CommentActions.checkCommentPermission(comment.ref_id, 4)) {
                return@setOnClickListener
            }
            // A tag of "1" means the action is already done, so the click undoes it locally and
            // withdraws it on the server; any other tag applies it, plays the animation and
            // reports it.
            if ("1" == douAnim?.tag as String) {
                updateAction(true, douAnim, false, "3");
                CommentActions.unreportComment(context, comment._id, "3", null)
            } else {
                updateAction(true, douAnim, true, "3");
                CommentActions.playActionAnimation(douAnim, "3", null)
                CommentActions.reportComment(context, comment._id, "3", null)
            }
            // A 50 ms vibration confirms each toggle, whether it applied or removed the action.
            AppUtils.vibrate(context, 50L)
        }
        // Same flow as the happy handler, using action type "1" for agree.
        zanAnim?.setOnClickListener {
            if (!LoginManager.getInstance().isLoggedIn()) {
                AppJumper.promptSimLogin(context)
                return@setOnClickListener
            }
            if (CommentActions.checkCommentPermission(comment.ref_id, 4)) {
                return@setOnClickListener
            }
            if ("1" == zanAnim?.tag as String) {
                updateAction(true, zanAnim, false, "1");
                CommentActions.unreportComment(context, comment._id, "1", null)
            } else {
                updateAction(true, zanAnim, true, "1");
                CommentActions.playActionAnimation(zanAnim, "1", null)
                CommentActions.reportComment(context, comment._id, "1", null)
            }
            AppUtils.vibrate(context, 50L)
        }

        // Same flow using action type "2", except that applying disagree plays no animation.
        caiIcon?.setOnClickListener {
            if (!LoginManager.getInstance().isLoggedIn()) {
                AppJumper.promptSimLogin(context)
                return@setOnClickListener
            }
            if (CommentActions.checkCommentPermission(comment.ref_id, 4)) {
                return@setOnClickListener
            }
            if ("1" == caiIcon?.tag as String) {
                updateAction(true, caiIcon, false, "2");
                CommentActions.unreportComment(context, comment._id, "2", null)
            } else {
                updateAction(true, caiIcon, true, "2");
                CommentActions.reportComment(context, comment._id, "2", null)
            }
            AppUtils.vibrate(context, 50L)
        }

        (findCachedView(ResourceIds.replyIcon) as ImageView?)?.let {
            // The reply listener keeps this bind's comment and this view, whose current bean it
            // reads when clicked.
            it.setOnClickListener( ReplyClickListener(comment, this))
        }
    }

    // Looks up a child view once and keeps it by id.
    private fun findCachedView(viewId: Int): View? {
        // The first lookup goes to findViewById and later ones come from the map.
        var view = viewCache[viewId]
        // A missing view is not stored, so every later call for that id searches the hierarchy
        // again.
        if (view == null) {
            findViewById<View>(viewId)?.let {
                view = it
                viewCache.put(viewId, it)
            }
        }
        return view
    }


    /**
     * Returns the comment from the last bind, including any reaction flags and counts that clicks
     * have changed since.
     */
    fun getCurrentCommentBean(): CommentItemBean? {
        return commentBean
    }

    /**
     * A debounced click handler that builds the reply target from one comment and opens the
     * third-floor comment menu.
     */
    private class ReplyClickListener(
        private val mCommentBean: CommentItemBean,
        private val parentView: TankCommentItemHeadView

        ) : DebouncedClickListener() {
        override fun onThrottledClick(v: View) {
            val mSubmitCommentBean = SubmitCommentBean();
            val parentId = mCommentBean._id;
            // A "0" master or parent id marks the comment as a top-level one, so it becomes its
            // own thread master; e.g. _id "a" with master_id "0" gives masterId "a", while
            // master_id "m" with parent_id "p" keeps "m". The parent and current ids are always
            // the comment's own id.
            if ("0" == mCommentBean.master_id || "0" == mCommentBean.parent_id) {
                mSubmitCommentBean.masterId = mCommentBean._id;
            } else {
                mSubmitCommentBean.masterId = mCommentBean.master_id;
            }
            mSubmitCommentBean.parentId = mCommentBean._id;
            mSubmitCommentBean.replyNickName = mCommentBean.nick_name;
            mSubmitCommentBean.tankId = mCommentBean.ref_id;
            mSubmitCommentBean.curCommentId = parentId;
            CommentActions.showThirdFloorCommentMenu(parentView.context, parentView.commentBean, mSubmitCommentBean, 1, true)
        }

    }
}
