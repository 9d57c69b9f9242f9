package app.indicator

import androidx.lifecycle.LifecycleOwner
import com.youth.banner.Banner
import com.youth.banner.indicator.Indicator

/**
 * Wires a banner to its page: it plays and pauses with the owner, loops on its own when autoLoop
 * is set, drives the indicator view that sits beside it in the layout, and hands each tap with its
 * position to onClick.
 */
fun <T> Banner<T, *>.bindBanner(
    owner: LifecycleOwner?,
    autoLoop: Boolean,
    indicator: Indicator,
    onClick: (T, Int) -> Unit
): Banner<T, *> {
    owner?.let { addBannerLifecycleObserver(it) }
    isAutoLoop(autoLoop)
    setIndicator(indicator, false)
    setOnBannerListener { data, position -> onClick(data, position) }
    return this
}
