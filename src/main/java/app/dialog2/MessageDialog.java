/*
 * Tip dialog with a title and a message. Both views are found in the constructor from an inflated
 * layout, so the setters work before the dialog is shown. onCreate attaches the layout, allows
 * outside taps to cancel, and makes the window full width with 45 dp side padding.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;

import app.util2.AppUtils;

public class MessageDialog extends Dialog {
    public final TextView messageView;
    public final TextView titleView;
    public View contentView = null;

    public MessageDialog(Context context) {
        this(context, R.style.dialog);
    }

    public void setSpannableMessage(Spannable spannable) {
        new StringBuilder().append("msgTv: ------").append(messageView);

        // Keeps the spannable's styling spans, unlike setMessage, which sets plain text.
        if (null != messageView) {
            messageView.setText(spannable);
        }
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);

            // A null or empty title hides the title view; any non-empty text shows it again.
            if (TextUtils.isEmpty(text)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    public MessageDialog(Context context, int themeResId) {
        // The views are looked up here rather than in onCreate so the setters can fill them before
        // show; the setters' null checks cover ids missing from the layout.
        super(context, themeResId);
        contentView = View.inflate(context, R.layout.me_tips_dialog_layout, null);
        messageView = contentView.findViewById(com.hy.build.user.R.id.message);
        titleView = contentView.findViewById(com.sydarel.R.id.title);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(AppUtils.dpToPx(45), 0, AppUtils.dpToPx(45), 0);
        getWindow().setAttributes(lp);
    }
}
