/*
 * Exposes the lowercased device model and manufacturer, plus MD5 hashes of the Android ID, each
 * computed on first request and then cached in a static field. All three getters hash the same
 * value from readAndroidId, which asks an SDK for the ID and ignores its ContentResolver argument.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;

import com.duowan.live.one.util.Md5Util;
import com.qihoo360.ld.sdk.LDSdk;

@SuppressLint("DefaultLocale")
public class DeviceIds {
    public static final String deviceModel = Build.MODEL.toLowerCase();
    public static final String deviceManufacturer = Build.MANUFACTURER.toLowerCase();

    public static String androidIdMd5;

    public static String imeiMd5;

    public static String deviceIdMd5;

    public static String getAndroidIdMd5(Context context) {
        if (androidIdMd5 == null) {
            androidIdMd5 = Md5Util.md5(readAndroidId(context.getContentResolver()));
        }

        return androidIdMd5;
    }


    /**
     * Unlike the other two getters, a null context is accepted here and just returns the cached
     * value, which stays null until a call that has a context.
     */
    public static String getImeiMd5(Context context) {
        if (imeiMd5 == null && context != null) {
            imeiMd5 = Md5Util.md5(readAndroidId(context.getContentResolver()));
        }
        new StringBuilder().append("getAndroidImeiMd5: ").append(imeiMd5);


        return imeiMd5;
    }

    public static String getDeviceIdMd5(Context context) {
        if (deviceIdMd5 == null) {
            deviceIdMd5 = Md5Util.md5(readAndroidId(context.getContentResolver()));
        }

        return deviceIdMd5;
    }


    public static String readAndroidId(ContentResolver cr) {
        String id = "";

       id = LDSdk.getAndroidId();

        return id;
    }

}
