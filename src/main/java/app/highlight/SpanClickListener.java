/*
 * Receives the clicked text, its range and any data attached to that range.
 */
package app.highlight;

public interface SpanClickListener {

    void onSpanClick(CharSequence text, TextRange range, Object data);
}
