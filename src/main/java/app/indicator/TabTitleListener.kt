package app.indicator

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.qihoo.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import com.qihoo.wg.wotbox.an.R

/**
 * c sets bold black text and the select background and shows downImage; a undoes each of these. b
 * and d are empty, so the two looks switch at once with no blending while swiping.
 */
class TabTitleListener(val tabItem:View,
                       val titleText:TextView,
                       val titleView:CommonPagerTitleView,
                       val downImage:View
) : CommonPagerTitleView.OnPagerTitleChangeListener{
    override fun c(index: Int, totalCount: Int) {
        tabItem.setBackgroundResource(R.drawable.market_home_tab_type_select)
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        titleText.setTextColor(titleView.resources.getColor(com.hy.build.user.R.color.black))
        downImage.setVisible()
    }

    override fun a(index: Int, totalCount: Int) {
        tabItem.setBackgroundResource(R.drawable.market_home_tab_type_normal)
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        titleText.setTextColor(titleView.resources.getColor(com.hy.build.user.R.color.white))
        downImage.setGone()
    }

    override fun b(
        index: Int,
        totalCount: Int,
        percent: Float,
        leftToRight: Boolean
    ) {
    }

    override fun d(
        index: Int,
        totalCount: Int,
        percent: Float,
        leftToRight: Boolean
    ) {
    }
}
