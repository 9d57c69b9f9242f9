package adapters;

import android.widget.TextView;

/**
 * Text setters the data-binding classes call for bound text views.
 */
public final class TextBindingAdapters {
    private TextBindingAdapters() {
    }

    /** Sets the text only when it differs, so a rebind with the same value leaves the view alone. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) {
            return;
        }
        if (text != null && text.toString().contentEquals(old)) {
            return;
        }
        view.setText(text);
    }
}
