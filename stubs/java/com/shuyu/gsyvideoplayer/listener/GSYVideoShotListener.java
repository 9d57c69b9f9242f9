/* Stand-in for GSYVideoPlayer's GSYVideoShotListener (not served): receives a captured frame. */
package com.shuyu.gsyvideoplayer.listener;

import android.graphics.Bitmap;

public interface GSYVideoShotListener {
    void getBitmap(Bitmap bitmap);
}
