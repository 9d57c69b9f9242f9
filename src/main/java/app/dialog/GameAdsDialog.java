/*
 * Shows a full-width promotional image dialog built from a TipsDialog record. Callers construct
 * it, call loadImage, and show it only after the callback reports true, because onCreate sizes and
 * fills the image view from the bitmap that loadImage stores. onCreate scales the image to the
 * window width. It wires the close button to dismiss the dialog and notify OnAdClickListener.
 * Image taps go to AppJumper using the record's jump fields.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.qihoo.wargame.bean.market.TipsDialog;
import com.qihoo.wg.wotbox.an.R;

import base.BaseActivity;
import app.jump.AppJumper;
import app.listener.ResultCallback;
import app.util2.AppConfig;
import app.util2.AppUtils;

import com.bumptech.glide.request.target.SimpleTarget;

import org.jetbrains.annotations.NotNull;

public class GameAdsDialog extends Dialog {
    public TipsDialog tipsDialog;
    public ImageView adImageView, closeButton;
    public Context context;
    /**
     * Decoded image stored by loadImage and read in onCreate for both sizing and display.
     */
    public Bitmap bitmap;
    public OnAdClickListener listener;
    /**
     * Window width in pixels, computed in onCreate and reused as the image view width so the image
     * spans the whole window.
     */
    public int imageWidth;

    public GameAdsDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Uses the R.style.dialog theme; the context is kept for the close-button activity check and
     * for jumps.
     */
    public GameAdsDialog(Context context, TipsDialog tipsDialog) {
        this(context, R.style.dialog);
        this.tipsDialog = tipsDialog;
        this.context = context;
    }

    public GameAdsDialog setOnAdClickListener(OnAdClickListener listener){
        this.listener = listener;
        return this;
    }

    // 预加载弹窗图片，成功后回调 true；onCreate 依赖已加载的 bitmap
    public void loadImage(ResultCallback<Boolean> callback){
        // The load is skipped, and false is reported at once, when image loading is disabled, the
        // record is null, or its background image or type is empty.
        if(AppUtils.isImageLoadEnabled()){
            if(tipsDialog != null && !TextUtils.isEmpty(tipsDialog.getBgimage()) && !TextUtils.isEmpty(tipsDialog.getType())) {
                // On this path the callback is called only from onResourceReady, never with false.
                // It is also called only while the hosting activity is not finishing, so a result
                // arriving after the screen closes is dropped.
                Glide.with(getContext()).asBitmap().load(tipsDialog.getBgimage()).into(new SimpleTarget<Bitmap>(){

                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, Transition<? super Bitmap> transition) {
                        Activity activity = AppUtils.findActivity(GameAdsDialog.this.getContext());
                        if(activity != null && !activity.isFinishing()) {
                            bitmap = resource;
                            callback.onResult(true);
                        }
                    }
                });
                return;
            }
        }
        callback.onResult(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_ads_pop_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Screen width minus a 20 dp margin on each side.
        int width = AppConfig.getScreenWidth() - AppUtils.dp2px(20) * 2;
        imageWidth = width;
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        // This overrides the false set above, so a touch outside the window cancels the dialog.
        setCanceledOnTouchOutside(true);
        adImageView = (ImageView) findViewById(R.id.game_ads_img);
        closeButton = (ImageView) findViewById(R.id.game_ads_close);
        ViewGroup.LayoutParams imageParams = adImageView.getLayoutParams();
        imageParams.width = imageWidth;
        // Keeps the bitmap's aspect ratio at the new width; multiplying before dividing keeps
        // integer precision. Example: a 1000×500 bitmap with imageWidth 980 gives 500*980/1000 =
        // 490.
        int height = bitmap.getHeight() * imageWidth / bitmap.getWidth();
        imageParams.height = height;
        adImageView.setLayoutParams(imageParams);
        adImageView.setImageBitmap(this.bitmap);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the context is not a BaseActivity the tap does nothing, not even dismiss. A
                // finishing or destroyed activity is also skipped, so no window is touched after
                // teardown.
                if(context instanceof BaseActivity){
                    Activity activity = (Activity) context;
                    if(activity.isFinishing() || activity.isDestroyed()){
                        return;
                    }
                    dismiss();
                    // The listener runs after dismiss and receives this dialog and the tapped
                    // view.
                    if(listener != null) {
                        listener.onCloseClick(GameAdsDialog.this, v);
                    }
                }

            }
        });
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image taps open the jump target without dismissing the dialog; an empty jump
                // makes the image inert.
                if(!TextUtils.isEmpty(tipsDialog.getJump())) {
                    AppJumper.jumpByBanner(context, tipsDialog.getJumptype(), tipsDialog.getJump());
                }
            }
        });
    }


    /**
     * Reports close-button taps only; image taps are not passed through here.
     */
    public interface OnAdClickListener{
        void onCloseClick(GameAdsDialog dialog, View view);
    }
}
