/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (not served): the one playing MediaPlayer, its
 * mute setting, and releasing it.
 */
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;

public final class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private MediaPlayer mediaPlayer;
    private boolean needMute;

    private GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public MediaPlayer getPlayer() {
        return mediaPlayer;
    }

    public void setPlayer(MediaPlayer player) {
        if (mediaPlayer != null && mediaPlayer != player) {
            mediaPlayer.release();
        }
        mediaPlayer = player;
        applyMute();
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyMute();
    }

    private void applyMute() {
        if (mediaPlayer != null) {
            float volume = needMute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public static void releaseAllVideos() {
        if (INSTANCE.mediaPlayer != null) {
            INSTANCE.mediaPlayer.release();
            INSTANCE.mediaPlayer = null;
        }
    }
}
