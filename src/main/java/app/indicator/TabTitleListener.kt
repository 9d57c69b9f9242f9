package app.indicator

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.qihoo.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import com.qihoo.wg.wotbox.an.R

/**
 * onSelected sets bold black text and the select background and shows downImage; onDeselected undoes
 * each of these. onEnter and onLeave are empty, so the two looks switch at once with no blending while swiping.
 */
class TabTitleListener(val tabItem:View,
                       val titleText:TextView,
                       val titleView:CommonPagerTitleView,
                       val downImage:View
) : CommonPagerTitleView.OnPagerTitleChangeListener{
    override fun onSelected(index: Int, totalCount: Int) {
        tabItem.setBackgroundResource(R.drawable.market_home_tab_type_select)
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        titleText.setTextColor(titleView.resources.getColor(com.hy.build.user.R.color.black))
        downImage.setVisible()
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        tabItem.setBackgroundResource(R.drawable.market_home_tab_type_normal)
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        titleText.setTextColor(titleView.resources.getColor(com.hy.build.user.R.color.white))
        downImage.setGone()
    }

    override fun onEnter(
        index: Int,
        totalCount: Int,
        percent: Float,
        leftToRight: Boolean
    ) {
    }

    override fun onLeave(
        index: Int,
        totalCount: Int,
        percent: Float,
        leftToRight: Boolean
    ) {
    }
}
