package com.qihoo.wargame.videoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

import app.jump.AppJumper;

/**
 * Video view of the news lists. Given its video's url, cover and title, its full-screen button
 * opens the full-screen video page with them.
 */
public class GameVideoView extends JzvdStd {
    public String videoUrl;
    public String coverUrl;
    public String videoTitle;

    public GameVideoView(Context context) {
        super(context);
    }

    public GameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoInfo(String videoUrl, String coverUrl, String title) {
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
        this.videoTitle = title;
    }

    @Override
    public void gotoFullscreen() {
        if (TextUtils.isEmpty(videoUrl)) {
            super.gotoFullscreen();
            return;
        }
        AppJumper.openFullScreenVideo(getContext(), videoUrl, coverUrl, videoTitle);
    }
}
