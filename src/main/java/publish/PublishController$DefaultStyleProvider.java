package publish;

import android.graphics.Typeface;

import app.text.span.TextLinkSpan;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.text.MatchResult;

/**
 * Span style for matched topics when no mention name is set.
 */
public final class PublishController$DefaultStyleProvider extends Lambda<TextLinkSpan> implements Function1<MatchResult, TextLinkSpan> {
    /**
     * Singleton used for topics when updateMentionSpans gets a null or empty name. A new span is
     * made for each match.
     */
    public static final PublishController$DefaultStyleProvider INSTANCE = new PublishController$DefaultStyleProvider();

    @Override
    @NotNull
    public final TextLinkSpan invoke(@NotNull MatchResult it) {
        // The match is not read. The color and typeface are the same as in the other providers.
        return new TextLinkSpan("#FF1677FF", Typeface.defaultFromStyle(Typeface.NORMAL), null, 4, null);
    }

    public PublishController$DefaultStyleProvider() {
        super(1);
    }
}
