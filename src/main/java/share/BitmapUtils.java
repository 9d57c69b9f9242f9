/*
 * Turns views into bitmaps and bitmaps into shareable images. A capture can come from a
 * RecyclerView's items rendered one by one, from a view measured at a given width, or from a view
 * as it is laid out now. concatBitmaps stacks bitmaps vertically, scaling narrower ones with
 * scaleBitmap. saveBitmap writes a PNG into the cache, and uploadImage chains it with an upload;
 * both report a path or address, or "" on failure, through a string callback.
 */
package share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.http.ApiResponse;
import app.listener.StringCallback;
import base.AppContextHolder;
import upload.ApiUrls;
import upload.UploadManager;

public class BitmapUtils {

    //截取的最大项数，如果 count_itemCount < 0 则全部保留
    public static Bitmap captureRecyclerView(RecyclerView recyclerView, int count_itemCount) {
        Bitmap bitmap = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            // Clamps the count to the adapter size: with 10 items, -1 and 15 both become 10, while
            // 3 stays 3.
            if (count_itemCount < 0) {
                count_itemCount = adapter.getItemCount();
            }
            if (count_itemCount >= adapter.getItemCount()) {
                count_itemCount = adapter.getItemCount();
            }
            int h = 0;
            Bitmap mBitmap = null;
            Paint paint = new Paint();
            // Get the max memory of the runtime in KB
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // init maxSize
            int maxSize = maxMemory / 8;

            // Bitmap cache using bitmap
            LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(maxSize);
            for (int i = 0; i < count_itemCount; i++) {
                // Each item gets a fresh holder, bound and laid out off screen at the list's exact
                // width with an unlimited height, so its full height is measured.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                holder.itemView.measure(
                        View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                mBitmap = holder.itemView.getDrawingCache();
                // Items whose drawing cache is null are left out and add no height.
                if (mBitmap != null) {
                    bitmapCache.put(String.valueOf(i), mBitmap);
                    // The summed heights of the cached items become the height of the output bitmap.
                    h += holder.itemView.getMeasuredHeight();
                }
            }
            // The output is the list's measured width by the summed item heights.
            bitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable = recyclerView.getBackground();
            // Only a plain color background is painted; any other background leaves the canvas
            // transparent.
            if (bgDrawable instanceof ColorDrawable) {
                ColorDrawable lp = (ColorDrawable) bgDrawable;
                int color = lp.getColor();
                canvas.drawColor(color);
            }
            h = 0;
            for (int i = 0; i < count_itemCount; i++) {
                mBitmap = bitmapCache.get(String.valueOf(i));
                // Entries missing from the cache, whether never stored or evicted, are skipped,
                // and the next item is drawn where this one would have gone.
                if (mBitmap == null) {
                    continue;
                }
                canvas.drawBitmap(mBitmap, 0f, h, paint);
                h += mBitmap.getHeight();
                mBitmap.recycle();
            }
        }
        return bitmap;
    }

    public static Bitmap concatBitmaps(List<Bitmap> bitmapList) {
        int w = 0;
        int h = 0;
        boolean flag = false;
        // Finds the widest bitmap; flag turns true once a width differs from an earlier one. For
        // widths 100, 200, 100, w ends at 200 and flag is true.
        for (Bitmap bitmap : bitmapList) {
            if (w != bitmap.getWidth()) {
                if (w != 0) {
                    flag = true;
                }
                if (w < bitmap.getWidth()) {
                    w = bitmap.getWidth();
                }
            }
        }

        for (Bitmap bitmap : bitmapList) {
            if (flag) {
                // When widths differ, every height is scaled to width w with integer division: a
                // 100x50 bitmap with w 200 adds 200*50/100 = 100.
                h += w * bitmap.getHeight() / bitmap.getWidth();
            } else {
                h += bitmap.getHeight();
            }
        }

        Bitmap bitmap = null;
        // An empty list, or bitmaps with no size, leave w or h at 0, and the result is null.
        if (w != 0 && h != 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            h = 0;
            for (int i = 0; i < bitmapList.size(); i++) {
                if (flag) {
                    if (w != bitmapList.get(i).getWidth()) {
                        Bitmap bit = scaleBitmap(bitmapList.get(i), w, w * bitmapList.get(i).getHeight() / bitmapList.get(i).getWidth());
                        canvas.drawBitmap(bit, 0f, h, null);
                        h += w * bitmapList.get(i).getHeight() / bitmapList.get(i).getWidth();
                        bit.recycle();
                    } else {
                        canvas.drawBitmap(bitmapList.get(i), 0f, h, null);
                        h += bitmapList.get(i).getHeight();
                    }
                } else {
                    canvas.drawBitmap(bitmapList.get(i), 0f, h, null);
                    h += bitmapList.get(i).getHeight();
                }
                // Every input bitmap is recycled after it is drawn, as is each scaled copy, so
                // callers must not use them afterwards.
                bitmapList.get(i).recycle();
            }
        }
        return bitmap;
    }

    //最大化截图,需要在UI线程中进行截图
    public static Bitmap captureView(View v, int width) {
        // The measure below uses the exact width and an unspecified height, so the layout covers
        // the whole content rather than only what fits on screen.
        Bitmap bm = null;
        //最大化
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap drawingCache = v.getDrawingCache();
        if (drawingCache != null && !drawingCache.isRecycled()) {
            // The result is copied out of the drawing cache before the cache is destroyed below.
            bm = Bitmap.createBitmap(drawingCache);
            bm.copy(Bitmap.Config.ARGB_8888, true);
        }
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return bm;
    }

    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        // Width and height get separate factors, so the aspect ratio can change; 100x50 to 200x100
        // gives 2.0 on both axes.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /** The view as it is laid out now, drawn into a bitmap; null when it has no size. */
    public static Bitmap captureView(View v) {
        if (v.getWidth() <= 0 || v.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The whole content of a scrolling view (its first child), not only the part on screen. */
    public static Bitmap captureView(View v, String name) {
        // Any ViewGroup with children is captured by its first child alone; other views and empty
        // groups are captured themselves.
        if (v instanceof android.view.ViewGroup && ((android.view.ViewGroup) v).getChildCount() > 0) {
            return captureView(((android.view.ViewGroup) v).getChildAt(0));
        }
        return captureView(v);
    }

    public static Bitmap createBitmapFromView(View v) {
        return captureView(v);
    }

    /** Writes the bitmap as a PNG in the app's cache and hands back its path, or "" when that fails. */
    public static void saveBitmap(Bitmap bitmap, StringCallback<String> callback) {
        // Files go to a share folder in the cache directory, named by the current time in
        // milliseconds.
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "share");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".png");
        // The callback runs before this method returns, with the path on success or "" if opening
        // or writing the file throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            callback.onResult(file.getAbsolutePath());
        } catch (Exception e) {
            callback.onResult("");
        }
    }

    /** Saves the bitmap and uploads it as an image; hands back its address, or "" when that fails. */
    public static void uploadImage(Bitmap bitmap, final StringCallback<String> callback) {
        saveBitmap(bitmap, path -> {
            // A failed save ends here with "" and no upload.
            if (path.isEmpty()) {
                callback.onResult("");
                return;
            }
            BeanImage image = new BeanImage();
            image.setUrl(path);
            ArrayList<BeanImage> images = new ArrayList<>();
            images.add(image);
            // Each upload outcome ends in one callback: the first image's url for a list, the
            // result's url for a single success, and "" for an error, a raw response, an empty
            // list or a null result.
            UploadManager.getInstanceLazy().getValue().uploadImages(BeanImage.class, ApiUrls.imageUploadUrl, images,
                    new UploadManager.UploadCallback<BeanImage>() {
                        @Override
                        public void error(String msg) {
                            callback.onResult("");
                        }

                        @Override
                        public void onList(ArrayList<BeanImage> results) {
                            callback.onResult(results.isEmpty() ? "" : results.get(0).getUrl());
                        }

                        @Override
                        public void onSuccess(BeanImage result) {
                            callback.onResult(result == null ? "" : result.getUrl());
                        }

                        @Override
                        public void onResult(ApiResponse result) {
                            callback.onResult("");
                        }
                    });
        });
    }

}
