/*
 * Reports each banner click as a toast carrying the clicked position; the item data is ignored.
 */
package com.qihoo.wargame.uimodule.market.test

import app.indicator.showToastMessage
import com.youth.banner.listener.OnBannerListener

object BannerClickListener : OnBannerListener<Any> {
    override fun OnBannerClick(data: Any?, position: Int) {
        showToastMessage("点击事件：," + position, "banner")
    }
}
