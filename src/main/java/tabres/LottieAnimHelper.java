/*
 * Plays a Lottie animation from files on disk instead of from packaged assets. The JSON is parsed
 * synchronously on the calling thread. Images are decoded from a directory using the file name
 * each asset names. Applying and starting the parsed result is posted to the main thread handler.
 * Errors thrown during setup are caught and logged, so they do not reach callers.
 */
package tabres;

import android.graphics.BitmapFactory;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.io.FileInputStream;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

import app.util2.AppUtils;
import app.util2.SdkLogger;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieCompositionFactory;

public final class LottieAnimHelper {
    public static final void playAnimationByRes(@NotNull LottieAnimationView view, @NotNull String animateJsonPath, @NotNull String animateImagePath) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(animateJsonPath, "animateJsonPath");
        Intrinsics.checkNotNullParameter(animateImagePath, "animateImagePath");
        try {
            SdkLogger.logDebug("TabResDownLoad", "开始对控件设置动画");
            // Each image asset resolves to animateImagePath plus the separator plus the asset's
            // file name; a file that cannot be decoded makes decodeFile return null.
            if (new File(animateImagePath).exists()) {
                view.setImageAssetDelegate(imageAsset -> {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = true;
                    return BitmapFactory.decodeFile(animateImagePath + File.separator + imageAsset.getFileName(), options);
                });
            }

            // This parse blocks; a missing JSON file throws here and goes to the catch below
            // before anything is posted.
            final LottieResult<LottieComposition> result = LottieCompositionFactory.fromJsonInputStreamSync(new FileInputStream(animateJsonPath), null);
            AppUtils.getMainHandler().post(() -> {
                LottieComposition composition = result.getValue();
                if(composition != null){
                    view.setComposition(composition);
                    view.playAnimation();
                }
            });
            view.setFailureListener(error -> {
                SdkLogger.logError("TabResDownLoad", "动画播放失败：" + error);
                error.printStackTrace();
            });
        } catch (Exception e) {
            SdkLogger.logDebug("TabResDownLoad", e.getMessage());
        }
    }
}
