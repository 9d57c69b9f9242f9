/*
 * Shows a grid of images loaded with Glide from each BeanImage url and marks GIF items with a
 * visible badge view. Each item's root layout becomes a square whose side is the value last passed
 * to setPosition. That size is applied in a runnable posted when the holder is created, so
 * setPosition should run before any holders exist.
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
import app.databinding.ItemFaceGifListBinding
import app.indicator.setGone
import app.indicator.setVisible
import com.bumptech.glide.Glide
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import com.qihoo.wg.wotbox.an.R

class GifImageListAdapter(mContext: Context) : BaseAdapter2<BeanImage>(mContext) {

    // item width and height in pixels
    private var position = 0
    private val context = mContext

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BeanImage> {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = DataBindingUtil.inflate<ItemFaceGifListBinding>(inflater, R.layout.item_face_gif_list, parent, false)
        val view = binding.root
        return GifImageViewHolder(getAdapterContext(), view, binding)
    }

    /**
     * Side length in pixels for every item's root layout.
     */
    fun setPosition(position: Int) {
        this.position = position
    }

    inner class GifImageViewHolder(context: Context, itemView: View, private val binding: ItemFaceGifListBinding) :
        BaseViewHolder<BeanImage>(context, itemView) {

        private val rootLayout = binding.rlRootView

        init {
            val layoutParams = rootLayout.layoutParams
            // Posted, so the adapter field is read when the runnable runs, after the holder has
            // been constructed.
            rootLayout.post({
                rootLayout.layoutParams.width = position
                    rootLayout.layoutParams.height = position
                    // Reassigning the params requests a new layout so the changed width and height
                    // take effect.
                    rootLayout.layoutParams = layoutParams
            })
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: BeanImage, position: Int) {
            // Loads the url on every bind and center-crops it into ivImage, so a recycled holder
            // gets the new item's image.
            Glide.with(context)
                .load(item.url)
                .centerCrop()
                .into(binding.ivImage)

            // The badge is shown only for GIFs and hidden otherwise, so a recycled holder does not
            // keep the previous item's badge.
            if (item.isGif) {
                setVisible(binding.tvGifBg)
            } else {
                setGone(binding.tvGifBg)
            }

            // Applies the binding changes right away instead of waiting for the next frame.
            binding.executePendingBindings()
        }
    }
}
