package ui;

import java.io.File;

import app.util2.AppUtils;

/** The size of a file as text ("1.5MB"). */
public final class FileSizeUtils {
    private FileSizeUtils() {
    }

    public static String formatFileSize(String path) {
        File file = new File(path);
        return AppUtils.formatSize(file.exists() ? file.length() : 0);
    }
}
