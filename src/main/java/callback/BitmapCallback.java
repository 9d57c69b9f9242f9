package callback;

import android.graphics.Bitmap;

/**
 * Receives a frame captured from the splash video player.
 */
public interface BitmapCallback {
    void onBitmapCaptured(Bitmap bitmap);
}
