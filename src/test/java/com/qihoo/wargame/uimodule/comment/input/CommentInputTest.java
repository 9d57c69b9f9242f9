/*
 * Checks three parts of the comment input in isolation. The first is the mention watcher that
 * PostCommentEditor binds to an edit text. The second is EmojiTextHelper turning bracketed filters
 * into image spans. The third is EditPhotoLayout merging upload results into its picked photos.
 * Views are built directly on a bare activity or the application, and the assertions are on span
 * positions and returned lists, so no network or route is involved.
 */
package com.qihoo.wargame.uimodule.comment.input;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.text.span.TextLinkSpan;
import comment2.PostCommentEditor;

/** The comment input's text and photos: mentions, emojis, and uploads taking the place of picked photos. */
@RunWith(RobolectricTestRunner.class)
public class CommentInputTest {

    /** A reply marks "@name " once the mention is followed by a space, and not before. */
    @Test
    public void mentionIsMarkedOnceComplete() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TIMMentionEditText edit = new TIMMentionEditText(activity);
        PostCommentEditor editor = new PostCommentEditor(activity);
        // The pattern sets the name that counts as a mention. The watcher is bound before any text
        // is set so that it sees the edits below.
        editor.setMentionPattern("坦克老铁");
        editor.bindMentionWatcher(edit);

        edit.setText("@坦克老铁");
        // With no space after the name yet, there is no link span.
        assertEquals(0, edit.getText().getSpans(0, edit.length(), TextLinkSpan.class).length);
        // The space is appended to the existing Editable, as typing would add it, instead of
        // replacing the text.
        edit.getText().append(" 你好");
        Editable text = edit.getText();
        TextLinkSpan[] spans = text.getSpans(0, text.length(), TextLinkSpan.class);
        assertEquals(1, spans.length);
        // The span covers "@坦克老铁 ": "@" at 0, the four name characters at 1 to 4, and the space at
        // 5, so it ends at 6.
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(6, text.getSpanEnd(spans[0]));
    }

    /** Known emoji filters become pictures; other bracketed words stay text. */
    @Test
    public void emojiFiltersBecomePictures() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        EmojiTextHelper.setEmojiText(view, "好[红]看[图片]", false);
        Spanned shown = (Spanned) view.getText();
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // In "好[红]看[图片]" the single span runs from 1 to 4, exactly over the three characters of
        // "[红]". "[图片]" stays plain text, which is why there is only one span.
        assertEquals(1, shown.getSpanStart(spans[0]));
        assertEquals(4, shown.getSpanEnd(spans[0]));
    }

    /** Uploaded photos replace the picked ones they came from; a photo whose upload failed is dropped. */
    @Test
    public void uploadsTakeThePlaceOfPickedPhotos() {
        EditPhotoLayout layout = new EditPhotoLayout(RuntimeEnvironment.getApplication());
        // ready already carries an id and a remote URL. first and second carry local paths and
        // upload file names, and differ from ready by true in the eighth argument. getLocalImage
        // below counts just those two.
        BeanImage ready = new BeanImage("g1", null, "https://images.example/g1.gif", null, "image/gif", null, null, false, null);
        BeanImage first = new BeanImage(null, null, "/sdcard/a.jpg", "1_a.jpg", "image/jpeg", null, null, true, null);
        BeanImage second = new BeanImage(null, null, "/sdcard/b.jpg", "1_b.jpg", "image/jpeg", null, null, true, null);
        layout.addImages(new ArrayList<>(Arrays.asList(ready, first, second)), null);
        assertEquals(2, layout.getLocalImage().size());

        // The upload result is tied back to its photo by file name: "1_b.jpg" matches second, so
        // u2 takes second's place. first gets no result.
        BeanImage uploaded = new BeanImage("u2", null, "https://images.example/b.jpg", "1_b.jpg", null, null, null, null, null);
        String ids = layout.mergeUploadedImages(new ArrayList<>(Arrays.asList(uploaded)));

        // The ids are joined in list order, g1 then u2, with first dropped. Two entries remain,
        // and none of them is still a local pick.
        assertEquals("g1,u2", ids);
        assertEquals(2, layout.getImageData().size());
        assertEquals(0, layout.getLocalImage().size());
    }
}
