package publish;

import android.graphics.Typeface;

import app.text.span.TextLinkSpan;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.text.MatchResult;

/**
 * Span style for matched topics.
 */
public final class PublishController$TopicStyleProvider extends Lambda<TextLinkSpan> implements Function1<MatchResult, TextLinkSpan> {
    /**
     * A stateless singleton. Each match gets a new span, because one span object can mark only one
     * range in a Spannable.
     */
    public static final PublishController$TopicStyleProvider INSTANCE = new PublishController$TopicStyleProvider();

    @Override
    @NotNull
    public final TextLinkSpan invoke(@NotNull MatchResult it) {
        // The match is not read. Every topic gets the same color with the default typeface.
        return new TextLinkSpan("#FF1677FF", Typeface.defaultFromStyle(Typeface.NORMAL), null, 4, null);
    }

    public PublishController$TopicStyleProvider() {
        super(1);
    }
}
