/*
 * A splash-screen video player with most user controls removed. It uses its own layout and keeps a
 * cover image and a thumbnail on screen until the render surface is ready, then hides both.
 * Double-tap does nothing, and drag gestures are kept from seeking or changing volume or
 * brightness. Calls through setViewShowState can only make the thumbnail visible, so the surface
 * callbacks here are what hide it.
 */
package com.qihoo.wargame.uimodule.main.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.wg.wotbox.an.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class EmptyControlVideo extends StandardGSYVideoPlayer {

    public ImageView coverImage;

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);

    }

    public EmptyControlVideo(Context context) {
        super(context);

    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        coverImage = findViewById(R.id.thumbImage);
        // The thumbnail is forced visible only in state -1, normal or error; in any other state it
        // keeps whatever visibility it already has.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void touchDoubleUp(MotionEvent e) {
        //不需要开启双击暂停和播放
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // With the texture renderer this step is skipped, and onSurfaceUpdated hides the thumbnail
        // when a frame arrives; other render types hide it as soon as the surface exists.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
                hideCover();
            }
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
            hideCover();
        }
    }

    /**
     * coverImage is assigned in init, so this and setCoverBackground rely on init having run
     * first.
     */
    public void hideCover() {
        coverImage.setVisibility(GONE);
    }

    public void setCoverBackground() {
        coverImage.setBackgroundResource(R.drawable.splash_bg);
    }

    @Override
    public void setViewShowState(View view, int visibility) {
        // Requests to hide the thumbnail are dropped here, which is why the surface callbacks
        // above hide it with setVisibility directly.
        if (view == mThumbImageViewLayout) {
            if (visibility != VISIBLE) {//!=0
                return;
            }
        }

        super.setViewShowState(view, visibility);
    }

    @Override
    public void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // Clearing these flags after the base logic runs means a drag never turns into seeking or
        // volume or brightness changes.
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }


}
