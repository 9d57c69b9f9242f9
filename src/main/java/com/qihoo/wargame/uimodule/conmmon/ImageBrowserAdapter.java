/*
 * Supplies one zoomable PhotoView page per image URL to the activity's pager, loading each with
 * Glide. Each page routes its gestures back to the activity: a tap on the page or on the pager
 * container closes the browser, and a long press starts the storage-permission request for that
 * page's URL. The page view is also its key, which isViewFromObject and destroyItem rely on.
 */
package com.qihoo.wargame.uimodule.conmmon;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.util2.SdkLogger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.qihoo.wargame.uimodule.market.detail.image_viewer.photoview.PhotoView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ImageBrowserAdapter extends PagerAdapter {
    public final ArrayList<String> list;
    public final ImageBrowserActivity activity;

    public static final void onBackClick(ImageBrowserActivity activity, View it) {
        activity.finish();
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
        // True only when the key returned by instantiateItem is this same view.
        return !(object instanceof View) ? false : Intrinsics.areEqual(view, object);
    }

    @Override
    @NotNull
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        try {
            String url = this.list.get(position);
            PhotoView photoView = new PhotoView(this.activity);
            container.addView(photoView);
            // centerCrop scales the image to fill the page and crops the overflow.
            Glide.with(this.activity).load(url).centerCrop().into(photoView);

            // Set again each time a page is built, replacing the previous listener with an
            // identical one.
            container.setOnClickListener(it -> onBackClick(this.activity, it));
            photoView.setOnClickListener(it -> onPhotoClick(this.activity, it));
            // Captures this page's url, so the save targets the image that was long-pressed.
            photoView.setOnLongClickListener(it -> onPhotoLongClick(this.activity, url, it));
            return photoView;
        } catch (Exception e) {
            SdkLogger.log("ImageBrowserActivity", Intrinsics.stringPlus("发生异常了：", e.getMessage()));
            // On failure the message is logged and the container itself is returned as the page
            // key.
            return container;
        }
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object obj) {
        if (obj instanceof View) {
            View view = (View)obj;
            container.removeView(view);
        }

    }

    @Override
    public int getCount() {
        // The activity finishes before building an adapter for an empty list, so this is at least
        // 1.
        return this.list.size();
    }

    public ImageBrowserAdapter(ArrayList<String> list, ImageBrowserActivity activity) {
        super();
        this.list = list;
        this.activity = activity;
    }

    public static final void onPhotoClick(ImageBrowserActivity activity, View it) {
        activity.finish();
    }

    public static final boolean onPhotoLongClick(ImageBrowserActivity activity, String url, View it) {
        activity.requestStoragePermission(url);
        // Returning true consumes the long press, so Android does not also fire the tap listener
        // that would close the browser.
        return true;
    }
}
