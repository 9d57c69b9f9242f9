/*
 * A reusable alert dialog with a scrollable message or custom content and up to two buttons. The
 * single-argument constructor inflates the layout and binds the views once. Callers then set text,
 * listeners and colors through the setters, which also record which buttons were configured.
 * onCreate installs the inflated view at full width with side padding. show() turns the recorded
 * flags into button, spacer and panel visibility, so buttons must be set up before show() for them
 * to appear.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;

import app.util2.AppUtils;

public class CommonAlertDialog extends Dialog {

    /**
     * Values accepted by setButtonMode; any other value leaves both buttons as they are.
     */
    public static int MODE_OK = 1;
    public static int MODE_CANCEL = 2;

    public TextView okButton;
    public TextView cancelButton;
    public TextView messageView;
    public View buttonSpace;

    /**
     * Every setter, onCreate and show() work on the views inside this inflated layout.
     */
    public View contentView = null;
    /**
     * Set by the button setters and read only in show(); a button that was never configured stays
     * hidden.
     */
    public boolean okVisible = false;
    public boolean cancelVisible = false;

    public CommonAlertDialog(Context context) {
        this(context, R.style.dialog);
        // Layout inflation and view lookup happen only in this constructor; the two-argument
        // constructor leaves contentView and the view fields null.
        contentView = View.inflate(context, R.layout.common_alert_dialog, null);
        okButton = (TextView) contentView.findViewById(R.id.button_ok);
        cancelButton = (TextView) contentView.findViewById(R.id.button_cancel);
        buttonSpace = contentView.findViewById(R.id.view_space);
        messageView = (TextView) contentView.findViewById(com.hy.build.user.R.id.message);
        // Lets a long message scroll within its TextView.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public CommonAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The chosen button gets the right-button background with white text, and the other gets the
     * left-button background with color_28. For example, MODE_CANCEL swaps both styles relative to
     * MODE_OK.
     */
    public void setButtonMode(int mode) {
        TextView buttonOK = (TextView) contentView.findViewById(R.id.button_ok);
        TextView buttonCancle = (TextView) contentView.findViewById(R.id.button_cancel);
        if (mode == MODE_OK) {
            buttonOK.setBackgroundResource(R.drawable.common_dialog_right_btn_bg);
            buttonOK.setTextColor(getContext().getResources().getColor(com.hy.build.user.R.color.white));
            buttonCancle.setBackgroundResource(R.drawable.common_dialog_left_btn_bg);
            buttonCancle.setTextColor(getContext().getResources().getColor(R.color.color_28));
        } else if (mode == MODE_CANCEL) {
            buttonOK.setBackgroundResource(R.drawable.common_dialog_left_btn_bg);
            buttonOK.setTextColor(getContext().getResources().getColor(R.color.color_28));
            buttonCancle.setBackgroundResource(R.drawable.common_dialog_right_btn_bg);
            buttonCancle.setTextColor(getContext().getResources().getColor(com.hy.build.user.R.color.white));
        }
    }

    public void setCustomView(View customView) {

        // A null view keeps the default message text visible.
        if (customView == null) {
            return;
        }
        //指定自定义内容, 隐藏原有的 文字
        contentView.findViewById(com.hy.build.user.R.id.message).setVisibility(View.GONE);
        LinearLayout parent = (LinearLayout) contentView.findViewById(R.id.my_custom);
        // Views are appended, so two calls stack both custom views inside my_custom.
        parent.addView(customView);
    }

    //用于设置 OK按钮的 点击事件
    public void setOkButton(String message, View.OnClickListener clickListener) {
        // A null message keeps the layout's label. The listener is still replaced, and the button
        // is marked visible for the next show().
        if (message != null) {
            okButton.setText(message);
        }
        okButton.setOnClickListener(clickListener);
        okVisible = true;
    }

    //用于设置 OK按钮的 点击事件
    public void setOkButtonStyled(String message, String fontColor, String bgColor, View.OnClickListener clickListener) {
        if (message != null && okButton != null) {
            okButton.setText(message);
        }
        // A null or unparsable color makes parseColor throw; the exception is swallowed and the
        // current text color stays.
        try {
            okButton.setTextColor(Color.parseColor(fontColor));
        } catch (Exception ignored) {
        }
        okButton.setOnClickListener(clickListener);
        okVisible = true;
    }

    //用于设置 取消按钮的 点击事件
    public void setCancelButton(String message, View.OnClickListener clickListener) {
        if (message != null) {
            cancelButton.setText(message);
        }
        cancelButton.setOnClickListener(clickListener);
        cancelVisible = true;
    }

    //用于设置 取消按钮的 点击事件
    public void setCancelButtonStyled(String message, String fontColor, String bgColor, View.OnClickListener clickListener) {
        if (message != null && cancelButton != null) {
            cancelButton.setText(message);
        }
        try {
            cancelButton.setTextColor(Color.parseColor(fontColor));
        } catch (Exception ignored) {
        }
        cancelButton.setOnClickListener(clickListener);
        cancelVisible = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and delegates to setTitle(CharSequence).
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the view built in the constructor; onCreate runs on the first show(), after any
        // setters already called.
        setContentView(contentView);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // MATCH_PARENT width plus 20dp padding on the decor view leaves a 20dp margin on each side
        // of the dialog.
        int padding = AppUtils.dp2px(20);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        window.setAttributes(wl);
    }

    @Override
    public void show() {
        // Visibility is reapplied after super.show() on every call, so flags changed after showing
        // take effect only on the next show().
        super.show();
        if (okVisible) {
            okButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.GONE);
        }
        if (cancelVisible) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        // The spacer separates the two buttons and is shown only when both are visible.
        if (okVisible && cancelVisible) {
            if (buttonSpace != null) {
                buttonSpace.setVisibility(View.VISIBLE);
            }
        } else {
            if (buttonSpace != null) {
                buttonSpace.setVisibility(View.GONE);
            }
        }

        // With no button configured, the whole button panel is removed from the layout.
        if (okVisible || cancelVisible) {
            contentView.findViewById(com.sydarel.R.id.buttonPanel).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(com.sydarel.R.id.buttonPanel).setVisibility(View.GONE);
        }
    }

    public void setMessage(String text) {
        messageView.setText(text);
    }
}
