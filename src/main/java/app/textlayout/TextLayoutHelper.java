/*
 * Sets whether a StaticLayout builder takes line spacing from fallback fonts, returning that
 * builder for chaining.
 */
package app.textlayout;

import android.text.StaticLayout;

public final class TextLayoutHelper {

    public static StaticLayout.Builder applyLineSpacingFallback(
            StaticLayout.Builder builder,
            boolean useFallbackLineSpacing) {
        return builder.setUseLineSpacingFromFallbacks(useFallbackLineSpacing);
    }

}
