/*
 * Renders rows of community messages and opens a post's detail page when a row is tapped.
 * onCreateViewHolder inflates a data-bound item layout into a MessageViewHolder, whose bind fills
 * the time for every row. Only when the adapter's keyword equals "list_type_message_publish" does
 * bind also fill the author line (through bindUserInfo), the item's own content and a summary of
 * the parent post (through setSummaryText). keyword is read at bind time, so it should be set
 * before rows bind. The click handler builds the detail URL from the item's threadId and the topic
 * id captured during that bind.
 */
package community.message

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityMessageList
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wg.wotbox.an.R
import upload.ApiUrls
import app.databinding.MessageItemBinding2
import extensions.ellipsize
import app.indicator.setGone
import app.indicator.setVisible
import app.jump.AppJumper
import adapter.BaseAdapter2
import app.base.BaseViewHolder
import app.listener.DebouncedClickListener
import app.ui.ToastHelper
import app.util2.AppUtils
import app.util2.HtmlUtils
import android.view.LayoutInflater
import android.text.SpannableStringBuilder
import app.text.span.AlignedImageSpan
import app.text.span.MentionHighlighter

class MessageListAdapter(mContext: Context) : BaseAdapter2<BeanCommunityMessageList.BeanMessage>(mContext) {
    /**
     * Chooses how rows are filled; any value other than "list_type_message_publish", null
     * included, skips the publish branch and leaves those views as they are.
     */
    var keyword : String? = null
    private val context = mContext
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<BeanCommunityMessageList.BeanMessage> {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = DataBindingUtil.inflate<MessageItemBinding2>(layoutInflater, R.layout.item_community_message_list_layout, parent, false)
        return MessageViewHolder(context, binding.root, binding)
    }

    inner class MessageViewHolder(
        context: Context,
        itemView: View,
        val binding: MessageItemBinding2
    ) : BaseViewHolder<BeanCommunityMessageList.BeanMessage>(context, itemView) {

        @SuppressLint("SetTextI18n")
        override fun bind(item: BeanCommunityMessageList.BeanMessage, position: Int) {
            binding.tvTime.setText(item.createdAt)
            // Stays empty unless the publish branch sets it to item.id; the click listener below
            // captures this value.
            var topicId: String? = "";
            if (keyword.equals("list_type_message_publish")) {
                binding.msgMainText.setVisible()
                binding.tvGoReply.setGone()
                binding.rlMessageParentMsg.setVisible()
                binding.msgShenheState.setGone()
                val handle = if (item.isOperatePost) "评论了" else "回复了"
                // Falls back to "-1" when parentUser or its flag is null, so only an exact "1"
                // counts as AI.
                val currentUserIsAi = item.parentUser?.is_ai?:"-1"
                var replyTextMaybeAi = item.parentUser?.appAvatar
                // Passing "我" as masterName makes bindUserInfo hide the master avatar; the parent
                // user's nickname ends up in tvReplyName.
                bindUserInfo(
                    "我",
                    handle,
                    item.parentUser?.nickname,
                    replyAvatarUrl = replyTextMaybeAi,
                    currentUserIsAi = currentUserIsAi == "1"
                )

                EmojiTextHelper.setEmojiTextOnly(binding.msgMainText, HtmlUtils.fromHtml(item.content), false)
                // A missing or empty parent post is replaced by a placeholder, which is shown
                // without the nickname prefix.
                var context = item.parentPost?.content ?: ""
                var isEmpty = context.isEmpty()
                if(isEmpty){
                    context = "内容已删除"
                }
                val original = HtmlUtils.fromHtml(context)
                var str: CharSequence = ""
                if (isEmpty) {
                    str = original
                } else {
                    // For an AI parent user, MentionHighlighter adds a 24dp image span to the
                    // nickname, and SpannableStringBuilder keeps that span while " :" and the
                    // ellipsized parent text are appended. The plain branch concatenates strings,
                    // so a null nickname shows as "null".
                    str = if (!currentUserIsAi.isNullOrEmpty() && currentUserIsAi!!.equals("1")) {
                        val s = MentionHighlighter.insertSpan(item.parentUser?.nickname.toString(), "image",
                            AlignedImageSpan(this@MessageListAdapter.context, R.drawable.icon_ai_avater).setSize(AppUtils.dp(24f), AppUtils.dp(24f)).setPadding(AppUtils.dp(3f), AppUtils.dp(3f))
                        )
                        SpannableStringBuilder(s).append(" :").append(original.ellipsize())

                    } else {
                        "${item.parentUser?.nickname} :" + original.ellipsize()
                    }
                }
                setSummaryText(binding.tvMessageParentMsg,str,item.parentimages)
                topicId = item.id

            }
            // The listener is set again on every bind so it captures this row's item and topicId
            // rather than a recycled row's.
            itemView.setOnClickListener(object : DebouncedClickListener(){
                override fun onThrottledClick(v: View) {
                    // A deleted item shows its own toast text, or the fallback, and does not
                    // navigate.
                    if(item.hasDelete()){
                        ToastHelper.showToastSafely(item.toast?: "内容已删除");
                    }else{
                        // The placeholders are swapped for the ids; for example, with threadId
                        // "12" and topicId "", "XXX" becomes "12" and "YYY" becomes empty, before
                        // appendUrlParams adds the common parameters.
                        var url = ApiUrls.COMMUNITY_POST_DETAIL
                        url = url.replace("XXX", item.threadId ?: "");
                        url = url.replace("YYY", topicId ?: "");
                        url = AppUtils.appendUrlParams(url);
                        AppJumper.openFullScreenWebView(this@MessageListAdapter.context,url)
                    }
                }
            });

            // Flushes pending data binding now, so the row shows the new values before it is laid
            // out.
            binding.executePendingBindings()

        }

        /**
         * The master avatar is hidden only for "我"; the reply avatar is always shown. content goes
         * into tvReplyName, prefixed with the AI image span when currentUserIsAi is true, and null
         * content gives null text.
         */
        fun bindUserInfo(masterName: String? = "",
                         replyName: String? = "",
                         content : String? = "",
                         masterAvatarUrl: String? = "",
                         replyAvatarUrl: String? = "",
                         currentUserIsAi: Boolean? = false){
            if (masterName == "我") {
                binding.ivMasterAvatar.setGone()
            } else {
                binding.ivMasterAvatar.setVisible()
                SmartImageLoader.getInstance().load(
                    binding.ivMasterAvatar,
                    masterAvatarUrl,
                    AppUtils.dpToPx(24f),
                    AppUtils.dpToPx(24f),
                    R.drawable.me_default_avatar_icon
                )
            }
            binding.ivReplyAvatar.setVisible()
            SmartImageLoader.getInstance().load(
                binding.ivReplyAvatar,
                replyAvatarUrl,
                AppUtils.dpToPx(24f),
                AppUtils.dpToPx(24f),
                R.drawable.me_default_avatar_icon
            )
            binding.tvMasterName.setText(masterName)
            binding.tvAction.setText(replyName)
            if(currentUserIsAi == true){
                var s = content?.let {
                    MentionHighlighter.insertSpan(
                        it, "image",
                        AlignedImageSpan(this@MessageListAdapter.context, R.drawable.icon_ai_avater).setSize(AppUtils.dp(24f), AppUtils.dp(24f)).setPadding(AppUtils.dp(3f), AppUtils.dp(3f))
                    )
                }
                binding.tvReplyName.setText(s)
            }else{
                binding.tvReplyName.setText(content)
            }
        }
    }

    /**
     * One image appends "[图片]" and two or more append "[多图]". Null or empty images
     * append nothing. Appending keeps any spans in summaryText.
     */
    private fun setSummaryText(tv: TextView, summaryText: CharSequence, images: ArrayList<BeanImage>?) {
        var text = summaryText
        if (images != null) {
            if (images.size == 1) {
                text = SpannableStringBuilder(text).append("[图片]")
            } else if (images.size >= 2) {
                text = SpannableStringBuilder(text).append("[多图]")
            }
        }

        // Emoji rendering runs last, so the appended image marker is part of the rendered text.
        EmojiTextHelper.setEmojiText(tv, text, false, false)
    }
}
