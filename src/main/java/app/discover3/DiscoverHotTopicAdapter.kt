/*
 * Binds hot-topic cards in the discover list. Each holder is inflated through data binding and
 * sized once from the screen width. On each bind it fills the card with an optional cover image,
 * the topic name with emoji rendering, a heat label and a scrolling list of user comments. Tapping
 * the card or any comment line records a topicclick event with the topic name and opens the item's
 * jump target.
 */
package app.discover3

import adapter.BaseAdapter2
import app.base.BaseViewHolder
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.collect.Analytics
import app.databinding.ViewRecommendHotTopicBinding
import app.indicator.setGone
import app.indicator.setVisible
import app.jump.AppJumper
import app.util2.AppUtils
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper
import com.qihoo.wargame.uimodule.main.discover.topic.DiscoverHotTopic
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wg.wotbox.an.R

class DiscoverHotTopicAdapter(private val mContext: Context) : BaseAdapter2<DiscoverHotTopic>(mContext) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<DiscoverHotTopic> {
        val binding: ViewRecommendHotTopicBinding = DataBindingUtil.inflate(
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            R.layout.view_recommend_hot_topic, parent, false
        )
        return DiscoverHotTopicViewHolder(mContext, binding.root, binding)
    }

    inner class DiscoverHotTopicViewHolder(
        context: Context,
        itemView: View,
        val binding: ViewRecommendHotTopicBinding
    ) : BaseViewHolder<DiscoverHotTopic>(context, itemView) {

        /**
         * Size is set once per holder rather than in bind, as it depends only on the screen width:
         * if the width minus the 35dp margin is 680 px, the card is 500 px wide and 195 px tall.
         */
        init {
            binding.cardTopic.layoutParams.width = getCardWidth().toInt()
            binding.cardTopic.layoutParams.height = (getCardWidth() * HEIGHT_RATIO).toInt()
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: DiscoverHotTopic, i: Int) {
            // An empty or null image URL hides the view, and the else branch shows it again when a
            // recycled holder gets an item with an image.
            if (item.talk_image.isNullOrEmpty()) binding.ivTopicImage.setGone()
            else {
                binding.ivTopicImage.setVisible()
                SmartImageLoader.getInstance().load(
                    binding.ivTopicImage,
                    item.talk_image,
                    -1, -1,
                    R.drawable.news_item_img_round_bg
                )
            }
            EmojiTextHelper.setEmojiText(
                binding.tvTopicName, item.talk_name,
                false, 0.76f
            )
            // A null total leaves the label as the prefix alone.
            binding.tvTopicHeat.text = "广场热度${item.total ?: ""}"

            // Each comment becomes "username:content", with null parts as empty strings, so a
            // comment with neither still adds ":"; a null items list passes an empty list.
            ArrayList<String>().apply {
                item.items?.forEach {
                    val username = it.username ?: ""
                    val content = it.content ?: ""
                    this.add("$username:$content")
                }
            }.run { binding.topicTalkView.setTextList(this) }

            itemView.setOnClickListener {
                Analytics.trackEvent("topicclick", HashMap<String, String>().apply {
                    this.put("topic", item.talk_name)
                })
                AppJumper.jumpByBanner(context, item.jump_type, item.jump_data)
            }
            // Tapping a comment line logs and jumps the same way as a card tap, whichever line was
            // tapped.
            binding.topicTalkView.setOnItemClickListener { position, view ->
                Analytics.trackEvent("topicclick", HashMap<String, String>().apply {
                    this.put("topic", item.talk_name)
                })
                AppJumper.jumpByBanner(context, item.jump_type, item.jump_data)
            }
            binding.executePendingBindings()
        }

        fun getCardWidth() = (AppUtils.getScreenWidth(mContext) - AppUtils.dp(35f)) / 1.36f
    }

    companion object{
        const val HEIGHT_RATIO = 0.39f
    }
}
