/*
 * Shows a recommended market block: a title with a gradient shimmer, a banner of up to six
 * products, a bottom strip describing the product on the current page, and an optional button that
 * leads to the market. initViews inflates the layout and keeps the fixed child views in fields.
 * setData fills the title, builds the banner, and hooks page changes so that each selected page
 * calls setBottomContent with the matching entry of products. The banner adapter, the item click
 * handler and the page listener all index the same products list. setBannerPlaying starts or stops
 * paging from outside.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import app.indicator.gone
import app.indicator.invisible
import app.indicator.visible
import app.indicator.setupBaseIndicatorBanner

import com.youth.banner.Banner
import com.youth.banner.indicator.BaseIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.qihoo.wargame.bean.discover.DiscoverData
import com.qihoo.wargame.bean.market.ProductInfo
import com.qihoo.wargame.uimodule.market.detail.view.MarketRemainAmountView
import com.qihoo.wargame.view.ShimmerTextView

import com.qihoo.wg.wotbox.an.R

import app.jump.AppJumper
import app.shopdetail.ShopStatusBinder
import app.ui.home.MarketBannerAdapter
import app.util2.AppUtils
import app.util2.ListUtils
import mainpage.MainPageHelper

class RecommendMarketView @JvmOverloads constructor(
    context: Context? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var indicator: BaseIndicator? = null
    /**
     * Holds the constructor's context, which is used for inflating and for every jump; it can be
     * null because of the default arguments.
     */
    private var hostContext: Context? = context
    private var shopNameView: TextView? = null
    private var priceView: TextView? = null
    private var originalPriceView: TextView? = null
    private var amountView: TextView? = null
    private var limitedOfferView: TextView? = null
    private var remainAmountView: MarketRemainAmountView? = null
    private var remainAmountLayout: LinearLayout? = null

    init {
        initViews()
    }

    /**
     * Returns the position of the first discover tab whose jump_data is "5", or null if there is
     * none; for example, tabs with jump_data ["1","5","5"] give 1.
     */
    private fun getMarketIndexTab(): Int? {
        var index: Int? = null
        for (i in MainPageHelper.discoverTabs.indices) {
            if (MainPageHelper.discoverTabs[i].jump_data == "5") {
                index = i //如果找到这个tab就记录位置值
                break
            }
        }
        return index
    }

    /**
     * When the market tab exists, this opens the main activity at tab 0 with that tab as child_tab
     * (index 2 gives child_tab=2); otherwise it uses the block's own jump type and data.
     */
    private fun onMarketClick(data: DiscoverData, view: View) {
        if (getMarketIndexTab() == null) {
            AppJumper.jumpByBanner(hostContext, data.jump_type, data.jump_data)
        } else {
            val jumpData = "wotbox://client/mainactivity?tab=0&child_tab=${getMarketIndexTab()}"
            AppJumper.jumpByBanner(hostContext, data.jump_type, jumpData)
        }
    }

    /**
     * 设置当前商品的底部信息
     */
    private fun setBottomContent(info: ProductInfo) {
        if (info.hasDiscount()) {
            // ORs the strike-through bit into the existing paint flags, so the other flags are
            // kept.
            originalPriceView?.paint?.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
            originalPriceView?.visible()
            originalPriceView?.text = "¥${info.original_price}"
        } else {
            originalPriceView?.gone()
        }

        AppUtils.applyPriceFont(priceView)
        AppUtils.applyPriceFont(originalPriceView)
        //店铺名称
        shopNameView?.text = info.name
        //价格
        priceView?.text = "¥${info.price}"

        if (info.limited_quantity == null) {
            remainAmountLayout?.gone()
        } else {
            // A null or empty show_value hides the remaining-amount row just as a missing
            // limited_quantity does.
            if (info.limited_quantity?.show_value.isNullOrEmpty()) {
                remainAmountLayout?.gone()
            } else {
                remainAmountLayout?.visible()
                // Both values are parsed with toInt and show_color is split on "/"; "a/b" yields
                // "a" and "b", while "a" alone fails on get(1), so any such failure hides the row.
                try {
                    remainAmountView?.setAmount(
                        info.limited_quantity?.show_value?.toInt(),
                        info.limited_quantity?.show_val_max?.toInt(),
                        info.limited_quantity?.show_color?.split("/")?.get(0),
                        info.limited_quantity?.show_color?.split("/")?.get(1)
                    )
                } catch (e: Exception) {
                    remainAmountLayout?.gone()
                }
            }
        }

        // Status "1" hides the tag; any other status is bound by ShopStatusBinder, and "8" then
        // overrides the text it set.
        if (info.publish_status == "1") {
            findCachedView(R.id.tv_publish_status)?.gone()
        } else {
            ShopStatusBinder.INSTANCE.bindStatus(info.publish_status, findCachedView(R.id.tv_publish_status) as TextView?)
            if (info.publish_status == "8") {
                (findCachedView(R.id.tv_publish_status) as TextView?)?.text = "已购买"
            }
        }

        //活动标
        val tabList = info.offer_labels ?: ArrayList()
        // With no labels, both views go invisible and keep their space; one label hides the second
        // view; two fill both; longer lists match no branch, so the views keep the previous page's
        // state.
        when (tabList.size) {
            0 -> {
                amountView?.invisible()
                limitedOfferView?.invisible()
            }
            1 -> {
                amountView?.visible()
                limitedOfferView?.gone()
                amountView?.text = tabList[0]
            }
            2 -> {
                amountView?.visible()
                limitedOfferView?.visible()
                amountView?.text = tabList[0]
                limitedOfferView?.text = tabList[1]
            }
        }
    }

    /**
     * Maps a view id to the view found for it, so repeated lookups in setData and setBannerPlaying
     * skip the tree search.
     */
    private var viewCache = mutableMapOf<Int, View>()
    private fun findCachedView(id: Int): View? {
        // The return is non-local, so a missing view returns null without being cached and is
        // searched for again on the next call; found views are stored and reused.
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }

    /**
     * Called from init, so every field is set before setData runs; the layout attaches directly to
     * this LinearLayout.
     */
    fun initViews() {
        LayoutInflater.from(hostContext).inflate(R.layout.view_recommend_hot_market, this, true)
        indicator = findViewById(R.id.indicator_market_hot)
        shopNameView = findViewById(R.id.tv_shop_name)
        priceView = findViewById(R.id.tv_price)
        originalPriceView = findViewById(R.id.tv_original_price)
        amountView = findViewById(R.id.tv_amount)
        limitedOfferView = findViewById(R.id.tv_limited_offer)
        remainAmountView = findViewById(R.id.market_remain_amount_view)
        remainAmountLayout = findViewById(R.id.ll_remain_amount)


    }


    /**
     * Holds the products the banner currently shows; setData replaces it on each call.
     */
    private var products = arrayListOf<ProductInfo>()
    fun setData(owner: LifecycleOwner?, data: DiscoverData) {
        val dataList = data.index_mall_tank ?: arrayListOf()
        products = dataList
        if (!ListUtils.isEmpty(products)) {
            // subList(0, 6) throws when there are fewer than six items and runCatching swallows
            // it, so 10 items keep the first 6 and 4 items keep all 4.
            runCatching {
                products = ArrayList(dataList.subList(0, 6))
            }
        }

        findCachedView(R.id.tv_market_title)?.apply {
            (this as ShimmerTextView).text = data.data_title
        }

        // This second lookup returns the cached title view; apply hands that view to let, which
        // starts the shimmer.
        findCachedView(R.id.tv_market_title)?.apply {
            (this as ShimmerTextView).setGradientColors(
                Color.parseColor("#A58BFF"),
                Color.parseColor("#FF2E6F")
            )
        }?.let {
            startShimmer(it)
        }

        //如果没有商品信息，直接返回
        if (ListUtils.isEmpty(products)) return

        findCachedView(R.id.banner_market_hot)?.apply {
            // apply is inline, so this return leaves setData itself: with no indicator, the
            // banner, page listener, bottom info and jump button are all skipped.
            val realIndicator = indicator ?: return
            (findViewById<View>(R.id.banner_market_hot) as Banner<ProductInfo, MarketBannerAdapter>).apply {
                setAdapter(hostContext?.let { MarketBannerAdapter(it, products) })
                // The click handler indexes products by the page position and opens that product's
                // detail link built from product_code.
                setupBaseIndicatorBanner(owner, true, realIndicator) { item, position ->
                    val amountJump = "wotbox://client/market?jumpType=detail&goodsId=${products[position].product_code}"
                    AppJumper.jumpByBanner(hostContext, "openclient",amountJump)
                }
                //指示器线条颜色
                setIndicatorNormalColor(Color.parseColor("#4D000000"))
                //指示器选中颜色
                setIndicatorSelectedColor(Color.BLACK)
            }
        }

        //切换页面时更新底部信息
        findCachedView(R.id.banner_market_hot)?.apply {
            (this as Banner<*, *>).addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int, positionOffset: Float, positionOffsetPixels: Int
                ) {}

                // Reads the products field when the page is selected, so it sees the latest list;
                // each setData call registers one more listener.
                override fun onPageSelected(position: Int) {
                    if (products.isNotEmpty()) {
                        setBottomContent(products[position])
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}

            })
        }
        // Fills the bottom strip for the first product after the current message; products is
        // non-empty here because of the earlier return.
        findCachedView(R.id.banner_market_hot)?.post {
            //设置ui
            setBottomContent(products[0])
        }

        //设置跳转按钮
        if (data.jump_text.isNullOrEmpty()) {
            // An empty jump text hides the button, so no click handler is attached.
            findCachedView(R.id.tv_go_market_list)?.gone()
        } else {
            findCachedView(R.id.tv_go_market_list)?.apply {
                (this as TextView).text = data.jump_text
            }
            findCachedView(R.id.tv_go_market_list)?.visible()
            findCachedView(R.id.tv_go_market_list)?.setOnClickListener { v -> onMarketClick(data, v) }
        }

    }

    /**
     * Starts or stops the banner's automatic paging; the cast expects the view with this id to be
     * a Banner.
     */
    fun setBannerPlaying(isPlaying: Boolean) {
        if (isPlaying) {
            findCachedView(R.id.banner_market_hot)?.apply {
                (this as Banner<*, *>).start()
            }
        } else {
            findCachedView(R.id.banner_market_hot)?.apply {
                (this as Banner<*, *>).stop()
            }
        }
    }

    //闪光动画
    private fun startShimmer(view: View) {
        // Shimmer is started only when the title view really is a ShimmerTextView.
        if (view is ShimmerTextView) {
            view.startShimmer()
        }
    }
}
