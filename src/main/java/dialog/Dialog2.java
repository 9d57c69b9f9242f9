/*
 * Shows a waiting dialog built in code, a horizontal row holding a spinner and a message text. The
 * constructor builds and sets the whole layout, and setMessage later changes the text in place. A
 * cancel reaches the listener held in the public field, which may be swapped or set to null after
 * construction.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The account screens' waiting dialog: a spinner and a message. Cancelling it (back key) tells
 * its listener.
 */
public class Dialog2 extends Dialog {
    public interface DialogListener {
        void onCancel(Dialog dialog);
    }

    public final TextView messageView;
    public DialogListener listener;

    public Dialog2(Context context, CharSequence message, DialogListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 20 dp turned into pixels, e.g. 40 px at density 2.0; the same value later spaces the
        // text from the spinner.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setText(message);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        // Only touches outside are blocked; the back key still cancels and so reaches the
        // listener.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The field is read at cancel time, so a listener set after construction is the
                // one told.
                if (Dialog2.this.listener != null) {
                    Dialog2.this.listener.onCancel(Dialog2.this);
                }
            }
        });
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
