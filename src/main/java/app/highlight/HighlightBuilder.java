/*
 * Builds a SpannableString in steps: search records each occurrence of a keyword as a range, then
 * applyColor and applyClickable set spans on the ranges from the latest search. Each step returns
 * this, so calls chain, and the builder itself is the styled text to hand to a TextView.
 */
package app.highlight;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HighlightBuilder extends SpannableString {

    private ArrayList<TextRange> ranges = new ArrayList<>();
    private androidx.collection.ArrayMap<TextRange, Object> spanData = new androidx.collection.ArrayMap<>();
    private int highlightColor;
    private Context context;

    public HighlightBuilder(Context context, CharSequence text) {
        super(text);
        this.context = context;
    }

    public HighlightBuilder search(String keyword) {
        // Ranges from an earlier search are dropped, but spans already set from them stay on the
        // string.
        ranges.clear();

        List<Integer> starts = TextSearch.indexesOf(this.toString(), keyword);
        for (Integer start : starts) {
            // Overlapping matches are kept; for example, "aa" in "aaa" gives ranges 0 to 2 and 1
            // to 3.
            TextRange range = TextRange.of(start, start + keyword.length());
            ranges.add(range);
        }

        return this;
    }

    private void setupTextView(TextView textView) {
        //setup for textView
        textView.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is needed for taps to reach ClickableSpan, and the transparent
        // highlight colour hides the tap highlight.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public HighlightBuilder applyClickable(TextView textView, SpanClickListener listener) {
        for (TextRange range : ranges) {
            // Data is looked up by range, which works because TextRange compares by value; get
            // returns null when nothing is stored for that range.
            ClickableRangeSpan span = new ClickableRangeSpan(subSequence(range.from, range.to), spanData.get(range), range, listener);
            setSpan(span, range.from, range.to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setupTextView(textView);
        return this;
    }

    public HighlightBuilder applyColor(int colorResId) {
        // colorResId is a colour resource id, resolved through the context on each call.
        highlightColor = androidx.core.content.ContextCompat.getColor(context, colorResId);
        for (TextRange range : ranges) {
            setSpan(new ForegroundColorSpan(highlightColor), range.from, range.to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public static HighlightBuilder create(Context context, CharSequence text) {
        return new HighlightBuilder(context, text);
    }
}
