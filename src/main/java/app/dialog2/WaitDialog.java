/*
 * Loading dialog whose image spins steadily while the dialog is started. onCreate attaches the
 * layout and finds the image. Each onStart builds and starts a new endless rotation, and onStop
 * cancels it, so an animator runs only between start and stop.
 */
package app.dialog2;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.qihoo.wg.wotbox.an.R;

public class WaitDialog extends Dialog {
    public View contentView = null;
    public ImageView spinnerView;
    public ObjectAnimator rotateAnimator;

    public WaitDialog(Context context) {
        this(context, R.style.dialogNullBg);
        // onCreate and findViewById both depend on contentView, which only this constructor
        // inflates.
        contentView = View.inflate(context, R.layout.wait_dialog_layout, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        spinnerView = contentView.findViewById(com.sydarel.R.id.image);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rotates from 0 to 360 degrees over 2000 ms with linear timing and endless repeats (-1),
        // giving one steady turn every 2 seconds.
        rotateAnimator = ObjectAnimator.ofFloat(spinnerView, "Rotation", 0f, 360f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.setDuration(2000);
        rotateAnimator.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling leaves the image at its current angle; the next onStart starts again from 0
        // with a new animator.
        rotateAnimator.cancel();
    }

    @Override
    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    @Override
    public void show() {
        super.show();
    }

    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
