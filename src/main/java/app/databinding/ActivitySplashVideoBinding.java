/*
 * Inflates the splash video layout and exposes its logo, skip icon, container, countdown text and
 * EmptyControlVideo player as typed fields. inflate uses the default DataBindingComponent and
 * delegates to inflateWithComponent, which inflates R.layout.activity_splash_video_2 with no
 * parent and casts the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.qihoo.wargame.uimodule.main.splash.EmptyControlVideo;
import com.qihoo.wg.wotbox.an.R;

public abstract class ActivitySplashVideoBinding extends ViewDataBinding {
    public final FrameLayout flContainer;
    public final ImageView ivLogo;
    public final ImageView ivSkip;
    public final TextView tvCountdown;
    public final EmptyControlVideo videoPlayer;

    /**
     * Parameter order (ivLogo, ivSkip, flContainer, tvCountdown, videoPlayer) differs from the
     * field order; the two ImageView parameters must not be swapped.
     */
    public ActivitySplashVideoBinding(Object component, View view, int localFieldCount, ImageView ivLogo, ImageView ivSkip, FrameLayout flContainer, TextView tvCountdown, EmptyControlVideo videoPlayer) {
        super(component, view, localFieldCount);
        this.ivLogo = ivLogo;
        this.ivSkip = ivSkip;
        this.flContainer = flContainer;
        this.tvCountdown = tvCountdown;
        this.videoPlayer = videoPlayer;
    }

    public static ActivitySplashVideoBinding inflate(LayoutInflater layoutInflater) {
        return inflateWithComponent(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySplashVideoBinding inflateWithComponent(LayoutInflater layoutInflater, Object component) {
        // A null parent with attachToRoot false returns a detached tree, so the caller must add
        // getRoot() to a window or parent itself.
        return (ActivitySplashVideoBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_splash_video_2, null, false, component);
    }
}
