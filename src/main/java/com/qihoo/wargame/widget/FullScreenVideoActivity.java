/*
 * Plays the video named in the intent extras full screen, with the cover image as poster and the
 * given title, and starts playback as soon as the activity is created. The back button finishes
 * the activity, and all Jzvd players are released on pause and again on destroy.
 */
package com.qihoo.wargame.widget;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.jzvd.Jzvd;

import com.qihoo.wargame.videoplayer.GameVideoView;
import com.qihoo.wargame.videoplayer.VideoMediaExo;
import com.qihoo.wg.wotbox.an.R;

import base.BaseActivity;
import lib.app.base.listener.ViewClickListener;
import lib.image.loader.ImageLoader;

public class FullScreenVideoActivity extends BaseActivity {

    public GameVideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleHelper().hide();

        setContentLayout(R.layout.full_screen_video_layout);

        videoView = findViewById(R.id.video_view);

        String videoUrl = getIntent().getStringExtra("video_url");
        String imgUrl = getIntent().getStringExtra("cover_url");
        String title = getIntent().getStringExtra("title");

        // Below Android M the player's default media engine is used; from M on, playback goes
        // through VideoMediaExo.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            videoView.setUp(videoUrl, title, 0);
        } else {
            videoView.setUp(videoUrl, title, 0, VideoMediaExo.class);
        }

        ImageLoader.with(getContext()).load(imgUrl).into(videoView.posterImageView);
        videoView.setScreenFullscreen();
        videoView.startVideo();

        videoView.backButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releasing here stops playback whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }
}
