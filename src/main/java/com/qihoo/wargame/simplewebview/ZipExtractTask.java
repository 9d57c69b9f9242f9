/*
 * Unpacks a downloaded archive into the DownloadCallback's unzipDir on the worker thread started
 * by DownloadCallback.onSuccess. It then reports the result to the page through
 * JavaScriptInject.makeDownInfoFor and webviewLoadUrl, using the callback's callbackId. It prefers
 * the callback's zipPath and falls back to the path the downloader reported. Before any file is
 * written, checkEntries verifies that every entry's canonical path stays inside the destination. A
 * missing file or any I/O error is reported with code -2.
 */
package com.qihoo.wargame.simplewebview;

import com.qihoo.pushsdk.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.util2.ZipUtils;

public class ZipExtractTask implements Runnable{


    public final DownloadCallback downloadCallback;
    public final String filePath;

    public ZipExtractTask(DownloadCallback downloadCallback, String filePath){
        this.downloadCallback = downloadCallback;
        this.filePath = filePath;
    }

    @Override
    public void run(){
        // usePath is the path sent back in reports. It switches to filePath only when zipPath is
        // missing and filePath exists.
        String usePath = downloadCallback.zipPath;
        try {
            File zipFile = new File(usePath);
            if (!zipFile.exists()) {
                zipFile = new File(filePath);
                if (!zipFile.exists()) {
                     // Neither file exists, so -2 is reported with the zipPath in the message and
                     // the task stops.
                     String  asResult = JavaScriptInject.makeDownInfoFor(
                            downloadCallback.inject,
                            -2,
                            "zip file not exists:" + usePath,
                            downloadCallback.callbackId,
                             DownloadCallback.getDownloadedBytes(downloadCallback),
                             DownloadCallback.getDownloadedBytes(downloadCallback), 100, 0L, usePath, 3);
                    downloadCallback.inject.webviewLoadUrl(asResult);
                    return;
                }
                usePath = filePath;
            }
            // The destination is created first so that its canonical path can be resolved and
            // extraction has a target.
            FileUtils.makeDir(downloadCallback.unzipDir);
            // Every entry is checked before ZipUtils.unzip runs, so one bad entry stops the task
            // before any file is extracted.
            checkEntries(zipFile, downloadCallback.unzipDir);
            ZipUtils.unzip(zipFile, downloadCallback.unzipDir);
            String url = JavaScriptInject.makeDownInfoFor(
                   downloadCallback.inject, 0, "",
                    downloadCallback.callbackId,
                    DownloadCallback.getDownloadedBytes(downloadCallback),
                    DownloadCallback.getDownloadedBytes(downloadCallback), 100, 0L, usePath, 4);
            downloadCallback.inject.webviewLoadUrl(url);

        } catch (IOException e) {
            // Errors from checkEntries, including the invalid-entry message, are reported here
            // with code -2.
            String  ehResult = JavaScriptInject.makeDownInfoFor(
                    downloadCallback.inject,
                    -2,
                    e.toString(),
                     downloadCallback.callbackId,
                     DownloadCallback.getDownloadedBytes(downloadCallback),
                     DownloadCallback.getDownloadedBytes(downloadCallback), 100, 0L, usePath, 3);
            downloadCallback.inject.webviewLoadUrl(ehResult);
        }
    }

    private static void checkEntries(File zipFile, String destDir) throws IOException {
        String base = new File(destDir).getCanonicalPath();
        // The prefix has a trailing separator so that a sibling directory such as "/data/out2"
        // does not count as inside "/data/out". An entry "../x" under base "/data/out" resolves to
        // "/data/x", fails both tests and throws.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String target = new File(base, name).getCanonicalPath();
                // An entry that resolves to the base itself, such as "./", is allowed.
                if (!target.equals(base) && !target.startsWith(prefix)) {
                    throw new IOException("invalid zip entry: " + name);
                }
            }
        }
    }
}
