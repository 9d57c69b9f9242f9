package app.messagecenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.AbstractMessageItemBinding
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanSysAnnouce
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wg.wotbox.an.R
import adapter.BaseAdapter2
import app.base.BaseViewHolder
import app.jump.AppJumper

/**
 * 公告列表适配器
 */
class AnnouncementAdapter(private val mContext: Context) : BaseAdapter2<BeanSysAnnouce>(mContext) {

    /**
     * Holders are inner classes so they can reach this adapter's context; each row gets its own
     * binding from message_item_tab_layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BeanSysAnnouce> {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = DataBindingUtil.inflate<AbstractMessageItemBinding>(
            inflater,
            R.layout.message_item_tab_layout,
            parent,
            false
        )
        return AnnouncementHolder(mContext, binding.root, binding)
    }

    inner class AnnouncementHolder(
        context: Context,
        itemView: View,
        val binding: AbstractMessageItemBinding
    ) : BaseViewHolder<BeanSysAnnouce>(context, itemView) {

        override fun bind(data: BeanSysAnnouce, position: Int) {
            SmartImageLoader.getInstance().loadRound(
                binding.ivHead,
                data.headimg,
                -1,
                -1,
                -1,
                R.drawable.transparent
            )
            binding.tvAccountName.text = data.name
            binding.tvContent.text = data.title
            updateCounter(data.unreadCount)
            binding.tvTime.text = data.ctime
            // Opening an account's announcements clears its unread count on this row.
            itemView.setOnClickListener {
                markRead(position)
                AppJumper.openPushMessageList(mContext, data)
            }
            // Applies the values set above right away instead of on the next frame, so a recycled
            // row never shows the previous item's name, text or time.
            binding.executePendingBindings()
        }

        /**
         * Counts above 99 are capped for display: 150 shows "99+", 99 shows "99".
         */
        fun updateCounter(count: Int) {
            if (count > 99) {
                binding.viewMessageNum.setCounterText("99+")
            } else {
                binding.viewMessageNum.setCounterText(count.toString())
            }
        }
    }

    /**
     * Changes the unread count on the held item itself, then redraws only that row. A position
     * outside the list throws.
     */
    fun markRead(position: Int) {
        data?.get(position)?.unreadCount = 0
        notifyItemChanged(position)
    }
}
