/*
 * A splash screen that plays a video named in the intent, muted, with a skip countdown and a mute
 * toggle, then hands off to VideoManager when the countdown ends or the user skips. onCreate
 * inflates the binding and runs init, which reads the extras and starts the player. It then builds
 * the countdown timer from the count init parsed, and the player's onPrepared callback starts that
 * timer through startPlayback. dismissSplash and onDestroy share mSkipTimer, and nulling it lets
 * dismissal run at most once. The activity posts on splash_video_start_play and finishes when
 * anything is posted on FINISH_SPLASH_ACTIVITY.
 */
package com.qihoo.wargame.uimodule.main.splash;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.qihoo.wg.wotbox.an.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX;

import java.util.HashMap;

import bus.LiveDataBus;
import bus.LiveDataBus;
import callback.BitmapCallback;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import app.collect.Analytics;
import app.databinding.ActivitySplashVideoBinding;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import player.PlayerManager;
import app.util2.AppUtils;
import app.util2.SdkLogger;
import video.VideoManager;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class PlayEmptyControlActivity2 extends AppCompatActivity {

    public ActivitySplashVideoBinding binding;
    public CountDownTimer mSkipTimer;
    /**
     * Seconds left on the skip countdown: it is replaced by the time_count extra when that parses,
     * and goes down by one on each timer tick.
     */
    public int mSkipCount = 5;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySplashVideoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        UltimateBarX.statusBarOnly(this)
                .light(true)
                .fitWindow(false)
                .apply();

        // init must run before the timer below is built, because it may replace mSkipCount, which
        // sets the timer's length.
        init();

        binding.tvCountdown.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Analytics.trackEvent("skipclick");
                dismissSplash();
            }
        });

        // Stays hidden until startPlayback shows it once the video is prepared.
        binding.tvCountdown.setVisibility(View.GONE);
        // For example, time_count "3" gives a 3000 ms timer with 1000 ms ticks; the first tick
        // shows 跳过 3, later ticks count down, and onFinish dismisses the splash.
        mSkipTimer = new CountDownTimer((long) mSkipCount * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.tvCountdown.setText("跳过 " + mSkipCount);
                mSkipCount--;
            }

            @Override
            public void onFinish() {
                dismissSplash();
            }
        };
        // Any value posted on this channel finishes the activity, whatever the payload.
        LiveDataBus.INSTANCE.getChannel("FINISH_SPLASH_ACTIVITY").observe(this, new Observer<String>() {
            @Override
            public void onChanged(String channel) {
                finish();
            }
        });
    }


    public final void init() {
        String videoUrl = getIntent().getStringExtra("video_url");
        String timeCount = getIntent().getStringExtra("time_count");
        String jumpType = getIntent().getStringExtra("jump_type");
        String jumpValue = getIntent().getStringExtra("jump_value");
        // A missing or non-numeric time_count leaves the default of 5 seconds.
        try {
            mSkipCount = Integer.parseInt(timeCount);
        } catch (Exception ignore) {
        }

        binding.videoPlayer.setCoverBackground();
        PlayerFactory.setPlayerManager(Exo2PlayerManager.class);//exo
        // With no video URL nothing plays and the skip timer is never started; the start signal is
        // posted right away instead of after onPrepared.
        if (TextUtils.isEmpty(videoUrl)) {
            LiveDataBus.INSTANCE.with("splash_video_start_play").post(Boolean.TRUE);//没有视频直接通知
            return;
        }
        // The raw extra is resolved through VideoManager before the player receives it.
        String url = VideoManager.INSTANCE.getVideoUrl(this, videoUrl);
        binding.videoPlayer.setUp(url, false, "");
        GSYVideoType.setRenderType(1);
        GSYVideoType.setShowType(4);
        binding.ivSkip.setBackgroundResource(R.drawable.splash_bg);
        binding.videoPlayer.startPlayLogic();
        binding.videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                SdkLogger.logDebug("mVideoView", "onPrepared 正在准备播放");
                // The countdown and mute toggle start only once the video is prepared, so a video
                // that never prepares leaves no countdown running.
                startPlayback();
                PlayerManager.getVolumeController().setMuted(true);//静音
                // For 150 ms after preparation the skip image keeps the splash background; then it
                // is cleared and the start signal is posted.
                AppUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        binding.ivSkip.setBackground(null);
                        LiveDataBus.INSTANCE.with("splash_video_start_play").post(Boolean.TRUE);//通知有视频可以播放了
                    }
                }, 150);

            }

            @Override
            public void onStartPrepared(String url, Object... objects) {
                super.onStartPrepared(url, objects);
                SdkLogger.logDebug("", "onStartPrepared 正在准备播放");
            }

            @Override
            public void onClickBlank(String url, Object... objects) {
                SdkLogger.logDebug("click", "------onClickBlank----------------------");
                HashMap<String,String> params=new HashMap<>();
                params.put("clickURL",jumpValue);
                Analytics.trackEventWithParams("splashclick",params);
                // The click is tracked even without a jump target, but navigating and finishing
                // happen only when both jump type and value are present.
                if (!TextUtils.isEmpty(jumpType) && !TextUtils.isEmpty(jumpValue)) {
                    AppJumper.jumpByBanner(PlayEmptyControlActivity2.this, jumpType, jumpValue);
                    finish();
                }
            }


            @Override
            public void onPlayEvent(String url, Object... objects) {
                super.onPlayEvent(url, objects);
            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {//点击全屏按钮
                super.onClickBlankFullscreen(url, objects);
                SdkLogger.logDebug("click", "------onClickBlankFullscreen----------------------");
            }
        });

    }

    public final void startPlayback() {
        mSkipTimer.start();
        binding.tvCountdown.setVisibility(View.VISIBLE);
        binding.ivLogo.setVisibility(View.VISIBLE);
        binding.ivLogo.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Flips the shared mute state and swaps the icon to match the new state.
                if (PlayerManager.getVolumeController().isMuted()) {
                    binding.ivLogo.setImageResource(R.drawable.icon_video_volume_open);
                    PlayerManager.getVolumeController().setMuted(false);
                } else {
                    binding.ivLogo.setImageResource(R.drawable.icon_video_volume_close);
                    PlayerManager.getVolumeController().setMuted(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSkipTimer != null) {
            mSkipTimer.cancel();
            mSkipTimer = null;
        }
        // Detaching the callback keeps a late onPrepared or click from acting on the destroyed
        // activity.
        binding.videoPlayer.setVideoAllCallBack(null);
        PlayerManager.stopPlayer();
    }

    public final void dismissSplash() {
        // A null timer means dismissal already ran or the activity was destroyed, so repeated skip
        // clicks, or a click racing onFinish, do nothing.
        if (mSkipTimer != null) {
            mSkipTimer.cancel();
            mSkipTimer = null;
        } else {
            return;
        }
        // On Android 9 and below the player is hidden and stopped at once. On newer versions the
        // current frame is first captured into ivSkip, which keeps showing it while the player is
        // made transparent and stopped 200 ms later.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            binding.ivSkip.setVisibility(View.GONE);
            binding.videoPlayer.hideCover();
            PlayerManager.stopPlayer();
            VideoManager.INSTANCE.startVideoPlayback(this,binding.getRoot());
        } else {
            // If capturing or scheduling throws, the error is logged and the activity finishes
            // without the handoff.
            try {
                binding.videoPlayer.taskShotPic(new BitmapCallback() {
                    @Override
                    public void onBitmapCaptured(Bitmap bitmap) {
                        SdkLogger.logDebug("setVideoSize", "截取的bitmap是" + bitmap);
                        if (bitmap != null) {
                            binding.ivSkip.setImageBitmap(bitmap);
                        }
                    }
                });
                AppUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        binding.videoPlayer.setAlpha(0f);
                        PlayerManager.stopPlayer();
                        VideoManager.INSTANCE.startVideoPlayback(PlayEmptyControlActivity2.this,binding.getRoot());
                    }
                }, 200);
            } catch (Exception e) {
                SdkLogger.logDebug("videoView", e.getMessage());
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the default of 5, the first three ticks bring mSkipCount to 2, so returning after
        // that point closes the screen instead of resuming the countdown.
        binding.videoPlayer.onVideoResume();
        // 倒计时快结束时直接关闭
        if (mSkipCount <= 2) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing in onStop rather than onPause keeps the video playing while the activity is only
        // partly covered.
        binding.videoPlayer.onVideoPause();
    }
}
