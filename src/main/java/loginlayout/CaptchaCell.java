/*
 * A login form cell for a captcha. After init wires the clear button to the input field and makes
 * the image clickable, showCaptcha shows a given bitmap inside a border and clears the typed
 * answer. A tap on the image asks the registered callback for a new captcha.
 */
package loginlayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import base.Callback2;
import account.login.BaseFragment2;
import res.Ids;
import res.ResColor;
import app.account.ui.InputUtils;

public class CaptchaCell extends BaseLoginCell implements View.OnClickListener {

    public View titleBar;

    public ImageView captchaImage;

    public Callback2 refreshCallback;

    public CaptchaCell(BaseFragment2 activity, View occupant) {
        super(activity, occupant);
    }

    @Override
    public int getLayoutRes() {
        return Ids.captchaLayout;
    }

    @Override
    public int getTitleRes() {
        return Ids.captchaTitle;
    }

    @Override
    public void init() {
        super.init();

        titleBar = rootView.findViewById(Ids.captchaClear);
        InputUtils.bindClearButton(activity.getAppViewActivity(), inputField, titleBar);

        captchaImage = rootView.findViewById(Ids.captchaImage);
        captchaImage.setOnClickListener(this);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size and recycles the input, so the caller must
     * not use the passed bitmap afterwards. Only the interior is copied: for a 100x40 image,
     * pixels 1..98 by 1..38. The 2px stroke is centred on the full bounds, so half of it falls off
     * the canvas and the 1px left inside covers the edge pixels that were skipped.
     */
    public final Bitmap drawBorder(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap returnBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Rect border = new Rect(0, 0, w, h);
        Canvas canvas = new Canvas(returnBitmap);
        Rect src = new Rect(1, 1, w-1, h-1);
        canvas.drawBitmap(bitmap, src, src, null);

        Paint paint = new Paint();
        paint.setColor(rootView.getResources().getColor(ResColor.captchaBorder));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0F);
        canvas.drawRect(border, paint);

        bitmap.recycle();
        return returnBitmap;
    }

    public void showCaptcha(Bitmap bitmap) {
        container.setVisibility(View.VISIBLE);
        captchaImage.setImageBitmap(drawBorder(bitmap));
        // The old answer is cleared so it does not carry over to the new image.
        inputField.setText("");
    }

    @Override
    public void onClick(View v) {
        // With no callback set, a tap on the image does nothing.
        if (refreshCallback != null) {
            refreshCallback.call();
        }
    }

    public void setRefreshCallback(Callback2 refreshCallback) {
        this.refreshCallback = refreshCallback;
    }
}
