// Stand-in for the TAF JCE codec (com.duowan.taf.jce) that the live-streaming SDK bundles: reads the
// fields JceOutputStream writes, finding each by its tag and skipping the ones not asked for.
package com.duowan.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class JceInputStream {
    private ByteBuffer buf = ByteBuffer.allocate(0);
    private int type;
    private int tag;

    public JceInputStream() {
    }

    public JceInputStream(byte[] data) {
        warp(data);
    }

    public void warp(byte[] data) {
        buf = ByteBuffer.wrap(data);
    }

    private void readHead() {
        int b = buf.get() & 0xFF;
        type = b & 0x0F;
        tag = b >> 4;
        if (tag == 15) {
            tag = buf.get() & 0xFF;
        }
    }

    /** Moves to the field with this tag; leaves the position before a later tag or the end of a struct. */
    private boolean skipTo(int wanted, boolean required) {
        while (buf.hasRemaining()) {
            int pos = buf.position();
            readHead();
            if (type == JceStruct.STRUCT_END || tag > wanted) {
                buf.position(pos);
                break;
            }
            if (tag == wanted) {
                return true;
            }
            skipValue(type);
        }
        if (required) {
            // A missing required field throws IllegalStateException in this stub, whereas the
            // library throws its own decode exception.
            throw new IllegalStateException("require field not exist, tag: " + wanted);
        }
        return false;
    }

    private void skipValue(int t) {
        switch (t) {
            case JceStruct.BYTE: buf.position(buf.position() + 1); break;
            case JceStruct.SHORT: buf.position(buf.position() + 2); break;
            case JceStruct.INT: case JceStruct.FLOAT: buf.position(buf.position() + 4); break;
            case JceStruct.LONG: case JceStruct.DOUBLE: buf.position(buf.position() + 8); break;
            case JceStruct.STRING1: buf.position(buf.position() + (buf.get() & 0xFF)); break;
            case JceStruct.STRING4: buf.position(buf.position() + buf.getInt()); break;
            case JceStruct.LIST: {
                long n = number();
                for (long i = 0; i < n; i++) {
                    readHead();
                    skipValue(type);
                }
                break;
            }
            case JceStruct.MAP: {
                long n = number();
                for (long i = 0; i < 2 * n; i++) {
                    readHead();
                    skipValue(type);
                }
                break;
            }
            case JceStruct.STRUCT_BEGIN: skipStruct(); break;
            case JceStruct.SIMPLE_LIST: {
                readHead();
                buf.position(buf.position() + (int) number());
                break;
            }
            case JceStruct.ZERO_TAG: case JceStruct.STRUCT_END: break;
            default: throw new IllegalStateException("bad type " + t);
        }
    }

    private void skipStruct() {
        do {
            readHead();
            skipValue(type);
        } while (type != JceStruct.STRUCT_END);
    }

    /** Reads a whole number field whose head was just read. */
    private long value() {
        switch (type) {
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.BYTE: return buf.get();
            case JceStruct.SHORT: return buf.getShort();
            case JceStruct.INT: return buf.getInt();
            case JceStruct.LONG: return buf.getLong();
            default: throw new IllegalStateException("type mismatch, not a number: " + type);
        }
    }

    /** A number field with its own head, as list sizes are written. */
    private long number() {
        readHead();
        return value();
    }

    private String string() {
        int len;
        if (type == JceStruct.STRING1) {
            len = buf.get() & 0xFF;
        } else if (type == JceStruct.STRING4) {
            len = buf.getInt();
        } else {
            throw new IllegalStateException("type mismatch, not a string: " + type);
        }
        byte[] b = new byte[len];
        buf.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private JceStruct struct(JceStruct proto) {
        if (type != JceStruct.STRUCT_BEGIN) {
            throw new IllegalStateException("type mismatch, not a struct: " + type);
        }
        JceStruct s;
        try {
            s = proto.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        s.readFrom(this);
        skipStruct();
        return s;
    }

    private Object element(Object proto) {
        readHead();
        if (proto instanceof String) {
            return string();
        } else if (proto instanceof JceStruct) {
            return struct((JceStruct) proto);
        } else if (proto instanceof Integer) {
            return (int) value();
        }
        // Any other template is read as a whole number in this stub. A Float template meets a
        // FLOAT field and throws, and a Boolean template comes back as a Long, whereas the library
        // returns each template's own type.
        return value();
    }

    public long read(long def, int tag, boolean required) {
        return skipTo(tag, required) ? value() : def;
    }

    public int read(int def, int tag, boolean required) {
        // A LONG field is cut to its low 32 bits in this stub, whereas the library's int read
        // rejects a LONG field as a type mismatch.
        return skipTo(tag, required) ? (int) value() : def;
    }

    public String readString(int tag, boolean required) {
        return skipTo(tag, required) ? string() : null;
    }

    /** Bytes written as a simple list; def when the field is absent. */
    public byte[] read(byte[] def, int tag, boolean required) {
        if (!skipTo(tag, required)) {
            return def;
        }
        if (type != JceStruct.SIMPLE_LIST) {
            throw new IllegalStateException("type mismatch, not bytes: " + type);
        }
        readHead();
        byte[] b = new byte[(int) number()];
        buf.get(b);
        return b;
    }

    public JceStruct read(JceStruct proto, int tag, boolean required) {
        return skipTo(tag, required) ? struct(proto) : null;
    }

    /** Lists are read after the template's first element; a string template reads a string. */
    public <T> Object read(T proto, int tag, boolean required) {
        if (!skipTo(tag, required)) {
            return null;
        }
        if (proto instanceof String) {
            return string();
        }
        if (proto instanceof List) {
            if (type != JceStruct.LIST) {
                throw new IllegalStateException("type mismatch, not a list: " + type);
            }
            Object elementProto = ((List<?>) proto).get(0);
            long n = number();
            List<Object> list = new ArrayList<>();
            for (long i = 0; i < n; i++) {
                list.add(element(elementProto));
            }
            return list;
        }
        // In this stub any template other than String and List throws, whereas the library's
        // generic read also takes numbers, maps, arrays and structs.
        throw new IllegalArgumentException("read: " + proto);
    }
}
