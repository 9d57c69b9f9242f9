/*
 * Copies bytes from an InputStream to an OutputStream, or chars from a Reader to a Writer, in
 * fixed-size chunks, and drains a stream into a byte array or a String. Every path ends in one of
 * two read/write loops; the other methods only pick a 4096-element buffer or narrow the long count
 * to int. No method here closes the streams it is given, so the caller keeps ownership of them.
 */
package app.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

public class IOUtils {
    /**
     * Bytes are decoded with the charset that CharsetUtils.toCharset returns, and the
     * InputStreamReader is left open along with the stream.
     */
    public static void copyToWriter(InputStream inputStream, Writer writer, Charset charset) throws IOException {
        copyReader(new InputStreamReader(inputStream, CharsetUtils.toCharset(charset)), writer);
    }

    public static long copyStreamWithBuffer(InputStream input, OutputStream output, byte[] buffer) throws IOException {
        int cc;
        long count = 0;
        // Loops until read returns -1: a 5000-byte stream with a 4096 buffer writes 4096 then 904
        // and returns 5000. The buffer must be non-empty, since read on a zero-length array
        // returns 0, never -1.
        while (-1 != (cc = input.read(buffer))) {
            output.write(buffer, 0, cc);
            count += cc;
        }
        return count;
    }

    public static long copyReaderWithBuffer(Reader input, Writer output, char[] buffer) throws IOException {
        int cc;
        long count = 0;
        while (-1 != (cc = input.read(buffer))) {
            output.write(buffer, 0, cc);
            count += cc;
        }
        return count;
    }

    public static byte[] readStreamBytes(InputStream inputStream) throws IOException {
        final ByteArrayOutputStream storage = new ByteArrayOutputStream();
        copyStream(inputStream, storage);
        return storage.toByteArray();
    }

    public static String readStreamToString(InputStream inputStream, Charset charset) throws IOException {
        StringBuilderWriter w = new StringBuilderWriter();
        copyToWriter(inputStream, w, charset);
        return w.toString();
    }

    public static int copyStream(InputStream input, OutputStream output) throws IOException {
        long count = copyStreamBuffered(input, output);
        // The whole stream has already been copied by now; -1 only signals that the count no
        // longer fits an int.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static int copyReader(Reader input, Writer output) throws IOException {
        long count = copyReaderBuffered(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyStreamWithBufferSize(InputStream input, OutputStream output, int bufferSize) throws IOException {
        return copyStreamWithBuffer(input, output, new byte[bufferSize]);
    }

    public static long copyStreamBuffered(InputStream input, OutputStream output) throws IOException {
        return copyStreamWithBufferSize(input, output, 4096);
    }

    public static long copyReaderBuffered(Reader input, Writer output) throws IOException {
        return copyReaderWithBuffer(input, output, new char[4096]);
    }
}
