/*
 * Binds a MagicIndicator tab strip to a ViewPager in three styles, and attaches fragment adapters
 * to ViewPager and ViewPager2. Each bind function builds a CommonNavigator whose adapter makes one
 * title per string in mStringList and installs it as the indicator's navigator. It then spaces the
 * titles with a blank divider drawable and forwards the pager's scroll and selection events
 * through bindPageChangeListener. The navigator must be set before the title container is read,
 * and a title click both moves the pager and calls action. The two adapter helpers return the
 * pager so calls can be chained.
 */
@file:JvmName("IndicatorBindingsKt")

package app.indicator

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.qihoo.magicindicator.MagicIndicator
import com.qihoo.magicindicator.buildins.commonnavigator.CommonNavigator
import com.qihoo.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.qihoo.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.qihoo.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import com.qihoo.wg.wotbox.an.R
import util.DensityUtils
import com.qihoo.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.qihoo.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.qihoo.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import app.util2.AppUtils

/**
 * 使用magicindicator的基于ViewPager的绑定方法
 * 添加一些样式的绑定
 */
 fun MagicIndicator.bindWideLineIndicator(
    context:Context, viewPager:ViewPager, mStringList:List<String>, action:(Int)->Unit
){
    val commonNavigator = CommonNavigator(context)
    commonNavigator.adapter = object : CommonNavigatorAdapter() {
        override fun getIndicator(context: Context):IPagerIndicator? {
            val indicator: LinePagerIndicator = LinePagerIndicator(context)
            indicator.setMode(2)
            // Sizes are converted with the context from ActivityNavigator.context(), not the
            // context passed to getIndicator, so that context must be available whenever the
            // navigator builds its indicator.
            indicator.setLineHeight(DensityUtils.dp(ActivityNavigator.context(), 3.0).toFloat())
            indicator.setLineWidth(DensityUtils.dp(ActivityNavigator.context(), 12.0).toFloat())
            indicator.setRoundRadius(DensityUtils.dp(ActivityNavigator.context(), 1.0).toFloat())
            indicator.setYOffset(DensityUtils.dp(ActivityNavigator.context(), 3.0).toFloat())
            indicator.setColors(Color.parseColor("#282828"))
            return indicator
        }

        override fun getTitleView(context: Context,index: Int):IPagerTitleView {
            val colorTitleView = ColorTransitionPagerTitleView(context)
            // An index outside mStringList throws here, so getCount must stay tied to the same
            // list.
            colorTitleView.text = mStringList[index]
            colorTitleView.textSize = 18f
            colorTitleView.setPadding(0, 0, 0, 0)
            // The normal and selected colors are the same, so a selection change shows only
            // through bold text and the line.
            colorTitleView.normalColor = Color.parseColor("#282828")
            colorTitleView.selectedColor = Color.parseColor("#282828")
            colorTitleView.setSelectedBold(true)
            // The click moves the pager and calls action directly. If the page actually changes,
            // onPageSelected in bindPageChangeListener calls action again for the same index.
            colorTitleView.setOnClickListener {
                viewPager.currentItem = index
                action.invoke(index)
            }
            return colorTitleView
        }

        override fun getCount(): Int {
            return mStringList.size
        }
    }
    this.navigator = commonNavigator
    // 每一个标题之间设置一个空格
    val titleContainer:LinearLayout = commonNavigator.getTitleContainer() // must after setNavigator
    // SHOW_DIVIDER_MIDDLE puts a divider only between titles, never before the first or after the
    // last.
    titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    titleContainer.dividerDrawable = object : ColorDrawable() {
        // LinearLayout takes a divider's width from getIntrinsicWidth, so this override alone sets
        // the 20dp gap. The ColorDrawable is built with no color, so the gap is blank.
        override fun getIntrinsicWidth():Int {
            return DensityUtils.dp(context, 20.0)
        }
    }
    // 绑定viewpager
    bindPageChangeListener(this,viewPager,action)
}

 /**
  * Same structure as bindWideLineIndicator, with three differences: the line has no fixed width,
  * the 15sp titles change from lighter to darker grey when selected, and the gaps between titles
  * are 35dp.
  */
 fun MagicIndicator.bindLineIndicator(
    context:Context, viewPager:ViewPager, mStringList:List<String>, action:(Int)->Unit
){
    val commonNavigator = CommonNavigator(context)
    commonNavigator.adapter = object : CommonNavigatorAdapter() {
        override fun getIndicator(context: Context):IPagerIndicator? {
            val indicator: LinePagerIndicator = LinePagerIndicator(context)
            indicator.setMode(0)
            indicator.setLineHeight(DensityUtils.dp(ActivityNavigator.context(), 3.0).toFloat())
            indicator.setRoundRadius(DensityUtils.dp(ActivityNavigator.context(), 1.0).toFloat())
            indicator.setYOffset(DensityUtils.dp(ActivityNavigator.context(), 3.0).toFloat())
            indicator.setColors(Color.parseColor("#222222"))
            return indicator
        }

        override fun getTitleView(context: Context,index: Int):IPagerTitleView {
            val colorTitleView = ColorTransitionPagerTitleView(context)
            colorTitleView.text = mStringList[index]
            colorTitleView.textSize = 15f
            colorTitleView.setPadding(0, 0, 0, 0)
            colorTitleView.normalColor = Color.parseColor("#FF555555")
            colorTitleView.selectedColor = Color.parseColor("#FF111111")
            colorTitleView.setSelectedBold(true)
            colorTitleView.setOnClickListener {
                viewPager.currentItem = index
                action.invoke(index)
            }
            return colorTitleView
        }

        override fun getCount(): Int {
            return mStringList.size
        }
    }

    this.navigator = commonNavigator
    // 每一个标题之间设置一个空格
    val titleContainer:LinearLayout = commonNavigator.getTitleContainer() // must after setNavigator
    titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    titleContainer.dividerDrawable = object : ColorDrawable() {
        override fun getIntrinsicWidth():Int {
            return DensityUtils.dp(context, 35.0)
        }
    }
    // 绑定viewpager
    bindPageChangeListener(this,viewPager,action)
}

 /**
  * Builds tabs from the market_common_custom_tab layout with no indicator line. Selection is shown
  * only by TabTitleListener swapping the tab background, text style and down image. Each tab is at
  * least AVERAGE wide, and the first and last tabs get 20dp outer margins.
  */
 fun MagicIndicator.bindViewPager(
    context:Context,
    viewPager:ViewPager,
    mStringList:List<String>,
    action:(Int)->Unit
){
    val commonNavigator = CommonNavigator(context)
    commonNavigator.setScrollPivotX(0f)

    commonNavigator.adapter = object : CommonNavigatorAdapter() {
        override fun getIndicator(context: Context): IPagerIndicator? {
            return null
        }

        override fun getCount(): Int {
            return mStringList.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val commonPagerTitleView: CommonPagerTitleView = CommonPagerTitleView(context)
            // Integer division of the screen width, less 72dp, into five parts. With a 1080-pixel
            // screen and dp(72) returning 216, this gives 864 / 5 = 172 pixels.
            val AVERAGE:Int = (AppUtils.getScreenWidth(context) - AppUtils.dp((18*4).toFloat()))/5

            // Inflated with a null parent, the layout has no layoutParams until setContentView
            // adds it to the CommonPagerTitleView. That is why every layoutParams read below is
            // deferred with post.
            val customLayout: View = LayoutInflater.from(context).inflate(R.layout.market_common_custom_tab, null)

            // The first tab gets a 20dp left margin, the last a 20dp right margin, and middle tabs
            // a zero margin. A single-title list takes only the first branch.
            if (index==0){
                customLayout.post {
                    val layoutParams: FrameLayout.LayoutParams =
                            customLayout.layoutParams as FrameLayout.LayoutParams
                    layoutParams.setMargins(AppUtils.dp(20f),0,0,0)
                    customLayout.layoutParams = layoutParams
                }
            }else if (index+1==mStringList.size){
                customLayout.post {
                    val layoutParams: FrameLayout.LayoutParams =
                        customLayout.layoutParams as FrameLayout.LayoutParams
                    layoutParams.setMargins(0,0,AppUtils.dp(20f),0)
                    customLayout.layoutParams = layoutParams
                }
            }else{
                // 中间的标签再多post一次后设置边距
                customLayout.post {
                    // This inner post is queued only when the outer one runs, so the margin write
                    // for middle tabs happens after the width runnable posted below.
                    customLayout.post {
                        val layoutParams: FrameLayout.LayoutParams =
                            customLayout.layoutParams as FrameLayout.LayoutParams
                        layoutParams.setMargins(AppUtils.dp(0f),0,0,0)
                        customLayout.layoutParams = layoutParams
                    }
                }
            }

             val titleText:TextView = customLayout.findViewById<View>(cn.jzvd.R.id.text) as TextView
            val tabItem:View = customLayout.findViewById(R.id.rl_tab_item)
            val downImage:View = customLayout.findViewById(R.id.iv_down)

            titleText.text = mStringList[index]
            customLayout.post { // 需要在view渲染绘制之后再进行宽度的调整或设置
                val layoutParams: FrameLayout.LayoutParams = customLayout.layoutParams as FrameLayout.LayoutParams
                val text:String = mStringList[index]
                // The width needed is the text width plus the indicator's own horizontal padding
                // plus 5dp on each side. For example, a 100-pixel text with no padding and dp(5) =
                // 15 needs 130, which is below 172, so the tab gets 172.
                val titleLength:Float = titleText.paint.measureText(text) + this@bindViewPager.paddingLeft + this@bindViewPager.paddingRight + DensityUtils.dp(context, 5.0) *2
                "文字内容：${text},,getTitleView: 文字宽度：${titleLength},,背景宽度;${AVERAGE}"
                if (titleLength > AVERAGE){
                    layoutParams.width = titleLength.toInt()
                }else{
                    layoutParams.width = AVERAGE
                }
                customLayout.layoutParams = layoutParams
            }

            commonPagerTitleView.setContentView(customLayout)
            commonPagerTitleView.setOnClickListener {
                // Passing false switches pages without smooth scrolling, unlike the other two bind
                // functions.
                viewPager.setCurrentItem(index,false)
                action.invoke(index)
            }

             val customTabTitleListener = TabTitleListener(
                 tabItem,
                 titleText,
                 commonPagerTitleView,
                 downImage
             )
            // The listener receives the views found above so it can restyle this tab when the
            // navigator reports selection changes.
            commonPagerTitleView.setOnPagerTitleChangeListener(customTabTitleListener)

            return commonPagerTitleView
        }

    }
    this.navigator = commonNavigator
    // 每一个标题之间设置一个空格
    val titleContainer:LinearLayout = commonNavigator.getTitleContainer() // must after setNavigator
    titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    titleContainer.dividerDrawable = object : ColorDrawable() {
        override fun getIntrinsicWidth():Int {
            return DensityUtils.dp(context, 8.0)
        }
    }
    // 绑定viewpager
    bindPageChangeListener(this,viewPager,action)
}

/**
 * Relays each ViewPager callback unchanged to the indicator so the navigator follows swipes.
 * action runs only on selection, not on scroll progress.
 */
private fun bindPageChangeListener(
    indicator: MagicIndicator,
    viewPager: ViewPager,
    action: (Int) -> Unit
) {
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            indicator.onPageScrolled(position,positionOffset,positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            indicator.onPageScrollStateChanged(state)
        }

        override fun onPageSelected(position: Int) {
            indicator.onPageSelected(position)
            action.invoke(position)
        }
    })
}

@JvmOverloads
fun androidx.viewpager.widget.ViewPager.setFragmentAdapter(
                       fm: FragmentManager, fragments: ArrayList<Fragment>,
                       titleList: ArrayList<String> = ArrayList()): androidx.viewpager.widget.ViewPager {
    this.adapter = object : FragmentPagerAdapter(fm) {
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }
        override fun getCount(): Int = fragments.size
        override fun getPageTitle(position: Int): CharSequence? {
            // Titles are used only when the two lists have equal size. Otherwise the superclass
            // result is returned, which for PagerAdapter is null.
            return  if (titleList.size == fragments.size) titleList[position] else super.getPageTitle(position)
        }
        // FragmentPagerAdapter calls getItem only when it has no fragment for this position yet,
        // so the list entry is handed out once per position.
        override fun getItem(position: Int): Fragment = fragments[position]
        override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
            val f = super.instantiateItem(container, position) as Fragment
            return f
        }
    }
    return this
}

/**
 * Sets a FragmentListAdapter over the given fragments and returns this pager for chaining.
 */
fun ViewPager2.setFragmentStateAdapter(fragmentActivity:FragmentActivity,
                            fragments:List<Fragment>):ViewPager2{
    this.adapter = FragmentListAdapter(fragmentActivity, fragments)
    return this
}
