package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.Surface;

/**
 * Stand-in for GSYVideoPlayer's IPlayerManager (library not served): the engine that plays a URL
 * for the player view.
 */
public interface IPlayerManager {
    interface Listener {
        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);
    }

    void prepare(Context context, String url, boolean looping, Listener listener);

    void setSurface(Surface surface);

    void start();

    void pause();

    void release();
}
