package extensions

import android.text.Spanned
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.util2.AppUtils

/**
 * Gives each of the number views the app's number style. Null views are skipped.
 */
fun applyToTextViews(vararg textViews: TextView?) {
    for (textView in textViews) {
        textView?.let { AppUtils.styleNumberText(it) }
    }
}

/**
 * Reads the string as HTML, so markup in a string resource shows as styled text.
 */
fun String.fromHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
