package player;

import android.content.Context;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/** The app's video players as one: the one playing now, paused, resumed and released with the page, and muted. */
public final class PlayerManager {

    /** Mutes the players. */
    public static final class VolumeController {
        public boolean isMuted() {
            return GSYVideoManager.instance().isNeedMute();
        }

        public void setMuted(boolean muted) {
            GSYVideoManager.instance().setNeedMute(muted);
        }
    }

    private static final VolumeController VOLUME = new VolumeController();

    private PlayerManager() {
    }

    /** The player playing now: its position in its list and its tag. */
    public static GSYVideoManager current() {
        return GSYVideoManager.instance();
    }

    public static GSYVideoManager getInstance() {
        return current();
    }

    public static VolumeController getVolumeController() {
        return VOLUME;
    }

    public static void pause() {
        GSYVideoManager.onPause();
    }

    public static void onPause() {
        pause();
    }

    public static void resume() {
        GSYVideoManager.onResume();
    }

    public static void onResume(boolean seek) {
        resume();
    }

    public static void release() {
        GSYVideoManager.releaseAllVideos();
    }

    public static void completeAll() {
        release();
    }

    public static void stopPlayer() {
        release();
    }

    /** True when going back left a full-screen player, so the page stays. */
    public static boolean onBackPressed(Context context) {
        return GSYVideoManager.backFromWindowFull(context);
    }
}
