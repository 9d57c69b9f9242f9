/*
 * Loads images into ImageViews through Glide. Each public load method checks the view and builds a
 * request with request, which sets the size override and the placeholder. It then adds its own
 * transform and passes the result to show. show sets or clears the grey filter from the view's tag
 * before starting the load. The loader keeps no state, so the one shared instance serves every
 * caller. loadFileRoundedCorners alone starts from a Context, with no size or placeholder.
 */
package com.qihoo.wargame.utils;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qihoo.wg.wotbox.an.R;

import java.io.File;

/**
 * The app's image loading, over Glide: a url, file path or drawable id into an ImageView, sized
 * when a width and height are given (-1 leaves the size to the view), with an optional
 * placeholder. A view tagged {@link #GRAYSCALE} under R.id.grayscale shows the image in grey.
 */
public class SmartImageLoader {
    public static final String NORMAL_IMG = "normal_img";
    public static final String GRAYSCALE = "grayscale";

    private static final SmartImageLoader INSTANCE = new SmartImageLoader();

    public static SmartImageLoader getInstance() {
        return INSTANCE;
    }

    private RequestBuilder<android.graphics.drawable.Drawable> request(ImageView view, Object source, int width,
                                                                       int height, int placeholder) {
        RequestBuilder<android.graphics.drawable.Drawable> builder = Glide.with(view).load(source);
        // Both sides must be positive: a -1 or 0 in either leaves the size to Glide and the view,
        // so 200 by -1 loads unsized.
        if (width > 0 && height > 0) {
            builder = builder.override(width, height);
        }
        if (placeholder > 0) {
            // The same drawable shows while loading and on failure; 0 sets neither.
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        return builder;
    }

    private void show(ImageView view, RequestBuilder<android.graphics.drawable.Drawable> builder) {
        // The filter is cleared when the tag is absent because a filter stays on an ImageView: a
        // view shown grey once would otherwise stay grey after its tag is removed.
        if (GRAYSCALE.equals(view.getTag(R.id.grayscale))) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 maps each colour to its grey level.
            matrix.setSaturation(0);
            view.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            view.clearColorFilter();
        }
        builder.into(view);
    }

    public void load(ImageView view, Object source, int width, int height) {
        load(view, source, width, height, 0);
    }

    public void load(ImageView view, Object source, int width, int height, int placeholder) {
        if (view == null) {
            return;
        }
        show(view, request(view, source, width, height, placeholder));
    }

    public void loadCenterInside(ImageView view, Object source, int width, int height, int placeholder) {
        if (view == null) {
            return;
        }
        show(view, request(view, source, width, height, placeholder).transform(new CenterInside()));
    }

    /** Rounded corners of radius pixels; a radius of 0 or less makes a circle. */
    public void loadRound(ImageView view, Object source, int width, int height, int radius) {
        loadRound(view, source, width, height, radius, 0);
    }

    public void loadRound(ImageView view, Object source, int width, int height, int radius, int placeholder) {
        if (view == null) {
            return;
        }
        RequestBuilder<android.graphics.drawable.Drawable> builder = request(view, source, width, height, placeholder);
        // CenterCrop runs first so the corners are cut from the image already filling the view's
        // bounds.
        builder = radius > 0 ? builder.transform(new CenterCrop(), new RoundedCorners(radius))
                : builder.transform(new CircleCrop());
        show(view, builder);
    }

    /** A local image file, cropped to the view, with rounded corners when radius is above 0. */
    public void loadFileRoundedCorners(Context context, ImageView view, String path, int radius, boolean circle) {
        // path is checked because new File(null) throws a NullPointerException.
        if (view == null || path == null) {
            return;
        }
        RequestBuilder<android.graphics.drawable.Drawable> builder = Glide.with(context).load(new File(path));
        // circle takes precedence over radius: true with radius 12 gives only a CircleCrop; false
        // with radius 0 only crops.
        if (circle) {
            builder = builder.transform(new CircleCrop());
        } else if (radius > 0) {
            builder = builder.transform(new CenterCrop(), new RoundedCorners(radius));
        } else {
            builder = builder.transform(new CenterCrop());
        }
        show(view, builder);
    }
}
