package app.text.span;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

/**
 * Marks the parts of a text that match a pattern (the @mentions and #topics of the editors) with
 * a span that a factory makes for each match, and appends a text drawn by a span (an icon after a
 * name).
 */
public final class MentionHighlighter {
    private MentionHighlighter() {
    }

    /**
     * Sets spanFactory's span (if not null) over every match of regex in text from startIndex on;
     * ignoreCase matches letters of either case.
     */
    public static void highlight(Spannable text, Regex regex, boolean ignoreCase, int startIndex,
                                 Function1<? super MatchResult, ?> spanFactory) {
        if (text == null || startIndex > text.length()) {
            return;
        }
        Regex pattern = ignoreCase ? new Regex(regex.getPattern(), RegexOption.IGNORE_CASE) : regex;
        Iterator<MatchResult> matches = pattern.findAll(text, startIndex).iterator();
        while (matches.hasNext()) {
            MatchResult match = matches.next();
            Object span = spanFactory.invoke(match);
            if (span != null) {
                text.setSpan(span, match.getRange().getFirst(), match.getRange().getLast() + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** highlight with its defaults: bit 1 of mask leaves ignoreCase false, bit 2 startIndex 0. */
    public static void highlight(Spannable text, Regex regex, boolean ignoreCase, int startIndex,
                                 Function1<? super MatchResult, ?> spanFactory, int mask, Object unused) {
        highlight(text, regex, (mask & 2) == 0 && ignoreCase, (mask & 4) != 0 ? 0 : startIndex, spanFactory);
    }

    /** The name the publish screen calls highlight by. */
    public static void applyPattern(Spannable text, Regex regex, boolean ignoreCase, int startIndex,
                                    Function1<? super MatchResult, ?> spanFactory, int mask, Object unused) {
        highlight(text, regex, ignoreCase, startIndex, spanFactory, mask, unused);
    }

    /** text followed by placeholder, which span draws (such as an icon). */
    public static CharSequence insertSpan(CharSequence text, CharSequence placeholder, Object span) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.append(placeholder, span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
