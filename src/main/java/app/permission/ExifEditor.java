/*
 * Stamps the current time into an image file's EXIF DateTime tag, and does so only when both the
 * storage read and the storage write permissions are granted. If either is missing, it returns
 * without opening the file. Read and save failures are logged and end the call.
 */
package app.permission;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.exifinterface.media.ExifInterface;

import app.checker.PermissionChecker;

import app.specs.PermissionSpecs;

import app.util2.SdkLogger;

import app.model.PermissionItem;

public class ExifEditor {
    /**
     * This field is static and is reassigned on every updateDateTime call, so it holds the
     * interface for the most recently opened file.
     */
    public static ExifInterface exifInterface = null;
    public ExifEditor() {

    }
    public static void updateDateTime(Context context,String path) {
        List<PermissionItem> permissions = new ArrayList<>();
        permissions.add(PermissionSpecs.readStorage());
        permissions.add(PermissionSpecs.writeStorage());

        if (!PermissionChecker.hasPermissions(context, permissions)) return;

        SdkLogger.logDebug("ModifyExif","需要修改的图片的路径是："+path);

        // The pattern gives the colon-separated date form used by the EXIF DateTime tag, with
        // 24-hour time.
        Format f = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.CHINA);
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            Log.e("Mine", "cannot read exif", e);
            return;
        }
        String formatted = f.format(System.currentTimeMillis());
        exifInterface.setAttribute("DateTime",formatted);
        try {
            // The file changes only here. If saving throws, the error is logged and the new tag
            // stays only in memory.
            exifInterface.saveAttributes();
        } catch (IOException e) {
            Log.e("Mine", "cannot save exif", e);
        }


    }
}
