/*
 * Shows discover sub-head items as square image tiles, each with an optional coloured corner label
 * and a caption. onCreateViewHolder inflates the item layout through data binding and hands the
 * binding to ImageItemViewHolder. That holder sizes the icon once when it is created and fills in
 * the image, label and text for each item in bind.
 */
package app.ui.home

import adapter.BaseAdapter2
import app.base.BaseViewHolder
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.qihoo.wargame.bean.discover.DiscoverDataSubHeadImage
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wg.wotbox.an.R
import app.databinding.TitleDescBinding
import app.indicator.setGone
import app.indicator.setVisible
import app.util2.AppUtils
import app.util2.SdkLogger

class DiscoverSubHeadAdapter(private val mContext: Context) :
    BaseAdapter2<DiscoverDataSubHeadImage>(mContext) {

    inner class ImageItemViewHolder(context: Context, itemView: View, val binding: TitleDescBinding) :
        BaseViewHolder<DiscoverDataSubHeadImage>(context, itemView) {

        init {
            // Width and height take the same computed value, so each tile is square; the size is
            // set once per holder, not on every bind.
            binding.iconView.layoutParams.width = getImageWidth().toInt()
            binding.iconView.layoutParams.height = getImageWidth().toInt()
        }

        /**
         * Takes 50dp off the screen width and divides by 2.16, so slightly fewer than two tiles
         * fit across; e.g. a 1080px screen at density 3 gives (1080 - 150) / 2.16 ≈ 430.6, which
         * the caller truncates to 430.
         */
        fun getImageWidth(): Float {
            val screenWidth = AppUtils.getScreenWidth(mContext)
            SdkLogger.logDebug("getImageWidth", "屏幕宽度是：$screenWidth")
            return (screenWidth - AppUtils.dp2px(50f)) / 2.16f
        }

        override fun bind(item: DiscoverDataSubHeadImage, position: Int) {
            SmartImageLoader.getInstance().load(binding.iconView, item.img_url, -1, -1, R.drawable.transparent)
            // Without a superscript title the label is hidden, so the colour handling below runs
            // only for items that show a label.
            if (item.superscript_title.isNullOrEmpty()) {
                binding.tvImgIcon.setGone()
            } else {
                binding.tvImgIcon.setVisible()
                val gradientDrawable = GradientDrawable()
                gradientDrawable.cornerRadius = 5f
                if (item.superscript_color.isNullOrEmpty()) {
                    gradientDrawable.setColor(Color.parseColor("#fff03c3c"))
                }
                // A colour string with a leading '#' is parsed as it is, and any other non-empty
                // string gets '#' added, so "ff0000" becomes "#ff0000"; Color.parseColor throws on
                // an unknown format, and the catch then applies the fallback colour.
                try {
                    if (item.superscript_color.startsWith('#')) {
                        gradientDrawable.setColor(Color.parseColor(item.superscript_color))
                    } else if (!TextUtils.isEmpty(item.superscript_color)) {
                        gradientDrawable.setColor(Color.parseColor("#${item.superscript_color}"))
                    }
                } catch (e: Exception) {
                    gradientDrawable.setColor(Color.parseColor("#fff03c3c"))
                }
                binding.tvImgIcon.background = gradientDrawable
                binding.tvImgIcon.setTextColor(Color.WHITE)
                binding.tvImgIcon.text = item.superscript_title
            }
            // Turns literal backslash-n sequences in the title into real line breaks, so a title
            // sent as "A\nB" shows on two lines.
            binding.descText.text = item.title?.replace("\\n", "\n")
            // Applies the binding changes at once rather than on the next frame, so a recycled row
            // does not briefly show the previous item's data.
            binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<DiscoverDataSubHeadImage> {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding: TitleDescBinding = DataBindingUtil.inflate(inflater, R.layout.discover_active_item_layout, parent, false)
        return ImageItemViewHolder(mContext, binding.root, binding)
    }
}
