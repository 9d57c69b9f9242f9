/*
 * Plays a looping video in a SurfaceView at the top of a fragment's page and stops touching the
 * player once the page is destroyed. The caller runs setupView with the content view, then start,
 * which calls prepare to build the MediaPlayer and begin asynchronous preparation, then registers
 * the surface callbacks. The first surface creation waits for preparation through an
 * OnPreparedListener before attaching the display and starting; later creations attach and start
 * directly. The destroyed flag, set by the lifecycle methods, feeds isUnavailable, which gates
 * prepare and the surface-created and prepared callbacks.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wg.wotbox.an.R;

import java.io.IOException;

import app.util2.AppConfig;

/**
 * “我”页面顶部循环播放的视频播放器，页面销毁后不再播放。
 */
public class MeVideoPlayer implements LifecycleObserver {

    /**
     * Created in prepare and released and set to null in onDestroy; the null checks in the
     * playback and surface methods rely on this.
     */
    public MediaPlayer mediaPlayer;
    public SurfaceView surfaceView;
    public Context context;
    public BaseFragment fragment;


    /**
     * Set by onDestroy and cleared by onCreate; isUnavailable reads it so no player is built and
     * no surface is attached after destruction.
     */
    public boolean destroyed = false;
    /**
     * True until the first surfaceCreated, which defers display and start to the prepared
     * listener; later surface recreations reuse the already prepared player.
     */
    public boolean pendingPrepare = true;

    public MeVideoPlayer(BaseFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
    }

    /**
     * The network path from SysConfigMgr wins when it is non-empty; otherwise the bundled asset is
     * opened. Preparation is asynchronous, so playback begins later from the listener installed in
     * start. Errors from opening or setting the source are swallowed, leaving the player without a
     * prepared source.
     */
    public final void prepare(){
        if (isUnavailable()) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        String videoFilePath = SysConfigMgr.ins().getNetMeVideoFilePath();
        if(TextUtils.isEmpty(videoFilePath)){
            AssetManager assetManager = context.getAssets();
            AssetFileDescriptor fileDescriptor = null;
            try {
                fileDescriptor= assetManager.openFd(SysConfigMgr.ins().getLocalMeVideoFileAssetsPath());
            } catch (IOException ignore) {

            }
            // openFd threw, so there is no source to set.
            if(fileDescriptor == null){
                return;
            }
            try {
                // Offset and length pick out just the asset's bytes within the file the descriptor
                // points to.
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                mediaPlayer.prepareAsync();
                return;
            } catch (Exception e) {

            } finally {
                // Runs whether or not setDataSource succeeded, so the asset descriptor is not left
                // open.
                try {
                    fileDescriptor.close();
                } catch (IOException ignore) {

                }
            }
        } else {
            try {
                mediaPlayer.setDataSource(videoFilePath);
                mediaPlayer.prepareAsync();
                return;
            } catch (Exception e) {

            }
        }
    }

    /**
     * True when the fragment is gone, its activity is missing or finishing, or onDestroy has run.
     */
    public final boolean isUnavailable(){
        if(fragment == null
                || fragment.getActivity() == null
                || fragment.getActivity().isFinishing()
                || destroyed){
            return true;
        } else {
            return false;
        }
    }


    /**
     * Both branches do nothing when the player is null, i.e. before prepare or after onDestroy.
     */
    public void setPaused(boolean paused){
        if(paused){
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    public final void pausePlayback(){
        if(mediaPlayer != null){
            mediaPlayer.pause();
        }
    }

    public final void startPlayback(){
        if(mediaPlayer != null){
            mediaPlayer.start();
        }
    }

    /**
     * Gives the view full screen width and a 16:9 height; for a 1080-pixel-wide screen the height
     * is 1080 * 9 / 16 = 607 after integer division. It must run before start, which uses
     * surfaceView.
     */
    public void setupView(View contentView){
        surfaceView =  (SurfaceView) contentView.findViewById(R.id.top_video);
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = AppConfig.getScreenWidth();
        params.height = AppConfig.getScreenWidth() * 9 / 16;
        surfaceView.setLayoutParams(params);
    }

    public void start(){
        prepare();
        // Preparation was already started by prepare above, so these callbacks only attach the
        // display and start playback.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                if (isUnavailable()) {
                    return;
                }
                // On the first surface the player may still be preparing, so setDisplay and start
                // wait until onPrepared.
                if(pendingPrepare){
                    pendingPrepare = false;
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // The page may have been destroyed while preparation ran.
                            if (isUnavailable()) {
                                return;
                            }
                            try{
                                mediaPlayer.setDisplay(holder);
                                startPlayback();
                            } catch (Throwable e){

                            }
                        }
                    });
                } else {
                    // The surface was recreated, for example after the view was hidden and shown
                    // again, and the player is already prepared.
                    try{
                        mediaPlayer.setDisplay(holder);
                        startPlayback();
                    } catch (Throwable e){

                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Null after onDestroy or when prepare returned early.
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.setDisplay(holder);
                startPlayback();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer == null) {
                    return;
                }
                // Detaches the player from the surface that is going away so it no longer renders
                // into it.
                mediaPlayer.setDisplay(null);
            }
        });

    }



    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(){
        destroyed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Set before releasing so isUnavailable stops any pending prepared or surface-created
        // callback from using the player.
        destroyed = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so pause, start and the surface callbacks see null and do nothing.
            mediaPlayer = null;
        }
    }

}
