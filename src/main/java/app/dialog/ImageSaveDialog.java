/*
 * Bottom-anchored sheet offering a save-image action and a cancel action. Its content view is
 * inflated only by the one-argument constructor, which onCreate relies on. onCreate places the
 * window at the bottom and wires both buttons through DebouncedClickListener. Save taps go to the
 * SaveImageListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;

import app.image.SaveImageListener;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;

public class ImageSaveDialog extends Dialog {

  public View contentView;
  public TextView saveImageButton;
  public TextView cancelButton;

  public ImageSaveDialog(Context context) {
    this(context, R.style.dialog_from_bottom);
    contentView = View.inflate(context, R.layout.image_save_bottom_dialog, null);
  }

  public ImageSaveDialog(Context context, int theme) {
    super(context, theme);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(contentView);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.gravity = Gravity.BOTTOM;
    // Screen width less 20 dp in total.
    lp.width = AppUtils.getScreenWidth(getContext()) - AppUtils.dp2px(20);
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().setWindowAnimations(R.style.BottomAnimBottom);
    getWindow().setAttributes(lp);
    setCanceledOnTouchOutside(false);
    saveImageButton = contentView.findViewById(R.id.tv_save_image);
    cancelButton = contentView.findViewById(R.id.suggest_cancel_btn);
    saveImageButton.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onThrottledClick(View v) {
        // The listener is read at tap time, so setListener may be called before or after show. A
        // save tap leaves the dialog open and always passes false.
        if(listener != null){
          listener.onSelect(false);
        }
      }
    });
    cancelButton.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onThrottledClick(View v) {
        dismiss();
      }
    });
  }

  /**
   * Receives save selections; while null, save taps do nothing.
   */
  public SaveImageListener listener;

  public void setListener(SaveImageListener listener) {
    this.listener = listener;
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }
}
