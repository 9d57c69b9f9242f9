package video;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The splash video's source and its hand-off: ending playback fades the splash out and closes it,
 * leaving the home page.
 */
public final class VideoManager {

    public static final VideoManager INSTANCE = new VideoManager();

    private VideoManager() {
    }

    public String getVideoUrl(Context context, String videoUrl) {
        return videoUrl;
    }

    public void startVideoPlayback(Activity activity, View root) {
        if (activity.isFinishing()) {
            return;
        }
        root.animate().alpha(0f).setDuration(200).withEndAction(activity::finish).start();
    }
}
