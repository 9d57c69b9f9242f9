/*
 * Binds push-message items into a list: onCreateViewHolder inflates the item layout through data
 * binding and wraps it in a holder, and the holder's bind fills that binding from one
 * BeanPushMessage. Bind sets paddings by position, loads an optional image with Glide into a
 * per-holder target that resizes the image view, and switches between plain content and a ticket
 * layout with detail rows and an appeal label. The holder and the target are inner classes, so
 * they read the adapter's context and item count and the holder's binding.
 */
package pushmessage

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import adapter.BaseAdapter2
import app.base.BaseViewHolder
import app.databinding.AbstractPushMessageBinding
import app.indicator.ViewUtilsKt.setGone
import app.indicator.ViewUtilsKt.setVisible
import app.util2.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanPicket
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanPushMessage
import com.qihoo.wg.wotbox.an.R

//这里的BeanPushMessage是数据的实体类
class PushMessageAdapter(mContext: Context) :BaseAdapter2<BeanPushMessage>(mContext){


    /**
     * Kept as a field so the inner holder and image target can reach the adapter's context through
     * this@PushMessageAdapter.
     */
    private val context = mContext

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BeanPushMessage> {
        //先创建一个vh
        //再在vh的bind函数中刷新数据
        val from = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated as a generic ViewDataBinding and cast below; the cast only holds while this
        // layout's generated binding is AbstractPushMessageBinding.
        val view = DataBindingUtil.inflate<ViewDataBinding>(
            from,  R.layout.message_item_push_layout, parent, false)
        return PushMessageViewHolder(
            mContext,
            view.getRoot(), view as AbstractPushMessageBinding
        )
    }


    inner class PushMessageViewHolder(context: Context, itemView: View,private val binding: AbstractPushMessageBinding ) : BaseViewHolder<BeanPushMessage>(context, itemView) {

        /**
         * One target per holder, reused on every bind, so a new Glide load into it replaces the
         * holder's previous request and clear can cancel it when a recycled row has no image.
         */
        private val pushImageTarget = PushImageTarget()

        override fun bind(item: BeanPushMessage, position: Int) {
            // Hands the item to the layout's data-binding variables; the views set by hand below
            // complete the row.
            binding.setMessage(item)
            //第一条顶部留20dp，最后一条底部留80dp，其余上下各10dp
            if (position == 0) {
                // The checks run first-match, so with a single item (position 0 is also itemCount
                // - 1) only this branch applies: 20dp on top, 10dp at the bottom.
                binding.rootLayout.setPadding(
                    AppUtils.dp(20f), AppUtils.dp(20f),
                    AppUtils.dp(20f), AppUtils.dp(10f)
                )
            } else if (position == itemCount - 1) {
                binding.rootLayout.setPadding(
                    AppUtils.dp(20f), AppUtils.dp(10f),
                    AppUtils.dp(20f), AppUtils.dp(80f)
                )
            } else {
                binding.rootLayout.setPadding(
                    AppUtils.dp(20f), AppUtils.dp(10f),
                    AppUtils.dp(20f), AppUtils.dp(10f)
                )
            }


            //设置pushinfo
            if (!item.img.isNullOrEmpty()) {
                setVisible(binding.ivPushImage)
                //上下文已失效时不加载图片
                if (!ActivityCompatHelper.assertValidRequest(this@PushMessageAdapter.context)){
                    return
                }
                Glide.with(this@PushMessageAdapter.context)
                    .asBitmap()
                    .load(item.img)
                    .into(pushImageTarget)
            } else {
                setGone(binding.ivPushImage)
                // Clearing the shared target stops an earlier image request of this recycled
                // holder from landing in a row that has no image.
                if (ActivityCompatHelper.assertValidRequest(this@PushMessageAdapter.context)) {
                    Glide.with(this@PushMessageAdapter.context).clear(pushImageTarget)
                }
            }

            // Ticket messages take their text from content_picket rather than content; a null
            // picket leaves the text null and hides both the detail rows and the appeal label.
            if (item.isPicketMessage) {
                //票据消息直接显示picket内容,记得把换行符替换掉
                val picket: BeanPicket?=item.content_picket
                var subContent = picket?.sub_content
                // Turns literal backslash-n sequences in sub_content into real line breaks.
                subContent = subContent?.replace("\\n", "\n")
                binding.tvPushContent.text= subContent;
                var editable = binding.tvPushContent.text

                if (editable!=null){
                    while (editable!=null &&editable.isNotEmpty() && editable.contains("\n")){
                        editable = editable.drop(1)
                    }
                }
                binding.tvPushContent.text=editable

                if (picket != null && picket.isShowItemListLine) {
                    setVisible(binding.ticketListLayout)
                    // Each detail row shows one picket field as its right-hand text.
                    binding.itemNumber.setRightText(picket.no)
                    binding.itemGameId.setRightText(picket.arenaId)
                    binding.itemOffendingPlayer.setRightText(picket.nickname2)
                    binding.itemOffendingReason.setRightText(picket.violation_reason)
                    binding.itemOffendingTime.setRightText(picket.violation_time)
                } else {
                    setGone(binding.ticketListLayout)
                }
                if (picket != null && picket.canAppeal()) {
                    setVisible(binding.tvTicketAppeal)
                } else {
                    setGone(binding.tvTicketAppeal)
                }
            } else {
                // Plain messages hide both ticket-only views so a recycled holder does not keep
                // them from an earlier ticket row.
                binding.tvPushContent.text= item.content
                setGone(binding.tvTicketAppeal)
                setGone(binding.ticketListLayout)
            }
            // Runs the pending bindings from setMessage now instead of on the next frame.
            binding.executePendingBindings()
        }

        /**
         * 继承SimpleTarget，就可以自动监听图片加载的情况并且进行视图刷新
         */
        inner class PushImageTarget : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Fits the image to the screen width minus 60dp and keeps its aspect ratio; e.g. a
                // 900px width and a 600x400 bitmap give height 400*900/600 = 600, with the product
                // taken before the integer division.
                val constraintWidth: Int = AppUtils.screenWidth(this@PushMessageAdapter.context) - AppUtils.dp(60f)

                val layoutParams: ViewGroup.LayoutParams = binding.ivPushImage.layoutParams
                layoutParams.width= constraintWidth
                layoutParams.height = (resource.height * constraintWidth / resource!!.width)
                binding.ivPushImage.layoutParams = layoutParams
                binding.ivPushImage.setImageBitmap(resource)
            }
        }
    }
}
