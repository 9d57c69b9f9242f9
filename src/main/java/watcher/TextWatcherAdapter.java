package watcher;

import android.text.Editable;
import android.text.TextWatcher;

import org.jetbrains.annotations.NotNull;

/**
 * A TextWatcher whose callbacks do nothing unless overridden; afterTextChanged hands the text to
 * onAfterTextChanged.
 */
public abstract class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(@NotNull CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(@NotNull CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(@NotNull Editable s) {
        onAfterTextChanged(s);
    }

    public void onAfterTextChanged(@NotNull Editable s) {
    }
}
