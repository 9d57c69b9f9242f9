/*
 * Collects everything written into the public builder, so toString returns all text written so
 * far. close and flush do nothing, so the writer still accepts writes after close.
 */
package app.io;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable {
    private static final long serialVersionUID = -146927496096066153L;
    public final StringBuilder builder;

    public StringBuilderWriter() {
        this.builder = new StringBuilder();
    }

    @Override
    public void write(String strValue) {
        // A null String is skipped instead of being appended as text.
        if (strValue != null) {
            builder.append(strValue);
        }
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        // A null array is ignored; off and len go straight to StringBuilder, which checks their
        // range.
        if (cbuf != null) {
            builder.append(cbuf, off, len);
        }
    }

    @Override
    public Writer append(char ch) {
        builder.append(ch);
        return this;
    }

    @Override
    public Writer append(CharSequence chSequence) {
        builder.append(chSequence);
        return this;
    }

    @Override
    public Writer append(CharSequence chSequence, int start, int end) {
        builder.append(chSequence, start, end);
        return this;
    }

    @Override
    public void close() { }

    @Override
    public void flush() { }

    @Override
    public String toString() {
        return builder.toString();
    }
}
