/*
 * Copies all bytes from an input stream to an output stream through a fixed buffer, flushing at
 * the end but closing neither stream.
 */
package app.util2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    public static void copyStreamBuffered(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buf = new byte[bufferSize];
        int l;
        // A read of -1 ends the copy; a bufferSize of 0 copies nothing.
        while ((l = in.read(buf)) > 0) {
            out.write(buf, 0, l);
        }
        out.flush();
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        copyStreamBuffered(in, out, 1024);
    }
}
