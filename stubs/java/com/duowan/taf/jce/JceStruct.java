// Stand-in for the TAF JCE codec (com.duowan.taf.jce) that the live-streaming SDK bundles: the base of
// the tagged binary structs. Members the structs call only.
package com.duowan.taf.jce;

public abstract class JceStruct implements java.io.Serializable {
    // Field types of the tag/type/value format written by JceOutputStream and read by JceInputStream.
    static final int BYTE = 0, SHORT = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING1 = 6,
            STRING4 = 7, MAP = 8, LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11, ZERO_TAG = 12, SIMPLE_LIST = 13;

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    public void display(StringBuilder sb, int level) {
    }

    public byte[] toByteArray() {
        JceOutputStream os = new JceOutputStream();
        writeTo(os);
        return os.toByteArray();
    }
}
