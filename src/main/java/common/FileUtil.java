package common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files of the statistics code, under "qdas/" in the app's private or external files.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static String getLocalBaseDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/qdas/";
    }

    /**
     * The external files folder when there is one, else the private one.
     */
    public static String getBaseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir == null ? getLocalBaseDir(context) : dir.getAbsolutePath() + "/qdas/";
    }

    /**
     * Free bytes where the statistics files are kept.
     */
    public static long getFreeSpace() {
        return ReportConfig.getContext().getFilesDir().getUsableSpace();
    }

    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
        file.delete();
    }

    public static void deletePath(String path) {
        deleteFile(new File(path));
    }

    /**
     * Appends the records of from to those of to, so each keeps its own line.
     */
    public static void merge(String from, String to) throws IOException {
        File target = new File(to);
        byte[] data = Files.readAllBytes(new File(from).toPath());
        boolean newline = target.length() > 0;
        try (OutputStream out = new FileOutputStream(target, true)) {
            if (newline) {
                out.write('\n');
            }
            out.write(data);
        }
    }

    public static void move(String from, String to) throws IOException {
        File target = new File(to);
        target.getParentFile().mkdirs();
        if (!new File(from).renameTo(target)) {
            Files.copy(new File(from).toPath(), target.toPath());
        }
    }

    public static String readText(File file) throws IOException {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    public static void writeText(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
