package com.qihoo.wargame.uimodule.comment.input.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util2.SdkLogger;
import base.AppContextHolder;

/**
 * Shows emojis in text: each known filter (such as "[红]") is drawn as its picture, at the text's
 * size times a scale. The emojis are listed in assets/emoji/emoji.txt, one per line: the filter,
 * then the picture's file in the same folder.
 *
 * typing: the view is a text field being typed into; if it already holds the text, the pictures
 * are laid over it in place (the cursor stays), otherwise the text is set and the cursor goes to
 * its end. clickable: links and clickable spans in the text respond to taps.
 */
public final class EmojiTextHelper {
    private static final String TAG = "EmojiTextHelper";
    private static final String FOLDER = "emoji/";
    private static final String LIST_FILE = FOLDER + "emoji.txt";
    private static final Pattern FILTER = Pattern.compile("\\[[^\\[\\]]+\\]");

    private static final ArrayList<Emoji> emojiList = new ArrayList<>();
    private static final Map<String, Emoji> emojiByFilter = new HashMap<>();

    private EmojiTextHelper() {
    }

    /** The emojis loaded so far (empty until loadEmojiList); the same list is filled by a load. */
    public static ArrayList<Emoji> getEmojiList() {
        return emojiList;
    }

    /** Loads the emoji list once, before the first comment is shown. */
    public static void preload() {
        loadEmojiList();
    }

    public static synchronized void loadEmojiList() {
        if (!emojiList.isEmpty()) {
            return;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(LIST_FILE), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 2) {
                    continue;
                }
                try (InputStream in = context.getAssets().open(FOLDER + parts[1])) {
                    Bitmap icon = BitmapFactory.decodeStream(in);
                    if (icon != null) {
                        Emoji emoji = new Emoji(parts[0], icon);
                        emojiList.add(emoji);
                        emojiByFilter.put(emoji.getFilter(), emoji);
                    }
                }
            }
        } catch (IOException e) {
            SdkLogger.logDebug(TAG, "emoji list not read: " + e.getMessage());
        }
    }

    public static void setEmojiText(TextView textView, CharSequence text, boolean typing) {
        show(textView, text, typing, false, 1f);
    }

    public static void setEmojiText(TextView textView, CharSequence text, boolean typing, float scale) {
        show(textView, text, typing, false, scale);
    }

    public static void setEmojiText(TextView textView, CharSequence text, boolean typing, boolean clickable) {
        show(textView, text, typing, clickable, 1f);
    }

    // The names other screens call these by.

    public static void setEmojiTextOnly(TextView textView, CharSequence text, boolean typing) {
        setEmojiText(textView, text, typing);
    }

    public static void setEmojiTextWithOptions(TextView textView, CharSequence text, boolean typing, boolean clickable) {
        setEmojiText(textView, text, typing, clickable);
    }

    public static void setEmojiSpanText(TextView textView, CharSequence text, boolean typing, boolean clickable) {
        setEmojiText(textView, text, typing, clickable);
    }

    public static void setTextWithEmoji(TextView textView, CharSequence text, boolean typing) {
        setEmojiText(textView, text, typing);
    }

    public static void setText(TextView textView, CharSequence text, boolean typing) {
        setEmojiText(textView, text, typing);
    }

    public static void refreshEmojiText(TextView textView, CharSequence text, boolean typing) {
        setEmojiText(textView, text, typing);
    }

    private static void show(TextView textView, CharSequence text, boolean typing, boolean clickable, float scale) {
        if (textView == null) {
            return;
        }
        if (text == null) {
            textView.setText(null);
            return;
        }
        loadEmojiList();
        int size = (int) (textView.getTextSize() * scale);
        if (typing && textView instanceof EditText) {
            Editable editable = ((EditText) textView).getText();
            if (editable != null && editable.toString().contentEquals(text)) {
                addEmojiSpans(textView.getContext(), editable, size);
                return;
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        addEmojiSpans(textView.getContext(), builder, size);
        textView.setText(builder);
        if (typing && textView instanceof EditText) {
            ((EditText) textView).setSelection(textView.length());
        }
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /** Replaces the emoji pictures of text by those of the filters it holds now. */
    private static void addEmojiSpans(Context context, Spannable text, int size) {
        for (EmojiImageSpan old : text.getSpans(0, text.length(), EmojiImageSpan.class)) {
            text.removeSpan(old);
        }
        Matcher matcher = FILTER.matcher(text);
        while (matcher.find()) {
            Emoji emoji = emojiByFilter.get(matcher.group());
            if (emoji == null) {
                continue;
            }
            Drawable drawable = new BitmapDrawable(context.getResources(), emoji.getIcon());
            drawable.setBounds(0, 0, size, size);
            text.setSpan(new EmojiImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The picture of one emoji in a text. */
    private static final class EmojiImageSpan extends ImageSpan {
        EmojiImageSpan(Drawable drawable) {
            super(drawable, ImageSpan.ALIGN_BOTTOM);
        }
    }
}
