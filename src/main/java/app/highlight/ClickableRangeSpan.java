/*
 * Clickable span that passes its text, range and attached data to an optional listener when
 * tapped, and draws no link styling of its own.
 */
package app.highlight;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class ClickableRangeSpan extends ClickableSpan {

    private CharSequence text;
    private SpanClickListener listener;
    private TextRange range;
    private Object data;

    public ClickableRangeSpan(CharSequence text, Object spanData, TextRange range) {
        this.text = text;
        this.data = spanData;
        this.range = range;
    }

    public ClickableRangeSpan(CharSequence text,  Object spanData, TextRange range, SpanClickListener listener) {
        this(text,  spanData, range);
        this.listener = listener;
    }

    /**
     * The view is disabled while the callback runs and enabled afterwards, so it ends enabled
     * whatever its state was before.
     */
    private void runDisabled(View view, Runnable runnable) {
        view.setEnabled(false);
        runnable.run();
        view.setEnabled(true);
    }

    @Override
    public void onClick(@NonNull View view) {
        // With no listener a click does nothing, not even the enable toggling.
        if (listener != null) {
            runDisabled(view, new Runnable() {
                @Override
                public void run() {
                    listener.onSpanClick(text, range, data);
                }
            });
        }
    }

    /**
     * Left empty so the paint stays untouched and colour comes only from other spans, such as a
     * ForegroundColorSpan.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        //不使用默认的链接颜色和下划线
    }
}
