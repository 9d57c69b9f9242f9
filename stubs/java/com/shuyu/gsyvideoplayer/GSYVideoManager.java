package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoManager (library not served): the one player playing now,
 * which the app pauses, resumes and releases as a whole, and its mute flag. This stand-in keeps no
 * full-screen window, so there is nothing to go back from.
 */
public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private StandardGSYVideoPlayer current;
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** The player that started last. */
    public void setCurrent(StandardGSYVideoPlayer player) {
        current = player;
    }

    public int getPlayPosition() {
        return current == null ? -1 : current.getPlayPosition();
    }

    public String getPlayTag() {
        return current == null ? "" : current.getPlayTag();
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public static void onPause() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoPause();
        }
    }

    public static void onResume() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        if (INSTANCE.current != null) {
            INSTANCE.current.release();
            INSTANCE.current = null;
        }
    }

    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}
