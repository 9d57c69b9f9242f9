/*
 * Shows a list of MyMessageInfo messages as data-bound rows whose layout depends on a list type
 * stored in the adapter. onCreateViewHolder inflates the row and wraps it in MessageViewHolder,
 * and bind switches views on and off for a reply, a "zan" or a publish list. In the reply and
 * "zan" modes, items with comment_type "news" or "tank" take their text from the item's own
 * fields, and other items take it from ref_info. bindUserInfo fills the avatar and nickname line,
 * setParentMsgText fills the quoted parent message, and clicks either open a reply composer or
 * open the detail screen through MessageNavigator.Router.
 */
package ui.message

import adapter.BaseAdapter2
import app.base.BaseViewHolder
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import base.BaseActivity
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import com.qihoo.wargame.uimodule.comment.msg.MyMessageInfo
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wg.wotbox.an.R
import app.grid.CommentActions
import app.databinding.MessageItemBinding3
import app.indicator.ActivityNavigator
import app.indicator.setGone
import app.indicator.setVisible
import app.listener.DebouncedClickListener
import app.text.span.AlignedImageSpan
import app.text.span.MentionHighlighter
import app.ui.ToastHelper
import app.util2.AppUtils
import app.util2.HtmlUtils
import app.util2.ListUtils

class MessageListAdapter(private val mContext: Context) : BaseAdapter2<MyMessageInfo>(mContext) {

    /**
     * Read on every bind. A null or unrecognised value matches no branch of the when in bind, so
     * only the photo strip and the row click are updated and the other views keep what a recycled
     * row last showed.
     */
    private var listType: String? = null

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MyMessageInfo> {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The cast below requires this layout to generate MessageItemBinding3. Any other binding
        // class throws ClassCastException here.
        val binding: ViewDataBinding = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.item_message_list_layout, parent, false)
        return MessageViewHolder(mContext, binding.root, binding as MessageItemBinding3)
    }


    inner class MessageViewHolder(context: Context, itemView: View, private val binding: MessageItemBinding3) : BaseViewHolder<MyMessageInfo>(context, itemView) {
        @SuppressLint("SetTextI18n")
        public override fun bind(item: MyMessageInfo, position: Int) {
            // Runs for every list type, so a recycled row never keeps photos from an earlier item.
            if (ListUtils.isEmpty(item.images)) {
                setGone(binding.layoutShowPhoto)
            } else {
                setVisible(binding.layoutShowPhoto)
                binding.layoutShowPhoto.setImages(item.images)
            }
            // Each branch sets the visibility of the views it uses, because a row may have been
            // bound before in a different mode.
            when (listType) {
                "list_type_message_reply" -> {


                    setGone(binding.viewTankBasicInfo)
                    setVisible(binding.msgMainText)
                    setGone(binding.msgShenheState)
                    setVisible(binding.rlMessageParentMsg)
                    // News and tank comments read time, author, avatar and text from the item
                    // itself, and hide the reply link once the comment is deleted. Other types
                    // read them from ref_info, which can also mark the author as AI with the value
                    // "1".
                    if (item.comment_type == "news" || item.comment_type == "tank") {
                        binding.tvTime.text = (item.ctime)
                        if (item.hasDelete()) {
                            setGone(binding.tvGoReply)
                        } else {
                            setVisible(binding.tvGoReply)
                        }
                        bindUserInfo(item.nick_name, imgLeft = item.face_url)
                        EmojiTextHelper.setEmojiText(binding.msgMainText, item.content, false)
                        setParentMsgText(binding.tvMessageParentMsg, "我：" + HtmlUtils.htmlDecode(item.parentcontent), item.parentimages)


                    } else {
                        setVisible(binding.tvGoReply)
                        binding.tvTime.text = (item.ref_info?.createdAt)
                        bindUserInfo(item.ref_info?.nickName, "评论了我", imgLeft = item.ref_info?.userAppAvatar, showAi = item.ref_info?.sendUserIsAi == "1")
                        EmojiTextHelper.setEmojiText(binding.msgMainText, item.ref_info?.postContent, false)
                        setParentMsgText(binding.tvMessageParentMsg, "我：" + HtmlUtils.htmlDecode(item.ref_info?.replyPostContent), item.ref_info?.parentimages)
                    }
                    // Assigned on every bind, so the lambda always captures the current item.
                    // "receive" items are routed first, and deleted items only show their toast
                    // before any reply data is built.
                    binding.tvGoReply.setOnClickListener {
                       if(item.comment_type=="receive") {
                               MessageNavigator.Router.openReceivedComment(this@MessageListAdapter.mContext, item)
                           return@setOnClickListener
                       }
                        if (item.hasDelete()) {
                            ToastHelper.showToastSafely(item.toast.toString())
                            return@setOnClickListener
                        }
                        val activity = AppUtils.getActivity(this@MessageListAdapter.mContext)
                        val submitCommentBean = SubmitCommentBean()
                        submitCommentBean.replyNickName = (item.nick_name)
                        // tankId is always set from ref_id, and newsId gets the same id only for
                        // news comments.
                        submitCommentBean.tankId = (item.ref_id)
                        if (item.comment_type == "news") {
                            submitCommentBean.newsId = (item.ref_id)
                        }
                        submitCommentBean.parentId = (item._id)
                        submitCommentBean.masterId=(item.master_id)

                        // A "0" in either master_id or parent_id makes this comment the thread
                        // root. For example, master_id "0" with _id "42" gives masterId "42", and
                        // otherwise masterId stays master_id.
                        if ("0" == item.master_id || "0" == item.parent_id) {
                            submitCommentBean.masterId=(item._id)
                        } else {
                            submitCommentBean.masterId=(item.master_id)
                        }
                        // Requires the context to resolve to a BaseActivity, since the result is
                        // cast before the reply is opened.
                        CommentActions.ensureLoginThenReply(activity as BaseActivity, null, submitCommentBean, 0, false, false)

                    }
                }

                "list_message_type_zan" -> {


                    // In this mode the main text and the reply link are hidden, so only the liked
                    // content shows in the parent-message area.
                    setGone(binding.viewTankBasicInfo)
                    setGone(binding.tvGoReply)
                    setGone(binding.msgMainText)
                    setGone(binding.msgShenheState)
                    setVisible(binding.rlMessageParentMsg)
                    if ((item.comment_type == "news" || item.comment_type == "tank")) {
                        binding.tvTime.text = (item.ctime)
                        // item.type picks the action phrase, and any type other than "agree" or
                        // "happy" leaves the action text empty.
                        val tempRightStr = when (item.type) {
                            "agree" -> "赞了我的评论"
                            "happy" -> "觉得我的评论很逗"
                            else -> ""
                        }
                        bindUserInfo(item.nick_name, tempRightStr, imgLeft = item.face_url)
                        setParentMsgText(binding.tvMessageParentMsg, "我：" + HtmlUtils.htmlDecode(item.content), item.parentimages)
                    } else {
                        binding.tvTime.text = (item.ref_info?.createdAt)
                        // The default action phrase says a comment was liked. When ref_info marks
                        // an operate post, the phrase switches to a post, and the content string
                        // is built the same way in both cases.
                        var content: String? = "我：" + item.ref_info?.postContent
                        var rightStr= "赞了我的评论"
                        if (item.ref_info != null && item.ref_info!!.isOperatePost) {
                            content= ("我：" + item.ref_info!!.postContent)
                            rightStr= ("赞了我的帖子")
                        }
                        bindUserInfo(item.ref_info?.nickName, rightStr, imgLeft = item.ref_info?.userAppAvatar)
                        setParentMsgText(binding.tvMessageParentMsg, HtmlUtils.htmlDecode(content), item.parentimages)
                    }
                }

                "list_type_message_publish" -> {
                    // Publish rows get their own layout rules in bindMessageContent.
                    binding.tvTime.text = (item.ctime)
                    setVisible(binding.msgMainText)
                    setGone(binding.tvGoReply)
                    bindMessageContent(item)
                }
            }
            // Debounced so quick repeated taps don't open several detail screens. The handler
            // passes the adapter's current listType, not the one in effect when the row was
            // created.
            itemView.setOnClickListener(object : DebouncedClickListener() {
                override fun onThrottledClick(v: View) {
                    MessageNavigator.Router.openMessageDetail(this@MessageListAdapter.mContext, listType, item, false)
                }
            })
            // Applies pending binding changes now, so the row is complete before it is measured
            // and drawn.
            binding.executePendingBindings()
        }


        /**
         * Every parameter has a default, so callers name only what they need, and the texts are
         * set every time so that omitted values clear old text. The left avatar is hidden when
         * imgLeft is null or leftStr is the literal "我". The right avatar appears only when
         * imgRight is given.
         */
        private fun bindUserInfo(leftStr: String? = "", rightStr: String?= "", bottomStr: String?= "", imgLeft: String? = null, imgRight: String? = null, showAi: Boolean? = false) {
            if ("我" != leftStr && imgLeft != null) {
                setVisible(binding.ivMasterAvatar)
                // Both avatars load as rounded 24dp images, with the default avatar drawable as
                // placeholder.
                SmartImageLoader.getInstance().loadRound(binding.ivMasterAvatar, imgLeft, AppUtils.dp2px(24f), AppUtils.dp2px(24f), -1, R.drawable.me_default_avatar_icon)
            } else {
                setGone(binding.ivMasterAvatar)
            }
            if (imgRight == null) {
                setGone(binding.ivReplyAvatar)
            } else {
                setVisible(binding.ivReplyAvatar)
                SmartImageLoader.getInstance().loadRound(binding.ivReplyAvatar, imgRight, AppUtils.dp2px(24f), AppUtils.dp2px(24f), -1, R.drawable.me_default_avatar_icon)
            }
            // showAi is nullable, so comparing it with true treats null the same as false.
            if (showAi == true) {
                // AI users get the AI avatar icon next to their nickname
                binding.tvNickName.setText(if (leftStr == null) null else MentionHighlighter.insertSpan(leftStr, "image", AlignedImageSpan(this@MessageListAdapter.mContext, R.drawable.icon_ai_avater).setSize(ActivityNavigator.toPx(24), ActivityNavigator.toPx(24)).setPadding(ActivityNavigator.toPx(3), ActivityNavigator.toPx(3))))

            } else {
                binding.tvNickName.setText(leftStr)
            }
            binding.tvAction.setText(rightStr)
            binding.tvTarget.setText(bottomStr)
        }

        @SuppressLint("SetTextI18n")
        private fun bindMessageContent(item: MyMessageInfo) {
            EmojiTextHelper.setEmojiText(binding.msgMainText, item.content, false)
            // The state text is cleared first. Only state "-9" shows the not-approved message, and
            // any other state hides the view.
            binding.msgShenheState.text=("")

            if ("-9" ==item.state) {
                setVisible(binding.msgShenheState)
                binding.msgShenheState.text=("审核未通过")
            } else {
                setGone(binding.msgShenheState)
            }

            // An empty or "0" parent_id marks a top-level comment. News comments quote the news
            // title, and other comments show the tank info view with the tank name as the target.
            // A reply instead quotes master_info's nickname and content, joined by "：", and names
            // and pictures the user being replied to.
            if (TextUtils.isEmpty(item.parent_id) || "0" == (item.parent_id)) {
                if (item.isNewsCommentType) {
                    setVisible(binding.rlMessageParentMsg)
                    setGone(binding.viewTankBasicInfo)
                    bindUserInfo(item.nick_name, "发布了评论", "", item.face_url, null, item.ref_info?.sendUserIsAi== "1")
                    // When the title is missing or empty, tvMessageParentMsg is cleared.
                    if (item.news_info?.title?.isEmpty() == false) {
                        setParentMsgText(binding.tvMessageParentMsg, item.news_info?.title, item.parentimages)
                    } else {
                        binding.tvMessageParentMsg.text = ""
                    }
                } else {
                    setGone(binding.rlMessageParentMsg)
                    setVisible(binding.viewTankBasicInfo)
                    // Fills the tank summary view from tank_info when the comment targets a tank
                    // and not a news article.
                    binding.viewTankBasicInfo.bindModel(item.tank_info, false)
                    bindUserInfo(item.nick_name, "评论了", item.tank_info?.tank_name)
                }
            } else {
                setVisible(binding.rlMessageParentMsg)
                setGone(binding.viewTankBasicInfo)
                setParentMsgText(binding.tvMessageParentMsg, item.master_info?.nick_name + "：" + item.master_info?.content, item.parentimages)
                bindUserInfo(item.nick_name, "回复了", item.reply_to_nick_name, item.face_url, item.reply_to_user_faceurl)
            }
        }
    }

    // Appends an image marker when the parent message has one or more images
    private fun setParentMsgText(src: TextView, title: CharSequence?, imgs: ArrayList<BeanImage>?) {
        // num stays null when imgs is null, which the condition below treats like 0.
        val num = imgs?.size
        // With 1 image, "我：hi" becomes "我：hi[图片]" and with 2 or more it becomes "我：hi[多图]". A null
        // list or 0 images leave the title unchanged.
        val tmpText = if (num == null || num != 0) if (num != null && num == 1) "$title[图片]" else if (num != null && num >= 2) "$title[多图]" else title else title
        // Renders emoji in the quoted text, with both display options turned off.
        EmojiTextHelper.setEmojiTextWithOptions(src, tmpText, false, false)
    }

    /**
     * Rows already on screen keep their old layout until they are bound again, so this must be set
     * before items are shown.
     */
    public fun setListType(listType: String?) {
        this.listType = listType
    }
}
