package app.util2;

import java.io.Closeable;
import java.util.zip.ZipFile;

/** Closing of streams and zip files that may be null, ignoring errors on close. */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeZipQuietly(ZipFile zip) {
        closeQuietly(zip);
    }
}
