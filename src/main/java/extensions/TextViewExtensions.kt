package extensions

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * Reads the string as HTML, so markup in a string resource shows as styled text.
 */
fun String.fromHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
