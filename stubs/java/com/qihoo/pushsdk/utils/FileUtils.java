/*
 * Stand-in for the push SDK's file helper (com.qihoo.pushsdk.utils.FileUtils, part of the QPush
 * SDK, which can't be had): the members the app calls, on java.io.File.
 */
package com.qihoo.pushsdk.utils;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean makeDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean IsFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static boolean deleteDirectory(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
