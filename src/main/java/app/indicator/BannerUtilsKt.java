/*
 * Configures a youth Banner in one of two styles and turns item clicks into calls on a
 * two-argument function. Both setups register the lifecycle owner, set auto-loop from isLoop and
 * attach the indicator with false as the second argument. The first also sets a gallery effect,
 * indicator colours and dot sizes. The second only sizes a wide, thin indicator and leaves the
 * rest unchanged.
 */
package app.indicator;

import android.graphics.Color;

import androidx.lifecycle.LifecycleOwner;

import app.util2.AppUtils;

import com.youth.banner.Banner;
import com.youth.banner.indicator.BaseIndicator;
import com.youth.banner.indicator.Indicator;
import com.youth.banner.listener.OnBannerListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BannerUtilsKt {

    public static void setupBanner(@NotNull Banner<?, ?> banner, @Nullable LifecycleOwner owner, boolean isLoop,
            @NotNull Indicator indicator, @NotNull Function2<Object, ? super Integer, Unit> action) {
        banner.addBannerLifecycleObserver(owner);
        banner.setIndicator(indicator, false);
        banner.setBannerGalleryEffect(10, 10, 0f);
        banner.isAutoLoop(isLoop);
        banner.setIndicatorNormalColor(Color.parseColor("#DDDDDF"));
        banner.setIndicatorSelectedColor(Color.parseColor("#B5B7BE"));
        banner.setIndicatorSpace(AppUtils.dp2px(6f))
                .setIndicatorHeight(AppUtils.dp2px(5f));
        // Values are converted from dp, so an unselected dot is 5dp wide and the selected one
        // 20dp, with the 5dp height set just above.
        banner.setIndicatorWidth(AppUtils.dp2px(5f), AppUtils.dp2px(20f));
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // The click's data and position reach action unchanged, with position boxed as an
                // Integer.
                action.invoke(data, position);
            }
        });
    }

    public static void setupBaseIndicatorBanner(@NotNull Banner<?, ?> banner, @Nullable LifecycleOwner owner,
            boolean isLoop, @NotNull BaseIndicator indicator,
            @NotNull Function2<Object, ? super Integer, Unit> action) {
        banner.addBannerLifecycleObserver(owner);
        banner.isAutoLoop(isLoop);
        banner.setIndicator(indicator, false);
        //设置指示器图片宽度
        banner.setIndicatorWidth(AppUtils.dp2px(30f), AppUtils.dp2px(30f));
        //设置指示器图片高度
        banner.setIndicatorHeight(AppUtils.dp2px(1.5f));
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                action.invoke(data, position);
            }
        });
    }
}
