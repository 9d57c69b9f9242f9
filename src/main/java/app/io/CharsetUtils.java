package app.io;

import java.nio.charset.Charset;

/** The charset to decode with: the given one, or the platform's default when none is given. */
public final class CharsetUtils {
    private CharsetUtils() {
    }

    public static Charset toCharset(Charset charset) {
        return charset == null ? Charset.defaultCharset() : charset;
    }
}
