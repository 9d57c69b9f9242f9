/*
 * Reports a file download's progress, failure and completion to the web page. Each report is built
 * by JavaScriptInject.makeDownInfoFor, tagged with the caller's callbackId, and loaded through
 * inject.webviewLoadUrl. The fields keep the latest counts, percent and speed, so every report
 * carries the most recent numbers even when its event lacks some of them. If unzipDir is empty,
 * success is reported at once. Otherwise the directory is cleared and the file goes to a
 * ZipExtractTask on a new thread, which sends the final report itself.
 */
package com.qihoo.wargame.simplewebview;

import android.text.TextUtils;

import com.qihoo.pushsdk.utils.FileUtils;

import java.io.IOException;

import okhttp3.Call;

import app.util2.SdkLogger;

import upload.FileDownloader;

 public class DownloadCallback implements FileDownloader.DownloadCallback {

    public final JavaScriptInject inject;
    public final String unzipDir;
    public final String callbackId;
    public final String zipPath;
    /**
     * These hold the last reported values. They are written separately: percent comes only from
     * onProgress and speed only from onDownloadSpeed, and all start at 0.
     */
    public long downloadedBytes;
    public long totalBytes;
    public int percent;
    public long speed;


    public DownloadCallback(JavaScriptInject inject, String unzipToDir, String callbackId, String zipPath) {
        this.inject = inject;
        this.unzipDir = unzipToDir;
        this.callbackId = callbackId;
        this.zipPath = zipPath;
        this.downloadedBytes = 0;
        this.totalBytes = 0;
        this.percent = 0;
        this.speed = 0;
    }

    @Override
    public void onDownloadSpeed(long downloadedBytes, long totalBytes, long speed) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.speed = speed;
        // Speed events carry no percent, so the last onProgress value is sent; it is 0 if no
        // onProgress has arrived yet.
        String asResult = JavaScriptInject.makeDownInfoFor(inject, 0, "", callbackId, downloadedBytes, totalBytes, this.percent, speed, zipPath, 1);
        inject.webviewLoadUrl(asResult);
    }

    @Override
    public void onFailure(IOException e) {
        SdkLogger.logDebug("fw_js", "downloadFile onFailure, IOException=" + e.toString());
        // A failure reports code -1 with the exception text plus whatever progress was last
        // recorded.
        String asResult = JavaScriptInject.makeDownInfoFor(inject, -1, e.toString(), callbackId, downloadedBytes, totalBytes, this.percent, speed, zipPath, 3);
        inject.webviewLoadUrl(asResult);
    }

    @Override
    public void onProgress(Call call, long bytesWritten, long totalBytes, int percent) {
        this.downloadedBytes = bytesWritten;
        this.totalBytes = totalBytes;
        this.percent = percent;
        SdkLogger.logDebug("fw_js", "downloadFile onProgress, percent=" + percent);
        String asResult = JavaScriptInject.makeDownInfoFor(inject, 0, "", callbackId, downloadedBytes, this.totalBytes, this.percent, speed, zipPath, 1);
        inject.webviewLoadUrl(asResult);
    }

    @Override
    public void onSuccess(String filePath) {
        SdkLogger.logDebug("fw_js", "downloadFile onSuccess, filePath=" + filePath);
        if (TextUtils.isEmpty(unzipDir)) {
            // 不需要解压，直接返回结果
            String asResult = JavaScriptInject.makeDownInfoFor(inject, 0, "", callbackId, downloadedBytes, downloadedBytes, 100, 0L, zipPath, 4);
            inject.webviewLoadUrl(asResult);
        } else {
            // 需要解压到指定目录
            try {
                // Clearing the old directory keeps stale files from an earlier extraction out. A
                // failed delete is ignored and extraction still runs.
                FileUtils.deleteDirectory(unzipDir);
            } catch (Throwable e) {
            }
            try {
                // Extraction runs off the callback thread. ZipExtractTask reads zipPath, unzipDir,
                // callbackId and inject from this object and sends the last report itself.
                new Thread(new ZipExtractTask(this, filePath)).start();
            } catch (Throwable e) {
                SdkLogger.logError("createDownloadCallback", "onSuccess Throwable=" + e.toString());
            }
        }
    }



    /**
     * Static accessor that ZipExtractTask uses to read the last downloaded byte count.
     */
    public static long getDownloadedBytes(DownloadCallback downloadCallback) {
        return downloadCallback.downloadedBytes;
    }
}
