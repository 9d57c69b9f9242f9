/*
 * Compiles to the JVM class ViewExtKt, so Java callers reach these helpers as static methods whose
 * first argument is the receiver.
 */
@file:JvmName("ViewExtKt")

package app.indicator

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseAdapter2
import app.mvvm.request.BaseViewModel2
import base.AppContextHolder
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView
import com.youth.banner.Banner
import com.youth.banner.indicator.BaseIndicator
import com.youth.banner.indicator.Indicator
import list.DataUiState

/*
 * The Kotlin faces of the view, message, list and banner helpers in ViewUtilsKt, MessageUtilsKt,
 * ListLoadUtilsKt and BannerUtilsKt.
 */

val appContext: Context
    get() = AppContextHolder.getContext()

fun View.setVisible() = ViewUtilsKt.setVisible(this)

/**
 * View.setVisible() already compiles to a static setVisible(View), so this plain form needs
 * another JVM name to avoid a signature clash. Kotlin callers still write setVisible(view).
 */
@JvmName("setVisibleView")
fun setVisible(view: View) = ViewUtilsKt.setVisible(view)

@JvmName("setGoneView")
fun setGone(view: View) = ViewUtilsKt.setGone(view)

/**
 * No View.setInvisible extension exists here, so this form needs no JVM rename.
 */
fun setInvisible(view: View) = ViewUtilsKt.setInvisible(view)

/**
 * The unchecked cast lets the nullable array be spread; nothing checks it at runtime, so null
 * entries still reach ViewUtilsKt.
 */
@Suppress("UNCHECKED_CAST")
fun applyToTextViews(vararg views: android.widget.TextView?) = ViewUtilsKt.applyToTextViews(*(views as Array<out android.widget.TextView>))

fun View.setGone() = ViewUtilsKt.setGone(this)

/**
 * visible, gone and invisible are shorter aliases of the set forms.
 */
fun View.visible() = ViewUtilsKt.setVisible(this)

fun View.gone() = ViewUtilsKt.setGone(this)

fun View.invisible() = ViewUtilsKt.setInvisible(this)

fun RecyclerView.bindRecyclerView(layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>): RecyclerView =
    ViewUtilsKt.bindRecyclerView(this, layoutManager, adapter)

fun showToastMessage(msg: String?, tag: String? = null) = MessageUtilsKt.showToastMessage(msg, tag)

fun showTipMessage(msg: String?, tag: String? = null) = MessageUtilsKt.showTipMessage(msg, tag)

/**
 * loadComplete defaults to a block that does nothing.
 */
fun <T> BaseFragment.loadListData(
    data: DataUiState<T>, adapter: BaseAdapter2<T>?, refreshLayout: PullToRefreshView,
    viewModel: BaseViewModel2, loadComplete: (DataUiState<T>) -> Unit = {}
) = ListLoadUtilsKt.loadListData(this, data, adapter, refreshLayout, viewModel, loadComplete)

fun Banner<*, *>.bindBanner(owner: LifecycleOwner?, isLoop: Boolean, indicator: Indicator, action: (Any, Int) -> Unit) =
    BannerUtilsKt.setupBanner(this, owner, isLoop, indicator, action)

fun Banner<*, *>.setupBaseIndicatorBanner(owner: LifecycleOwner?, isLoop: Boolean, indicator: BaseIndicator, action: (Any, Int) -> Unit) =
    BannerUtilsKt.setupBaseIndicatorBanner(this, owner, isLoop, indicator, action)
