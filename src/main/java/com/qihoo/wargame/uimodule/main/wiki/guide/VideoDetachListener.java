/*
 * Watches list rows leaving the window and releases all Jzvd players when the detached row holds
 * the video that is currently playing, so playback does not continue for a row scrolled off
 * screen.
 */
package com.qihoo.wargame.uimodule.main.wiki.guide;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.qihoo.wg.wotbox.an.R;

import org.jetbrains.annotations.NotNull;

public final class VideoDetachListener implements RecyclerView.OnChildAttachStateChangeListener {
    @Override
    public void onChildViewAttachedToWindow(@NotNull View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(@NotNull View view) {
        // Rows without a video_view2 player are skipped.
        Jzvd videoView = view.findViewById(R.id.video_view2);
        if (videoView != null) {
            Jzvd current = Jzvd.CURRENT_JZVD;
            // The row is matched by checking whether its data source contains the current player's
            // URL.
            if (current != null && videoView.jzDataSource.containsTheUrl(current.jzDataSource.getCurrentUrl())) {
                current = Jzvd.CURRENT_JZVD;
                // keep playing when the detached item's video is in fullscreen
                if (current != null && current.screen != 1) {
                    Jzvd.releaseAllVideos();
                }
            }
        }

    }
}
