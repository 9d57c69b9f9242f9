package res;

import com.qihoo.wg.wotbox.an.R;

/**
 * Attribute sets of the message views.
 */
public final class Styleables {
    /** leftText, leftTextColor, leftTextMargin, leftTextSize, then the same four for the right. */
    public static final int[] ItemTextView = R.styleable.ItemTextView;

    private Styleables() {
    }
}
