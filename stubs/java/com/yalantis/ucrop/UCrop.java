/*
 * Crops without a screen. The picture is loaded through the engine, or decoded here when no engine
 * is set, then cut to the largest centred part with the aspect ratio. It is written as JPEG, and
 * the result is posted to the fragment.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for uCrop (the lucksiege fork, not served). It has no crop screen: start() loads the
 * picture through the image engine (or decodes it itself), cuts the largest centred part with the
 * chosen aspect ratio, writes it to the destination as JPEG and hands the result to the
 * fragment's onActivityResult the way the crop screen would (output Uri and size, or
 * RESULT_ERROR with the error).
 */
public class UCrop {
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = "com.yalantis.ucrop.ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = "com.yalantis.ucrop.ImageHeight";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Uri source;
    private final Uri destination;
    private Options options = new Options();
    private UCropImageEngine imageEngine;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * The dataSource list is ignored here, so only the one source picture is cropped.
     */
    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    public void setImageEngine(UCropImageEngine engine) {
        this.imageEngine = engine;
    }

    /**
     * Unlike uCrop, which opens its crop activity for the fragment's result, this cuts the picture
     * itself. The answer is posted to the main thread and reaches onActivityResult only while the
     * fragment is still added.
     */
    public void start(Context context, Fragment fragment, int requestCode) {
        Context app = context.getApplicationContext();
        if (imageEngine != null) {
            imageEngine.loadImage(app, source, 2048, 2048, bitmap -> crop(app, fragment, requestCode, bitmap));
            return;
        }
        Bitmap bitmap = null;
        try (InputStream in = app.getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        crop(app, fragment, requestCode, bitmap);
    }

    private void crop(Context context, Fragment fragment, int requestCode, Bitmap bitmap) {
        Intent data = new Intent();
        int resultCode;
        try {
            if (bitmap == null) {
                throw new IllegalStateException("cannot load " + source);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (options.aspectRatioX > 0 && options.aspectRatioY > 0) {
                float ratio = options.aspectRatioX / options.aspectRatioY;
                if (width > height * ratio) {
                    width = Math.round(height * ratio);
                } else {
                    height = Math.round(width / ratio);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            try (OutputStream out = context.getContentResolver().openOutputStream(destination)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, options.compressQuality, out);
            }
            data.putExtra(EXTRA_OUTPUT_URI, destination)
                    .putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, width)
                    .putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, height);
            resultCode = Activity.RESULT_OK;
        } catch (Exception e) {
            data.putExtra(EXTRA_ERROR, e);
            resultCode = RESULT_ERROR;
        }
        int code = resultCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fragment.isAdded()) {
                fragment.onActivityResult(requestCode, code, data);
            }
        });
    }

    /**
     * The crop settings. Only the aspect ratio and the JPEG quality change the result here; the
     * others style the crop screen, which this stand-in doesn't have, and are kept as given.
     */
    public static class Options {
        float aspectRatioX;
        float aspectRatioY;
        /**
         * Unlike uCrop, whose quality can be set with setCompressionQuality, the quality is fixed
         * at 90 here.
         */
        final int compressQuality = 90;
        boolean cropDragSmoothToCenter;
        boolean darkStatusBarBlack;
        boolean forbidSkipMultipleCrop;
        boolean circleDimmedLayer;
        boolean freeStyleCropEnabled;
        boolean hideBottomControls;
        float maxScaleMultiplier;
        boolean showCropFrame;
        boolean showCropGrid;
        int statusBarColor;
        int toolbarColor;
        int toolbarWidgetColor;

        public void withAspectRatio(float x, float y) {
            aspectRatioX = x;
            aspectRatioY = y;
        }

        public void isCropDragSmoothToCenter(boolean smooth) {
            cropDragSmoothToCenter = smooth;
        }

        public void isDarkStatusBarBlack(boolean dark) {
            darkStatusBarBlack = dark;
        }

        public void isForbidSkipMultipleCrop(boolean forbid) {
            forbidSkipMultipleCrop = forbid;
        }

        public void setCircleDimmedLayer(boolean circle) {
            circleDimmedLayer = circle;
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            freeStyleCropEnabled = enabled;
        }

        public void setHideBottomControls(boolean hide) {
            hideBottomControls = hide;
        }

        public void setMaxScaleMultiplier(float multiplier) {
            maxScaleMultiplier = multiplier;
        }

        public void setShowCropFrame(boolean show) {
            showCropFrame = show;
        }

        public void setShowCropGrid(boolean show) {
            showCropGrid = show;
        }

        public void setStatusBarColor(int color) {
            statusBarColor = color;
        }

        public void setToolbarColor(int color) {
            toolbarColor = color;
        }

        public void setToolbarWidgetColor(int color) {
            toolbarWidgetColor = color;
        }
    }
}
