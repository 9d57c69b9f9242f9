package lib.image.loader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point for loading an image into a view: ImageLoader.with(context).load(url).into(view).
 */
public class ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
