/*
 * Notice dialog with a title, an optional subtitle, a scrollable message and one acknowledge
 * button. The one-argument constructor inflates the layout and resolves every view up front, so
 * setTexts and setKnowButtonAction can run before show. onCreate then installs that view at full
 * width with side padding. show and dismiss check isShowing, so repeating either call has no
 * effect.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;

import app.util2.AppUtils;

public class NotifyDialog extends Dialog {

  public View contentView = null;
  public TextView knowButton;
  public TextView subtitleView;
  public TextView messageView;
  public TextView titleView;

  public NotifyDialog(Context context) {
    this(context, R.style.dialog);
    contentView = View.inflate(context, R.layout.market_detail_notify_dialog, null);
    knowButton = contentView.findViewById(R.id.tv_know);
    subtitleView = contentView.findViewById(R.id.tv_subtitle);
    messageView = contentView.findViewById(R.id.tv_message);
    titleView = contentView.findViewById(com.dallevex.berry.login.R.id.tv_title);

    // Long messages are capped at 500 dp tall and scroll inside the view instead of growing the
    // dialog.
    messageView.setMaxHeight(AppUtils.dp2px(500));
    messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
  }

  public NotifyDialog(Context context, int theme) {
    super(context, theme);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
  }

  /**
   * A null text keeps the layout's label, and the listener replaces any earlier one. Nothing here
   * dismisses the dialog on tap, so the listener must do that itself.
   */
  public void setKnowButtonAction(String text, View.OnClickListener listener) {
    if (text != null) {
      knowButton.setText(text);
    }
    knowButton.setOnClickListener(listener);
  }

  public void setDismissOnOutsideTouch(boolean dismissOnOutsideTouch){
    // Only turns cancellation off; passing true leaves the current settings as they are rather
    // than turning them back on.
    if(!dismissOnOutsideTouch){
      this.setCanceledOnTouchOutside(false);
      this.setCancelable(false);
    }
  }

  public void setTexts(String title, String subtitle, String message) {
    titleView.setText(title);
    messageView.setText(message);
    // A null or empty subtitle hides its view with GONE, so no blank row remains.
    if (TextUtils.isEmpty(subtitle)) {
      subtitleView.setVisibility(View.GONE);
    } else {
      subtitleView.setText(subtitle);
      subtitleView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void dismiss() {
    if(!isShowing()){
      return;
    }
    super.dismiss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(contentView);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // 20 dp of horizontal padding on the decor view gives side margins while the window itself
    // matches the parent width.
    getWindow().getDecorView().setPadding(AppUtils.dp2px(20), 0, AppUtils.dp2px(20), 0);
    getWindow().setAttributes(lp);
  }

  @Override
  public void show() {
    if(isShowing()){
      return;
    }
    super.show();
  }
}
