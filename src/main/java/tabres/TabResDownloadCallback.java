/*
 * Download callback for the tab resource zip that handles success and failure the same way. On the
 * shared thread pool it tries to extract the resources, switches to built-in resources when
 * extraction reports false, then broadcasts the bottom tab update event. Progress and speed
 * reports are ignored.
 */
package tabres;

import java.io.IOException;

import base.EventBus;

import okhttp3.Call;

import org.jetbrains.annotations.Nullable;

import app.util2.SdkLogger;
import app.util2.ThreadPoolHolder;

import upload.FileDownloader;

public final class TabResDownloadCallback implements FileDownloader.DownloadCallback {
    @Override
    public void onProgress(@Nullable Call call, long loadingLength, long fileLength, int percent) {
    }

    @Override
    public void onFailure(@Nullable IOException e) {
        // Extraction still runs after a failed download, because an already extracted folder for
        // the same version makes it report success.
        SdkLogger.logDebug("TabResConfigHelper", "onFailure: 下载动画资源失败:" + (e != null ? e.getMessage() : null));
        ThreadPoolHolder.getPool().execute(() -> {
            // 解压
            TabResHelper.setUseDefaultRes(!TabResHelper.unzipTabResFor(TabResHelper.instance));
            SdkLogger.logDebug("TabResConfigHelper", "unzipTabResFile: 解压结束---------");
            // 通知底部 tab 资源已更新
            EventBus.post("ACTION_UPDATE_BOTTOM_TAB_RES", null);
        });
    }

    @Override
    public void onDownloadSpeed(long downloadSpeed, long currentProgress, long totalBytes) {
    }

    @Override
    public void onSuccess(@Nullable String filePath) {
        SdkLogger.logDebug("TabResConfigHelper", "onSuccess: 下载成功,下载后的路径是：" + filePath);
        ThreadPoolHolder.getPool().execute(() -> {
            // 解压
            TabResHelper.setUseDefaultRes(!TabResHelper.unzipTabResFor(TabResHelper.instance));
            SdkLogger.logDebug("TabResConfigHelper", "unzipTabResFile: 解压结束---------");
            // 通知底部 tab 资源已更新
            EventBus.post("ACTION_UPDATE_BOTTOM_TAB_RES", null);
        });
    }
}
