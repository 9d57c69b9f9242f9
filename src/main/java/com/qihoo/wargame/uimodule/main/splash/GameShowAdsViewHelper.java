package com.qihoo.wargame.uimodule.main.splash;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigStartAdv;

import app.listener.ResultCallback;
import bus.LiveDataBus;

/**
 * The start-up ad of the home screen. When the config's start ad is a video, it plays in
 * PlayEmptyControlActivity2 above the home screen, and the home screen is built once the video
 * starts ("splash_video_start_play"). Otherwise the home screen is built at once; a picture ad
 * comes later as GameAdsDialog.
 */
public class GameShowAdsViewHelper {

    public AppCompatActivity activity;
    public ResultCallback<Boolean> callback;

    public final Observer<Boolean> startPlayObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean started) {
            ResultCallback<Boolean> pending = callback;
            callback = null;
            if (pending != null) {
                pending.onResult(Boolean.TRUE);
            }
        }
    };

    public GameShowAdsViewHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void loadAds(ResultCallback<Boolean> callback) {
        SysConfigStartAdv startAdv = SysConfigMgr.ins().getStartAdv();
        if (startAdv == null || !isVideo(startAdv.image)) {
            callback.onResult(Boolean.FALSE);
            return;
        }
        this.callback = callback;
        LiveDataBus.INSTANCE.with("splash_video_start_play").observe(activity, startPlayObserver);
        Intent intent = new Intent(activity, PlayEmptyControlActivity2.class);
        intent.putExtra("video_url", startAdv.image);
        intent.putExtra("jump_type", startAdv.jump_type);
        intent.putExtra("jump_value", startAdv.jump_data);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static boolean isVideo(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".mp4");
    }

    public void destroy() {
        callback = null;
        LiveDataBus.INSTANCE.with("splash_video_start_play").removeObserver(startPlayObserver);
    }
}
