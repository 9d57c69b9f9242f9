package publish;

import android.graphics.Typeface;

import app.text.span.TextLinkSpan;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.text.MatchResult;

/**
 * Span style for matched mentions.
 */
public final class PublishController$AtStyleProvider extends Lambda<TextLinkSpan> implements Function1<MatchResult, TextLinkSpan> {
    public static final PublishController$AtStyleProvider INSTANCE = new PublishController$AtStyleProvider();

    @Override
    @NotNull
    public final TextLinkSpan invoke(@NotNull MatchResult it) {
        // The mention color is the same as the topic color here. The match is not read.
        return new TextLinkSpan("#FF1677FF", Typeface.defaultFromStyle(Typeface.NORMAL), null, 4, null);
    }

    public PublishController$AtStyleProvider() {
        super(1);
    }
}
