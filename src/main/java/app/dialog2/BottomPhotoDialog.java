/*
 * Bottom-anchored sheet with two choices and a cancel button; a choice reports a boolean through
 * SaveImageListener and leaves the sheet open, while cancel closes it. Only the single-argument
 * constructor inflates the layout. onCreate attaches that layout, sizes the window and wires
 * debounced click handlers. Every call to dismiss, including the cancel button's, goes through the
 * override, which informs an optional DismissListener after closing.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;

import app.image.SaveImageListener;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;

public class BottomPhotoDialog extends Dialog {
    public RelativeLayout cameraOption;
    public RelativeLayout photoOption;
    public TextView cancelButton;
    public SaveImageListener listener;
    public DismissListener dismissListener;
    public View contentView;

    public BottomPhotoDialog(Context context) {
        this(context, R.style.dialog_from_bottom);
        // Inflation comes after the chained constructor call because this() must come first;
        // onCreate needs contentView, which only this constructor sets.
        contentView = View.inflate(context, R.layout.lp_bottom_dialog, null);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public BottomPhotoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setSelectListener(SaveImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Screen width minus 20 dp; for example, on a 1080 px screen at density 3 the width is
        // 1080 - 60 = 1020 px.
        lp.width = AppUtils.screenWidth(getContext()) - AppUtils.dpToPx(20);
        getWindow().setAttributes(lp);
        // Outside taps do not close the sheet; the cancel button is the on-screen way out.
        setCanceledOnTouchOutside(false);
        cameraOption = contentView.findViewById(R.id.suggest_camera);
        photoOption = contentView.findViewById(R.id.suggest_photo);
        cancelButton = contentView.findViewById(R.id.suggest_cancel_btn);

        cameraOption.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (listener != null) {
                    // The camera row reports false and the photo row reports true. The sheet is
                    // not dismissed here, so closing it is up to the listener.
                    listener.onSelect(false);
                }
            }
        });
        photoOption.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (listener != null) {
                    listener.onSelect(true);
                }
            }
        });
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                BottomPhotoDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The window is closed first, then the optional listener runs.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    /**
     * Invoked after each dismiss call on the dialog.
     */
    public interface DismissListener {

        void dismiss();
    }
}
