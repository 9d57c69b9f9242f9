// Stand-in for the TAF JCE codec (com.duowan.taf.jce) that the live-streaming SDK bundles: writes each
// field as a head (tag and type) and its value, numbers in the fewest bytes, big-endian.
package com.duowan.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class JceOutputStream {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void head(int type, int tag) {
        if (tag < 15) {
            out.write(tag << 4 | type);
        } else {
            out.write(0xF0 | type);
            out.write(tag);
        }
    }

    private void bytes(long v, int n) {
        for (int i = n - 1; i >= 0; i--) {
            out.write((int) (v >> (8 * i)));
        }
    }

    public void write(long v, int tag) {
        if (v == 0) {
            head(JceStruct.ZERO_TAG, tag);
        } else if (v == (byte) v) {
            head(JceStruct.BYTE, tag);
            bytes(v, 1);
        } else if (v == (short) v) {
            head(JceStruct.SHORT, tag);
            bytes(v, 2);
        } else if (v == (int) v) {
            head(JceStruct.INT, tag);
            bytes(v, 4);
        } else {
            head(JceStruct.LONG, tag);
            bytes(v, 8);
        }
    }

    public void write(String s, int tag) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        if (b.length < 256) {
            head(JceStruct.STRING1, tag);
            bytes(b.length, 1);
        } else {
            head(JceStruct.STRING4, tag);
            bytes(b.length, 4);
        }
        out.write(b, 0, b.length);
    }

    public void write(byte[] b, int tag) {
        head(JceStruct.SIMPLE_LIST, tag);
        head(JceStruct.BYTE, 0);
        write(b.length, 0);
        out.write(b, 0, b.length);
    }

    public void write(JceStruct s, int tag) {
        head(JceStruct.STRUCT_BEGIN, tag);
        s.writeTo(this);
        head(JceStruct.STRUCT_END, 0);
    }

    public void write(Collection<?> list, int tag) {
        head(JceStruct.LIST, tag);
        write(list.size(), 0);
        for (Object o : list) {
            if (o instanceof String) {
                write((String) o, 0);
            } else if (o instanceof JceStruct) {
                write((JceStruct) o, 0);
            } else if (o instanceof Number) {
                // Any Number, a Float or Double too, is cut to a whole number in this stub,
                // whereas the library writes Float and Double elements as FLOAT and DOUBLE fields.
                write(((Number) o).longValue(), 0);
            } else {
                // In this stub a Boolean, map or array element throws here, whereas the library
                // writes those element types.
                throw new IllegalArgumentException("write list element: " + o);
            }
        }
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
