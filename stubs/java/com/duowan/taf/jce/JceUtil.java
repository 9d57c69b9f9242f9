// Stand-in for the TAF JCE codec (com.duowan.taf.jce) that the live-streaming SDK bundles: the field
// comparisons the structs' equals and hashCode use.
package com.duowan.taf.jce;

public final class JceUtil {
    private JceUtil() {
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int hashCode(Object o) {
        return o == null ? 0 : o.hashCode();
    }
}
