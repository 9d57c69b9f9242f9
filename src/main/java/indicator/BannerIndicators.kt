package indicator

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.indicator.bindBanner
import com.youth.banner.Banner
import com.youth.banner.indicator.Indicator

/**
 * Hides the view but keeps its space in the layout.
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * A banner with its indicator beside it in the layout: see bindBanner.
 */
fun <T> Banner<T, *>.setupBaseIndicatorBanner(
    owner: LifecycleOwner?,
    autoLoop: Boolean,
    indicator: Indicator,
    onClick: (T, Int) -> Unit
): Banner<T, *> = bindBanner(owner, autoLoop, indicator, onClick)
