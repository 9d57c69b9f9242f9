/*
 * Creates one shared HttpProxyCacheServer on the first getCache call and returns it on every later
 * call, ignoring the contexts passed then. The cache holds up to 512 * 1024 * 1024 = 536,870,912
 * bytes in a video folder under the external cache directory. Creating it also sets the cache log
 * level to verbose.
 */
package app.video;

import android.content.Context;
import android.util.Log;

import java.io.File;

import app.util2.CacheLogConfig;

import com.danikula.videocache.HttpProxyCacheServer;

public class VideoCacheManager {
    public static HttpProxyCacheServer cacheInstance;

    public static HttpProxyCacheServer createCache(final Context context) {
        CacheLogConfig.setLogLevel(Log.VERBOSE);
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(512 * 1024 * 1024)
                .cacheDirectory(new File(context.getExternalCacheDir() + File.separator + "video")).build();
    }

    public static HttpProxyCacheServer getCache(final Context context) {
        return cacheInstance == null ? (cacheInstance = createCache(context)) : cacheInstance;
    }
}
