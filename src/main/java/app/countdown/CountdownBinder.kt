package app.countdown

import com.qihoo.wargame.widget.countdown.CountdownView

/**
 * Starts the market's countdowns: a time left of null or none ends at once.
 */
object CountdownBinder {
    /** Counts down millisInFuture on the view and runs onEnd when it is over. */
    @JvmStatic
    fun bind(millisInFuture: Long?, view: CountdownView?, onEnd: () -> Unit) {
        if (view == null) {
            return
        }
        if (millisInFuture == null || millisInFuture <= 0L) {
            view.stop()
            onEnd()
            return
        }
        view.setOnCountdownEndListener { onEnd() }
        view.start(millisInFuture)
    }

    @JvmStatic
    fun bindCountdownWithEnd(millisInFuture: Long?, view: CountdownView?, onEnd: () -> Unit) {
        bind(millisInFuture, view, onEnd)
    }

    /** On each tick: keeps the view shown while time is left. */
    @JvmStatic
    fun bindCountdown(remainingMs: Long, view: CountdownView) {
        view.visibility = if (remainingMs > 0L) android.view.View.VISIBLE else android.view.View.GONE
    }
}
