/*
 * Shows a start-up advertisement image taken from the system configuration. Callers first run
 * loadAd, which checks eligibility and downloads the image with Glide. adBitmap is set only when
 * its callback reports true, and onCreate depends on it to size the image view. Tapping the image
 * closes the dialog and jumps to the configured target; the close button only dismisses.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigStartAdv;
import com.qihoo.wg.wotbox.an.R;

import org.jetbrains.annotations.NotNull;

import app.jump.AppJumper;
import app.listener.ResultCallback;
import app.util2.AppConfig;
import app.util2.AppUtils;
import prefs.PrefKeys;

public class GameAdsDialog extends Dialog {

    public ImageView adImageView;
    public ImageView closeButton;
    public Bitmap adBitmap;
    public int adWidth;

    public GameAdsDialog(Context context) {
        this(context, R.style.dialog);
    }

    public GameAdsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Reports false at once when ads are disabled, when the config lacks an image or id, or when
     * the id matches the last one shown, so the same ad is not offered twice in a row. Otherwise
     * the result arrives later, from Glide.
     */
    public void loadAd(final ResultCallback<Boolean> callback) {
        //判断广告是否有效性
        SysConfigStartAdv startAdv = SysConfigMgr.ins().getStartAdv();
        //广告无效
        if (!AppUtils.canShowAd()
                || startAdv == null
                || TextUtils.isEmpty(startAdv.image)
                || TextUtils.isEmpty(startAdv.id)
                || startAdv.id.equals(PrefKeys.getLastAdId())
        ) {
            callback.onResult(false);
            return;
        }
        //获取bitmap
        com.bumptech.glide.Glide.with(getContext()).asBitmap().load(startAdv.image).into(new SimpleTarget<Bitmap>(){
            @Override
            public void onResourceReady(@NotNull Bitmap resource, Transition<? super Bitmap> transition) {
                Activity activity = AppUtils.getActivity(getContext());
                // If the hosting activity is gone or finishing, the bitmap is dropped and the
                // callback is not called at all.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                adBitmap = resource;
                // Storing the id here is what makes the next loadAd reject the same ad.
                PrefKeys.setLastAdId(startAdv.id);
                callback.onResult(true);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_ads_pop_layout);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // The dialog width is the screen width less 20dp per side, and the same value is reused as
        // the image width.
        lp.width = AppConfig.getScreenWidth() - AppUtils.dp2px(20) * 2;
        adWidth = lp.width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);

        adImageView = (ImageView) findViewById(R.id.game_ads_img);
        closeButton = (ImageView) findViewById(R.id.game_ads_close);
        ViewGroup.LayoutParams adImgLp = adImageView.getLayoutParams();
        adImgLp.width = adWidth;
        // Height keeps the bitmap's aspect ratio using integer math, multiplying before dividing.
        // For example, a 750-wide, 1000-high bitmap at adWidth 1000 gives 1000*1000/750 = 1333.
        adImgLp.height = adBitmap.getHeight() * adWidth / adBitmap.getWidth();
        adImageView.setLayoutParams(adImgLp);
        adImageView.setImageBitmap(adBitmap);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                //跳转
                SysConfigStartAdv startAdv = SysConfigMgr.ins().getStartAdv();
                AppJumper.jumpByBanner(getContext(), startAdv.jump_type, startAdv.jump_data);
            }
        });
    }
}
