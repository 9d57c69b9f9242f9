// Stand-in for the live-streaming SDK's image loader hook: it keeps the loader the app hands it; the
// stand-in player loads no images itself.
package com.dallevex.live.utils.image;

import android.content.Context;

public class ImageLoaderProxy {
    private static final ImageLoaderProxy INSTANCE = new ImageLoaderProxy();
    private Object imageLoader;
    private Context context;

    public static ImageLoaderProxy getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(Object imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
