/*
 * Small helpers for Android views: visibility setters, bulk show and hide, wiring a RecyclerView,
 * styling text views through AppUtils, and placing an emoji image over the last character of a
 * SpannableString. Each helper changes the object it is given, and bindRecyclerView returns its
 * argument so calls can be chained.
 */
package app.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.AppUtils;

import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiSpan;

import org.jetbrains.annotations.NotNull;

public final class ViewUtilsKt {

    public static void setVisible(@NotNull View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void setInvisible(@NotNull View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public static void setGone(@NotNull View view) {
        view.setVisibility(View.GONE);
    }

    public static void show(@NotNull View view) {
        setVisible(view);
    }

    /**
     * hide uses GONE rather than INVISIBLE, so the view also gives up its layout space.
     */
    public static void hide(@NotNull View view) {
        setGone(view);
    }

    public static void visibleAll(@NotNull View... views) {
        for (View view : views) {
            // Null entries in the array are skipped, so callers may pass views that are absent.
            if (view != null) {
                setVisible(view);
            }
        }
    }

    public static void goneAll(@NotNull View... views) {
        for (View view : views) {
            if (view != null) {
                setGone(view);
            }
        }
    }

    @NotNull
    public static RecyclerView bindRecyclerView(@NotNull RecyclerView recyclerView,
            @NotNull RecyclerView.LayoutManager layoutManger, @NotNull RecyclerView.Adapter<?> bindAdapter) {
        recyclerView.setLayoutManager(layoutManger);
        recyclerView.setAdapter(bindAdapter);
        return recyclerView;
    }

    public static void applyToTextViews(@NotNull TextView... views) {
        for (TextView view : views) {
            // Unlike the bulk visibility helpers, this loop passes every element to applyTextStyle
            // without a null check.
            AppUtils.applyTextStyle(view);
        }
    }

    @NotNull
    public static SpannableString appendEmojiSpan(@NotNull Context context, @NotNull SpannableString spannableString,
            @NotNull Bitmap bitmap) {
        // The span covers only the final character, from length minus one to length. For a string
        // of length 3 that is 2 to 3. The string must not be empty, because a start of -1 is
        // rejected by setSpan.
        int start = spannableString.length();
        spannableString.setSpan(
                new EmojiSpan(context, bitmap, 0, 0),
                start - 1,
                start,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
