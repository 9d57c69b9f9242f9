package app.market

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.indicator.ViewUtilsKt.setGone
import app.indicator.ViewUtilsKt.setVisible
import app.shopdetail.ShopStatusBinder
import app.util2.AppUtils
import app.util2.SdkLogger
import com.qihoo.wargame.bean.market.ProductInfo
import com.qihoo.wargame.uimodule.market.detail.view.MarketRemainAmountView
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wargame.widget.countdown.CountdownView
import com.qihoo.wg.wotbox.an.R
import app.countdown.CountdownBinder
import adapter.BaseAdapter2
import app.base.BaseViewHolder

class MarketListAdapter(private val mContext: Context) : BaseAdapter2<ProductInfo>(mContext) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<ProductInfo> {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.market_list_item_layout, parent, false)
        return MarketHolder(mContext, view)


    }

    /**
     * This runs after bind, which always hides the countdown labels, so any countdown has to be
     * started here. A missing or empty list leaves the row as bind set it.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder<ProductInfo>) {
        if (holder is MarketHolder) {
            val adapterPosition = holder.bindingAdapterPosition
            val list = data
            if (list.isNullOrEmpty()) {
                return
            }
            val info = list[adapterPosition]
            val lootboxStart = 0L
            if (lootboxStart <= 0L) {
                holder.hideCountdown()
            } else {
                val now = System.currentTimeMillis()
                val millisInFuture = lootboxStart - now
                holder.startCountdown(millisInFuture)
            }
        }
    }

    /**
     * Stops the countdown when the row leaves the screen, so a recycled holder is not updated by
     * an old timer.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder<ProductInfo>) {
        if (holder is MarketHolder) {
            holder.getCountdownView()?.stop()
        }
    }

    private var endTime: Long = 0
    fun setEndTime(endTime: Long){
        this.endTime = endTime
    }

    inner class MarketHolder(context: Context, itemView: View) :
        BaseViewHolder<ProductInfo>(context, itemView) {
        val vehicleIcon: ImageView = itemView.findViewById(R.id.iv_tank_shop)
        val otherIcon: ImageView = itemView.findViewById(R.id.iv_other_shop)
        val shopName: TextView = itemView.findViewById(R.id.tv_shop_name)
        val priceText: TextView = itemView.findViewById(R.id.tv_price)
        val originalPriceText: TextView = itemView.findViewById(R.id.tv_original_price)
        val discountLayout: LinearLayout = itemView.findViewById(R.id.ll_discount_layout)
        val discountText: TextView = itemView.findViewById(R.id.tv_discount)
        private val countdownView: CountdownView =
            itemView.findViewById(R.id.cv_countdownView)

        val offShelfLabel: TextView = itemView.findViewById(R.id.tv_off_shelf_label)
        val amountText: TextView = itemView.findViewById(R.id.tv_amount)
        val limitedOfferText: TextView = itemView.findViewById(R.id.tv_limited_offer)
        val expiredText: TextView = itemView.findViewById(R.id.tv_by_expired)//过期
        val soldOutText: TextView? = itemView.findViewById(R.id.tv_sold_out)
        val contentLayout: RelativeLayout = itemView.findViewById(R.id.ll_content)
        val marketRemainAmountView: MarketRemainAmountView? = itemView.findViewById(R.id.market_remain_amount_view)
        val remainAmountLayout: LinearLayout? = itemView.findViewById(R.id.ll_remain_amount)

        @SuppressLint("SetTextI18n")
        override fun bind(data: ProductInfo, position: Int) {
            // Vehicle rows pull the content up by 35dp and raise the discount box by 35dp. Other
            // rows use 70dp for both.
            if (data.type == "vehicle") {
                setVisible(vehicleIcon)
                setGone(otherIcon)

                SmartImageLoader.getInstance()
                    .load(
                        vehicleIcon, data.pic_middle, -1, -1, 0
                    )
                // The margins are set through post, so they are applied after this bind pass and
                // not in the middle of it.
                contentLayout.post { offsetContentUpSmall() }
                discountLayout.post { offsetDiscountDownSmall() }
            } else {
                setGone(vehicleIcon)
                setVisible(otherIcon)

                SmartImageLoader.getInstance()
                    .load(
                        otherIcon, data.pic_middle, -1, -1, 0
                    )
                contentLayout.post { offsetContentUpLarge() }
                discountLayout.post { offsetDiscountDownLarge() }
            }

            // A missing limit, or one with no show_value, hides the remaining-amount bar and sets
            // the content height to 70dp.
            if(data.limited_quantity == null){
                hideRemainAmount()
            } else if (data.limited_quantity?.show_value.isNullOrEmpty()){
                    hideRemainAmount()
            } else {
                showRemainAmount()
                // A non-numeric value or max, or a show_color with no "/", throws here. In that
                // case the row falls back to hiding the bar, the same as having no limit.
                try {
                    marketRemainAmountView?.setData(
                        data.limited_quantity?.show_value?.toInt(),
                        data.limited_quantity?.show_val_max?.toInt(),
                        data.limited_quantity?.show_color?.split("/")?.get(0),
                        data.limited_quantity?.show_color?.split("/")?.get(1),
                    )
                } catch (e: Exception){
                    hideRemainAmount()
                }
            }

            // Status "1" hides the sold-out label. Any other status is left to ShopStatusBinder.
            if(data.publish_status=="1"){
                soldOutText?.let { setGone(it) }
            }else{
                ShopStatusBinder.INSTANCE.bindStatus(data.publish_status, soldOutText)
                if(data.publish_status== "8") soldOutText?.setText("已购买")//8 已购买
            }

            // Holders are recycled and the discount branch below adds strike-through to the
            // original price's paint flags, so all three styles are reset on every bind.
            AppUtils.resetStyle(originalPriceText)
            AppUtils.resetStyle(priceText)
            AppUtils.resetStyle(discountText)

            shopName.text = data.name
            priceText.text = "¥" + data.price.toString()

            if (data.hasDiscount()){
                // Strike-through is added to the existing paint flags, which are kept.
                originalPriceText.paint.flags = originalPriceText.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                setVisible(originalPriceText)
                setVisible(discountLayout)

                originalPriceText.text = "¥"+data.original_price
                discountText.text = "${data.rebate}"
            } else {
                //隐藏原价和折扣信息
                setGone(discountLayout)
                setGone(originalPriceText)
            }

            // A null label list counts as empty and hides both labels.
            val offerLabels = data.offer_labels ?: ArrayList()
            when (offerLabels.size) {
                0 -> {
                    setGone(amountText)
                    setGone(limitedOfferText)
                }
                1 -> {
                    setVisible(amountText)
                    setGone(limitedOfferText)
                    amountText.text = offerLabels[0]
                }
                else -> {
                    //多标签时，显示前两个
                    setVisible(amountText)
                    setVisible(limitedOfferText)
                    amountText.text = offerLabels[0]
                    limitedOfferText.text = offerLabels[1]
                }
            }

            SdkLogger.logDebug("MarketShopDetail","onBindViewHolder: item.lootbox_start:${data.lootbox_start}")

            // Bind always ends with the countdown, off-shelf and expired labels hidden.
            // onViewAttachedToWindow decides what to show after that.
            SdkLogger.logDebug("CountDownUtils","returnData: 今天不可以再购买----")
            setGone(countdownView)
            setGone(offShelfLabel)
            setGone(expiredText)

        }



        /**
         * The labels are shown before the timer is bound. When the countdown finishes, the row
         * switches to the expired label.
         */
        fun startCountdown(millisInFuture: Long?) {
            showCountdownLabels()
            CountdownBinder.bind(millisInFuture, countdownView) { onCountdownFinished() }
        }

        fun showRemainAmount() {
            if(remainAmountLayout != null){
                setVisible(remainAmountLayout)
            }
            // With the bar shown the content area is 90dp tall. Without it, hideRemainAmount sets
            // 70dp.
            contentLayout.post { setContentHeight90() }
        }

        fun showCountdownLabels() {
            setVisible(offShelfLabel)
            setVisible(countdownView)
            setGone(expiredText)
        }

        fun hideRemainAmount(){
            if(remainAmountLayout != null){
                setGone(remainAmountLayout)
            }
            contentLayout.post { setContentHeight70() }
        }

        fun hideCountdown() {
            setGone(offShelfLabel)
            setGone(countdownView)
            setGone(expiredText)
        }

        fun showExpiredLabel() {
            setVisible(offShelfLabel)
            setGone(countdownView)
            setVisible(expiredText)
        }

        fun getCountdownView(): CountdownView? = countdownView

        private fun onCountdownFinished() {
            showExpiredLabel()
        }

        private fun offsetContentUpSmall() {
            val lp = contentLayout.layoutParams as RelativeLayout.LayoutParams
            lp.setMargins(0, AppUtils.dpToPx(-35f), 0, 0)
            contentLayout.layoutParams = lp
        }

        private fun offsetDiscountDownSmall() {
            val lp = discountLayout.layoutParams as ConstraintLayout.LayoutParams
            lp.setMargins(0, 0, 0, AppUtils.dpToPx(35f))
            discountLayout.layoutParams = lp
        }

        private fun offsetContentUpLarge() {
            val lp = contentLayout.layoutParams as RelativeLayout.LayoutParams
            lp.setMargins(0, AppUtils.dpToPx(-70f), 0, 0)
            contentLayout.layoutParams = lp
        }

        private fun offsetDiscountDownLarge() {
            val lp = discountLayout.layoutParams as ConstraintLayout.LayoutParams
            lp.setMargins(0, 0, 0, AppUtils.dpToPx(70f))
            discountLayout.layoutParams = lp
        }

        private fun setContentHeight90() {
            val lp = contentLayout.layoutParams as RelativeLayout.LayoutParams
            lp.height = AppUtils.dpToPx(90f)
            contentLayout.layoutParams = lp
        }

        private fun setContentHeight70() {
            val lp = contentLayout.layoutParams as RelativeLayout.LayoutParams
            lp.height = AppUtils.dpToPx(70f)
            contentLayout.layoutParams = lp
        }
    }
}
