package publish;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Ref;

import kotlin.text.StringsKt;

/**
 * Enables the confirm view once the content is long enough and re-formats the content when its text changes.
 */
public final class PublishController$MentionSyncWatcher implements TextWatcher {
    public final Ref.ObjectRef<String> previousText;
    public final TextView confirmView;
    public final PublishController controller;

    public PublishController$MentionSyncWatcher(Ref.ObjectRef<String> previousText, TextView confirmView, PublishController controller) {
        this.previousText = previousText;
        this.confirmView = confirmView;
        this.controller = controller;
    }

    @Override
    public void beforeTextChanged(@NotNull CharSequence s, int start, int count, int after) {
        // Snapshots the text before every change so afterTextChanged can tell whether it actually
        // changed.
        this.previousText.element = s.toString();
    }

    @Override
    public void onTextChanged(@NotNull CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(@NotNull Editable s) {
        // Whitespace-only text counts as 0. Otherwise the untrimmed length is used, so "  a "
        // counts as 4.
        int trimmedLength = StringsKt.trim((CharSequence) s.toString()).toString().length();
        int length = trimmedLength == 0 ? 0 : s.length();
        TextView view = this.confirmView;
        if (view != null) {
            view.setEnabled(length >= this.controller.minContentLength);
        }
        CharSequence previous = this.previousText.element;
        EditText content = this.controller.contentEdit;
        // Rewrites through EmojiTextHelper only when the text differs from the snapshot. Edits
        // that leave it equal skip the rewrite.
        if (!TextUtils.equals(previous, String.valueOf(content != null ? content.getText() : null))) {
            TIMMentionEditText mentionEdit = this.controller.contentEdit;
            EditText currentContent = this.controller.contentEdit;
            EmojiTextHelper.setText(mentionEdit, String.valueOf(currentContent != null ? currentContent.getText() : null), true);
        }
    }
}
