/*
 * Shows one market product's detail page. It reads a goods id from the intent, asks the presenter
 * for the detail, and fills the screen when the result comes back through the view callbacks this
 * class implements, mainly showShopDetail. That method binds the image, price, labels, discount,
 * remaining stock, an off-shelf countdown, a purchase-start countdown and the buy button. A scroll
 * listener fades the title bar from see-through to white. The same request runs again on restart,
 * on a user-info broadcast and when the purchase-start countdown ends, and each run rebinds the
 * whole page.
 */
package com.qihoo.wargame.uimodule.market.detail

import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import app.indicator.setGone
import app.indicator.setInvisible
import app.indicator.setVisible

import app.jump.AppJumper

import app.shopdetail.MarketShopDetailPresenter
import app.shopdetail.MarketShopDetailView
import app.shopdetail.ShopStatusBinder

import app.util2.AppUtils
import app.util2.SdkLogger
import app.util2.StatusBarUtils

import certification.LoginManager


import com.qihoo.wargame.bean.market.MarketShopDetailBean
import com.qihoo.wargame.bean.market.ProductInfo
import com.qihoo.wargame.bean.market.TipsDialog
import com.qihoo.wargame.uimodule.market.detail.view.BenefitsContentView
import com.qihoo.wargame.uimodule.market.detail.view.DetailContentView
import com.qihoo.wargame.uimodule.market.detail.view.MarketRemainAmountView
import com.qihoo.wargame.uimodule.market.detail.view.PackContentView
import com.qihoo.wargame.uimodule.market.util.FunctionFrameLayout
import com.qihoo.wargame.view.ScaleScrollView
import com.qihoo.wargame.widget.countdown.CountdownView
import com.qihoo.wg.wotbox.an.R

import base.BaseMvpActivity

import app.countdown.CountdownBinder
import app.popup.DialogFactory
import helper.TimeParser

/**
 * 商品详情页
 */
class MarketShopDetailActivity : BaseMvpActivity<MarketShopDetailPresenter>(), MarketShopDetailView {

    companion object {
    }

    /**
     * Set from each detail response; showShopDetail stops early while it is null, and its endTime
     * is overwritten whenever the off-shelf countdown is bound.
     */
    private var product: ProductInfo? = null
    /**
     * Scroll distance over which the title bar fades in; the scroll listener divides scrollY by it
     * to get the fade rate.
     */
    private var defaultImageHeight = AppUtils.dp(88f)
    private val argbEvaluator = ArgbEvaluator()
    /**
     * True while the title sits over the image: white back icon, hidden title text and a
     * dark-on-light status bar flag turned off.
     */
    private var isTitleWhite = true
    private val helper: DialogFactory by lazy { DialogFactory() }
    /**
     * Stays true until a non-null product has been bound, and isPageVisible reports it.
     */
    private var isEmptyState = true
    /**
     * Kept so every later reload asks for the same product.
     */
    private var goodsId : String? = ""

    /**
     * Without a goods id there is nothing to request, so the screen closes before any request is
     * made.
     */
    override fun onCreateContent(savedInstanceState: Bundle?) {
        setContentLayout(R.layout.market_shop_detail_layout)
        goodsId = intent.getStringExtra("goods_id")
        if (goodsId.isNullOrEmpty()) {
            finish()
            return
        }
        titleHelper.clear()
        // The result comes back asynchronously; the views are set up only when it arrives, in
        // showShopDetail.
        presenter?.requestShopDetail(goodsId?: "")
    }

    /**
     * Enables the buy area and restores its normal background and fixed label; showShopDetail
     * calls it when purchase is open and publish_status is "1".
     */
    override fun showBuyButton() {
        (findViewById<FunctionFrameLayout>(R.id.fl_buy))?.run {
            isEnabled = true
        }
        (findViewById<FunctionFrameLayout>(R.id.fl_buy))?.run {
            setBackgroundResource(R.drawable.market_detail_bottom_buy_bg)
        }
        (findViewById<TextView>(R.id.tv_buy))?.run {
            text = "立即购买"
        }
    }

    /**
     * ShopStatusBinder sets the label text from the status; the button is then disabled and
     * greyed.
     */
    override fun showUnavailableButton(status: String?) {
        ShopStatusBinder.INSTANCE.bindStatus(status, findViewById<TextView>(R.id.tv_buy))
        (findViewById<FunctionFrameLayout>(R.id.fl_buy))?.run {
            isEnabled = false
        }
        (findViewById<FunctionFrameLayout>(R.id.fl_buy))?.run {
            setBackgroundResource(com.hy.build.user.R.color.gray66)
        }
    }


    /**
     * Called at the start of every showShopDetail, so listeners and padding are set again on each
     * reload.
     */
    private fun initView() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        StatusBarUtils.setStatusBarColor(this, 0)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The light status bar flag is the inverse of isTitleWhite, so dark status icons appear
        // only once the bar turns white.
        StatusBarUtils.setLightStatusBar(window, !isTitleWhite)

        (findViewById<ImageView>(R.id.iv_back))?.run {
            setOnClickListener {
                finish()
            }
        }

        (findViewById<FrameLayout>(R.id.fl_title_bar))?.post {
            // Fallback top padding of 54dp, used only when the status-bar-based value below comes
            // out as zero.
            var topPadding = AppUtils.dp(44f) + AppUtils.dp(10f)
            val bottomPadding = AppUtils.dp(15f)

            // Status bar height plus 10dp keeps the back icon and title below the system status
            // bar.
            val statusPadding = AppUtils.statusBarHeight(this@MarketShopDetailActivity) + AppUtils.dp(10f)

            if (statusPadding != 0) {
                topPadding = statusPadding
            }

            (findViewById<FrameLayout>(R.id.fl_title_bar))?.run {
                setPadding(0, topPadding, 0, bottomPadding)
            }
        }



        updateTitleStyle(isTitleWhite)

        (findViewById<ScaleScrollView>(R.id.scroll_view))
            .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                isTitleWhite = false
                // Fraction of the fade distance scrolled. For example, with a fade distance of
                // 264px, scrollY 132 gives 0.5 and keeps the white title; scrollY 240 gives about
                // 0.91, past the 0.85 limit, so the title switches to dark.
                val rate = 1.0f * scrollY / defaultImageHeight * 1.0f
                if (scrollY < defaultImageHeight && rate < 0.85f) {
                    isTitleWhite = true
                }

                updateTitleStyle(isTitleWhite)

                // Negative scroll (overscroll) gives fully transparent white, scroll inside the
                // fade distance blends from alpha 0 to opaque white by rate, and anything further
                // gives opaque white.
                val co = if (scrollY < 0) {
                    Color.WHITE and 0x00ffffff
                } else if (scrollY <= defaultImageHeight) {
                    argbEvaluator.evaluate(rate.toFloat(), Color.WHITE and 0x00ffffff, Color.WHITE) as Int
                } else {
                    Color.WHITE
                }
                (findViewById<FrameLayout>(R.id.fl_title_bar))?.run {
                    setBackgroundColor(co)
                }
                StatusBarUtils.setLightStatusBar(window, !isTitleWhite)
            })
    }


    override fun onBroadcastReceiver(action: String?, intent: Bundle?) {
        super.onBroadcastReceiver(action, intent)
        if (action == "ACTION_NOTIFY_PAY_SUCCESS") {
            finish()
        } else if ("ACTION_UPDATE_USERINFO" == action) {
            // This reloads by the goods id taken from the intent.
            presenter?.requestShopDetail(goodsId?: "")
        }
    }

    /**
     * Stops the off-shelf countdown view when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        (findViewById<CountdownView>(R.id.cv_countdownView))?.run {
            stop()
        }
    }

    /**
     * Coming back from another screen, such as payment or login, reloads the detail.
     */
    override fun onRestart() {
        super.onRestart()
        // 重新进入界面时，重新获取商品详情
        presenter?.requestShopDetail(goodsId?: "")
    }

    /**
     * Resets the title helper to a plain back icon with an empty title, so the error page can
     * still be left.
     */
    override fun showErrorPage() {
        titleHelper.reset()
        titleHelper.setLeftIcon(R.drawable.common_back)
        titleHelper.setTitle("")
    }

    /**
     * Reports the empty state: true until a product has been shown.
     */
    override fun isPageVisible() = isEmptyState

    @SuppressLint("SetTextI18n")
    override fun showShopDetail(data: MarketShopDetailBean, now: Long?) {
        // The title bar style and scroll handling are set up only once data exists.
        initView()
        titleHelper.clear()
        this.product = data.product
        // A response without a product leaves the page in its empty state and binds nothing.
        if (product == null) return
        isEmptyState = false
        val imageViewPadding: Int
        val imageUrl: String?
        if (data.product.type == "vehicle") {
            imageViewPadding = AppUtils.dp(53f)
            imageUrl = product!!.pic
        } else {
            imageViewPadding = AppUtils.dp(29f)
            imageUrl = product!!.pic_middle
        }
        findViewById<ConstraintLayout>(R.id.cl_detail_shop).post {
            (findViewById<ConstraintLayout>(R.id.cl_detail_shop))?.run {
                setPadding(AppUtils.dp(0f), 0, AppUtils.dp(0f), imageViewPadding)
            }
        }
        // Loads the image as a bitmap so its real size is known before the view is sized.
        Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val params = (findViewById<ImageView>(R.id.iv_detail_shop)).layoutParams
                    // Vehicles fill the screen width; other items are 74dp narrower.
                    params.width = if (data.product.type == "vehicle") {
                        AppUtils.screenWidth(this@MarketShopDetailActivity)
                    } else {
                        AppUtils.screenWidth(this@MarketShopDetailActivity) - AppUtils.dp(74f)
                    }
                    // Keeps the bitmap's aspect ratio in integer math. For example, a 750x500
                    // bitmap shown 1080px wide gets a height of 500*1080/750 = 720.
                    params.height = resource.height * params.width / resource.width
                    (findViewById<ImageView>(R.id.iv_detail_shop))?.run {
                        setLayoutParams(params)
                    }

                    SdkLogger.logDebug("MarketShopDetailActivity","图片的高度params.height是：${params.height}")
                    (findViewById<ImageView>(R.id.iv_detail_shop))?.run {
                        setImageBitmap(resource)
                    }
                    (findViewById<ScaleScrollView>(R.id.scroll_view))?.run {
                        // The scroll view receives the container and the image only after the
                        // image is sized; these are the views it works with.
                        setViews((findViewById<ConstraintLayout>(R.id.cl_detail_shop)), (findViewById<ImageView>(R.id.iv_detail_shop)))
                    }
                }
            })

        AppUtils.setBold((findViewById<TextView>(R.id.tv_price)))
        AppUtils.setBold((findViewById<TextView>(R.id.tv_original_price)))
        AppUtils.setBold((findViewById<TextView>(R.id.tv_rebate)))


        (findViewById<TextView>(R.id.tv_name))?.run {
            setText(product!!.name)
        }

        (findViewById<TextView>(R.id.tv_price))?.run {
            setText("¥" + product!!.price)
        }

        (findViewById<TextView>(R.id.tv_title))?.run {
            setText(product!!.name)
        }

        // A null label list is treated as empty, which hides both label views.
        val flags = product!!.offer_labels ?: ArrayList()
        // At most two labels are shown: with more than two, only the first two are used.
        when (flags.size) {
            0 -> {
                (findViewById<TextView>(R.id.tv_label_first))?.run {
                    setGone(this)
                }
                (findViewById<TextView>(R.id.tv_label_second))?.run {
                    setGone(this)
                }
            }

            1 -> {
                (findViewById<TextView>(R.id.tv_label_first))?.run {
                    setVisible(this)
                }
                (findViewById<TextView>(R.id.tv_label_second))?.run {
                    setGone(this)
                }
                (findViewById<TextView>(R.id.tv_label_first))?.run {
                    setText(flags[0])
                }
            }

            2 -> {
                (findViewById<TextView>(R.id.tv_label_first))?.run {
                    setVisible(this)
                }
                (findViewById<TextView>(R.id.tv_label_second))?.run {
                    setVisible(this)
                }
                (findViewById<TextView>(R.id.tv_label_first))?.run {
                    setText(flags[0])
                }
                (findViewById<TextView>(R.id.tv_label_second))?.run {
                    setText(flags[1])
                }
            }

            else -> {
                (findViewById<TextView>(R.id.tv_label_first))?.run {
                    setVisible(this)
                }
                (findViewById<TextView>(R.id.tv_label_second))?.run {
                    setVisible(this)
                }
                (findViewById<TextView>(R.id.tv_label_first))?.run {
                    setText(flags[0])
                }
                (findViewById<TextView>(R.id.tv_label_second))?.run {
                    setText(flags[1])
                }
            }
        }


        // With a discount, the original price is struck through and the discount block is shown;
        // without one, the discount block is made invisible and the original price is removed from
        // the layout.
        if (product!!.hasDiscount()) {
            (findViewById<TextView>(R.id.tv_original_price))?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
            (findViewById<TextView>(R.id.tv_original_price))?.run {
                setVisible(this)
            }
            (findViewById<LinearLayout>(R.id.ll_discount))?.run {
                setVisible(this)
            }
            (findViewById<TextView>(R.id.tv_original_price))?.run {
                setText("¥" + product!!.original_price)
            }
            (findViewById<TextView>(R.id.tv_rebate))?.run {
                setText("" + product!!.rebate)
            }
        } else {
            (findViewById<LinearLayout>(R.id.ll_discount))?.run {
                setInvisible(this)
            }
            (findViewById<TextView>(R.id.tv_original_price))?.run {
                setGone(this)
            }
        }


        // The remaining-stock row needs limited_quantity and a non-empty show_value; otherwise it
        // is hidden.
        if (product?.limited_quantity == null) {
            (findViewById<LinearLayout>(R.id.ll_remain_amount))?.run {
                setGone(this)
            }
        } else if (product?.limited_quantity?.show_value == null || product?.limited_quantity?.show_value?.isEmpty() == true) {
            (findViewById<LinearLayout>(R.id.ll_remain_amount))?.run {
                setGone(this)
            }
        } else {
            (findViewById<LinearLayout>(R.id.ll_remain_amount))?.run {
                setVisible(this)
            }
            // show_value and show_val_max are parsed as Int, and show_color must hold two parts
            // split by "/". A non-numeric value or a missing second color throws, and the catch
            // hides the row.
            try {
                (findViewById<MarketRemainAmountView>(R.id.remain_amount_view))?.run {
                    bind(
                        product?.limited_quantity?.show_value?.toInt(),
                        product?.limited_quantity?.show_val_max?.toInt(),
                        product?.limited_quantity?.show_color?.split("/")?.get(0),
                        product?.limited_quantity?.show_color?.split("/")?.get(1),
                    )
                }
            } catch (e: Exception) {
                (findViewById<LinearLayout>(R.id.ll_remain_amount))?.run {
                    setGone(this)
                }
            }
        }




        // A parsed time of zero or less means there is no off-shelf time, so that countdown and
        // its suffix are hidden.
        val ts = TimeParser.parseTime(product!!.nonselling_time)
        if (ts <= 0) {
            (findViewById<CountdownView>(R.id.cv_countdownView))?.run {
                setGone(this)
            }
            (findViewById<TextView>(R.id.tv_countdown_suffix))?.run {
                setGone(this)
            }
        } else {
            // Uses the server time in seconds when given, else the device clock, so the countdown
            // follows server time.
            val nowVal = now ?: (System.currentTimeMillis() / 1000)
            (findViewById<TextView>(R.id.tv_countdown_suffix))?.run {
                setVisible(this)
            }
            // Turns the server-relative deadline into a device-clock time. For example, with
            // server now 1000s and ts 1,060,000ms, endTime is the current device time plus
            // 60,000ms.
            product!!.endTime = System.currentTimeMillis() + ts - nowVal * 1000
            // A deadline already passed at server time means the product is off the shelf, so no
            // countdown starts.
            if (ts <= nowVal * 1000) {
                //已下架
                showOffShelf()
            } else {
                (findViewById<CountdownView>(R.id.cv_countdownView))?.run {
                    setVisible(this)
                }
                (findViewById<TextView>(R.id.tv_countdown_suffix))?.run {
                    text = "后下架"
                }
                // Counts down from endTime minus the current device time; reaching zero marks the
                // product as off shelf.
                CountdownBinder.bindCountdownWithEnd(product!!.endTime?.minus(System.currentTimeMillis()), (findViewById<CountdownView>(R.id.cv_countdownView))) { showOffShelf() }
                (findViewById<CountdownView>(R.id.cv_countdownView))?.run {
                    // On each tick the time text is rebound and the suffix text is set again.
                    setTickListener(1) { cv, remainingMs ->
                        CountdownBinder.bindCountdown(remainingMs, cv)
                        (findViewById<TextView>(R.id.tv_countdown_suffix))?.run {
                            text = "后下架"
                        }
                    }
                }
                (findViewById<CountdownView>(R.id.cv_countdownView))?.run {
                    setOnCountdownEndListener {
                        showOffShelf()
                    }
                }
            }
        }

        // lootbox_start is read in milliseconds and compared with server time times 1000; zero or
        // missing means purchase has no start time.
        val ns = product?.lootbox_start ?: 0L
        SdkLogger.logDebug("MarketShopDetail","onBindViewHolder: product.lootbox_start:"+product?.lootbox_start)
        if(ns <= 0L){
            SdkLogger.logDebug("CountDownUtils","returnData: 今天不可以再购买----")
            // Only publish_status "1" opens the buy button; any other value shows the status
            // through showUnavailableButton.
            if(product?.publish_status == "1"){
                showBuyButton()
            }else{
                showUnavailableButton(product?.publish_status)
            }
            (findViewById<CountdownView>(R.id.cv_by_countdownView))?.run {
                setGone(this)
            }
            (findViewById<TextView>(R.id.tv_by_countdown_suffix))?.run {
                setGone(this)
            }
        }else{
            // Server now in milliseconds, falling back to the device clock.
            val nowMs = (now ?: (System.currentTimeMillis() / 1000)) * 1000
            // A start time already reached is handled like no start time: the button depends only
            // on publish_status.
            if(ns <= nowMs){
                if(product?.publish_status == "1"){
                    showBuyButton()
                }else{
                    showUnavailableButton(product?.publish_status)
                }
                (findViewById<CountdownView>(R.id.cv_by_countdownView))?.run {
                    setGone(this)
                }
                (findViewById<TextView>(R.id.tv_by_countdown_suffix))?.run {
                    setGone(this)
                }
            }else{
                (findViewById<TextView>(R.id.tv_buy))?.run {
                    text = "不可购买"
                }

                (findViewById<FunctionFrameLayout>(R.id.fl_buy))?.run {
                    isEnabled = false
                }
                (findViewById<FunctionFrameLayout>(R.id.fl_buy))?.run {
                    setBackgroundResource(com.hy.build.user.R.color.gray66)
                }
                (findViewById<CountdownView>(R.id.cv_by_countdownView))?.run {
                    setVisible(this)
                }
                (findViewById<TextView>(R.id.tv_by_countdown_suffix))?.run {
                    setVisible(this)
                }
                // Moves the server start time onto the device clock, so target minus the current
                // time is ns minus nowMs. For example, ns 1,000,120,000 and nowMs 1,000,000,000
                // leave 120,000ms.
                val target = ns + (System.currentTimeMillis() - nowMs)

                // When the purchase countdown ends, the detail is requested again so the button is
                // rebound from fresh data.
                CountdownBinder.bindCountdownWithEnd(target - System.currentTimeMillis(), (findViewById<CountdownView>(R.id.cv_by_countdownView))) { presenter?.requestShopDetail(goodsId?: "") }
                (findViewById<CountdownView>(R.id.cv_by_countdownView))?.run {
                    setTickListener(1) { cv, remainingMs ->
                        CountdownBinder.bindCountdown(remainingMs, cv)
                        (findViewById<CountdownView>(R.id.cv_by_countdownView))?.run {
                            setVisible(this)
                        }
                        (findViewById<TextView>(R.id.tv_by_countdown_suffix))?.run {
                            setVisible(this)
                        }
                    }
                }
                (findViewById<CountdownView>(R.id.cv_by_countdownView))?.run {
                    setOnCountdownEndListener {
                        presenter?.requestShopDetail(goodsId?: "")
                    }
                }
            }
        }




        (findViewById<FunctionFrameLayout>(R.id.fl_buy))?.run {
            // Logged-in users go to payment with this product; others are sent to login first.
            setOnClickListener {
                if (LoginManager.getInstance().isLoggedIn()) {
                    AppJumper.openMarketPay(this@MarketShopDetailActivity, data.product)
                } else {
                    AppJumper.startSimCardLogin(this@MarketShopDetailActivity)
                }
            }
        }

        (findViewById<PackContentView>(R.id.pack_content_view))?.run {
            setContentData(data.product.package_content)
        }
        (findViewById<DetailContentView>(R.id.detail_content_view))?.run {
            bind(this@MarketShopDetailActivity, data.product)
        }

        // The benefits section is shown only when the list is non-null and non-empty.
        val benefits = data.product.benefits
        if(benefits != null && benefits.size > 0){
            (findViewById<BenefitsContentView>(R.id.benefits_content_view))?.run {
                setContentData(benefits)
            }
            (findViewById<BenefitsContentView>(R.id.benefits_content_view))?.run {
                setVisible(this)
            }
        }else{
            (findViewById<BenefitsContentView>(R.id.benefits_content_view))?.run {
                setGone(this)
            }
        }


        val dialogs: ArrayList<TipsDialog> = data.tips
        // Tip dialogs from the response are passed to the lazily created dialog factory on every
        // bind, including reloads.
        helper.show(this@MarketShopDetailActivity, dialogs)
    }


    /**
     * Hides the off-shelf countdown and replaces its suffix text with the off-shelf label; the buy
     * button is not changed here.
     */
    private fun showOffShelf() {
        (findViewById<CountdownView>(R.id.cv_countdownView))?.run {
            setGone(this)
        }
        (findViewById<TextView>(R.id.tv_countdown_suffix))?.run {
            text = "已下架"
        }
    }



    /**
     * White mode shows the white back icon and hides the title text with a transparent color; the
     * other mode uses the normal back icon and dark title text.
     */
    private fun updateTitleStyle(isWhiteMode: Boolean) {
        if (isWhiteMode) {
            (findViewById<ImageView>(R.id.iv_back))?.run {
                setImageResource(R.drawable.common_white_back_icon)
            }
            (findViewById<TextView>(R.id.tv_title))?.run {
                setTextColor(Color.TRANSPARENT)
            }
        } else {
            (findViewById<ImageView>(R.id.iv_back))?.run {
                setImageResource(R.drawable.common_back)
            }
            (findViewById<TextView>(R.id.tv_title))?.run {
                setTextColor(Color.parseColor("#282828"))
            }
        }
    }
}
