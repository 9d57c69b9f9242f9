// Stand-in for the live-streaming SDK's log files: the SDK's log folder is "log" in the app's files;
// the log asked for is the newest file there written between the two times.
package com.duowan.live.one.util;

import com.duowan.auk.ArkValue;

import java.io.File;

public final class LogUtils {
    private LogUtils() {
    }

    /** Null when there is no such file. */
    public static File getLogByTime(String fbId, long beginTime, long endTime, boolean isReload) {
        if (ArkValue.gContext == null) {
            return null;
        }
        File[] files = new File(ArkValue.gContext.getFilesDir(), "log").listFiles();
        File found = null;
        if (files != null) {
            for (File file : files) {
                long time = file.lastModified();
                if (file.isFile() && time >= beginTime && time <= endTime
                        && (found == null || time > found.lastModified())) {
                    found = file;
                }
            }
        }
        return found;
    }
}
