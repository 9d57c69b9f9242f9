/*
 * Shows emoji bitmaps in a list, one data-bound item per emoji. Each emoji image is resized into a
 * square whose side is the value last passed to setPosition. Call setPosition before holders are
 * created, so that each holder's posted resize reads the intended size.
 */
package app.comment2

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import adapter.BaseAdapter2
import app.base.BaseViewHolder
import app.databinding.ItemEmojiListBinding
import com.qihoo.wargame.uimodule.comment.input.emoji.Emoji
import com.qihoo.wg.wotbox.an.R

class EmojiAdapter(mContext: Context) : BaseAdapter2<Emoji>(mContext) {

    // item width and height in pixels
    private var position = 0
    private val context = mContext

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Emoji> {
        val inflater = getAdapterContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = DataBindingUtil.inflate<ItemEmojiListBinding>(inflater, R.layout.item_emoji_list, parent, false)
        val view = binding.root
        return EmojiViewHolder(getAdapterContext(), view, binding)
    }

    /**
     * Stores the square side in pixels that holders read when their posted resize runs.
     */
    fun setPosition(position: Int) {
        this.position = position
    }

    /**
     * Declared inner so the holder can read the adapter's size field.
     */
    inner class EmojiViewHolder(context: Context, itemView: View, private val binding: ItemEmojiListBinding) :
        BaseViewHolder<Emoji>(context, itemView) {

        init {
            val layoutParams = binding.faceImage.layoutParams
            // The resize is posted, so it reads the adapter field when the runnable runs rather
            // than when the holder was built.
            binding.faceImage.post({
                binding.faceImage.layoutParams.width = position
                binding.faceImage.layoutParams.height = position
                // Assigning the params back makes the view lay out again with the new width and
                // height.
                binding.faceImage.layoutParams = layoutParams
            })
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: Emoji, position: Int) {
            // The bitmap is set on every bind, so a recycled holder shows the new item's icon.
            binding.faceImage.setImageBitmap(item.icon)
            binding.executePendingBindings()
        }
    }
}
