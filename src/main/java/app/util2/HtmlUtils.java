package app.util2;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Text that the server sends HTML-encoded: entities decoded to plain text, or markup rendered.
 */
public final class HtmlUtils {
    private HtmlUtils() {
    }

    /** Decodes entities such as "&amp;lt;" and "&amp;amp;" to plain text; null gives "". */
    public static String htmlDecode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Html.fromHtml(text.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /** Renders markup such as &lt;b&gt; as styled text; null gives empty text. */
    public static Spanned fromHtml(String text) {
        return Html.fromHtml(text == null ? "" : text, Html.FROM_HTML_MODE_LEGACY);
    }
}
