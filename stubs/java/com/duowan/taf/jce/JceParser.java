// Stand-in for the TAF JCE codec (com.duowan.taf.jce) that the live-streaming SDK bundles: decodes bytes
// into a struct.
package com.duowan.taf.jce;

public final class JceParser {
    private JceParser() {
    }

    /** Null when the bytes are missing or don't decode. */
    public static <T extends JceStruct> T parseJce(byte[] data, T struct) {
        if (data == null) {
            return null;
        }
        try {
            struct.readFrom(new JceInputStream(data));
            return struct;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
