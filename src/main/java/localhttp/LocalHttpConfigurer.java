/*
 * Configures the AndServer web layer when it calls onConfig. Files under Html3DCache's base
 * directory are served as a static website. Multipart uploads are capped and spooled into a folder
 * under the cache directory.
 */
package localhttp;

import android.content.Context;

import java.io.File;

import app.util2.SdkLogger;
import app.webcache.Html3DCache;
import com.yanzhenjie.andserver.framework.config.Multipart;
import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.StorageWebsite;

/**
 * 本地HTTP配置器
 */
public class LocalHttpConfigurer implements WebConfig {
    @Override
    public void onConfig(Context ctx, Delegate builder) {
        String path = Html3DCache.getInstance().getBaseDir();
        SdkLogger.logWarning("tag_lh", "LocalHttpConfig StorageWebsite path=" + path);
        builder.addWebsite(new StorageWebsite(path));
        // 0x8000000 is 134,217,728 bytes (128 MiB). It caps each uploaded file and the in-memory
        // buffer, while all files together are capped at 1 GiB.
        int sz_128M = 0x8000000;
        int sz_1G = 1024 * 1024 * 1024;
        builder.setMultipart(Multipart.newBuilder()
                .allFileMaxSize(sz_1G)
                .fileMaxSize(sz_128M)
                .maxInMemorySize(sz_128M)
                .uploadTempDir(new File(Html3DCache.getInstance().getCacheDir(), "_local_http_upload_cache_"))
                .build());
    }
}
