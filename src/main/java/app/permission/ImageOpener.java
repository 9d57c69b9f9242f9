package app.permission;

import android.app.Activity;
import android.content.Context;

import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.utils.DownloadFileUtils;

import java.util.ArrayList;

import app.jump.AppJumper;

/** Saves pictures into the phone's gallery, and opens one picture in the image browser. */
public final class ImageOpener {

    private ImageOpener() {
    }

    /**
     * Copies a local file, a content Uri or a downloaded http(s) URL into the gallery, off the main
     * thread; the listener gets, on the main thread, the saved picture's path, or null when it failed.
     */
    public static void saveToAlbum(Context context, String path, String mimeType, OnCallbackListener<String> listener) {
        DownloadFileUtils.saveLocalFile(context, path, mimeType, listener);
    }

    public static void saveImage(Context context, String url, String mimeType, OnCallbackListener<String> listener) {
        saveToAlbum(context, url, mimeType, listener);
    }

    public static void openImage(String url, Activity activity) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        AppJumper.openImageBrowser(activity, urls, 0);
    }
}
