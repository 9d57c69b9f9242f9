// Stand-in for the TAF JCE codec (com.duowan.taf.jce) that the live-streaming SDK bundles: writes a
// struct's fields as indented "name: value" lines.
package com.duowan.taf.jce;

import java.util.Collection;

public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private void name(String fieldName) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
    }

    public JceDisplayer display(long v, String fieldName) {
        name(fieldName);
        sb.append(v).append('\n');
        return this;
    }

    public JceDisplayer display(String v, String fieldName) {
        name(fieldName);
        sb.append(v == null ? "null" : v).append('\n');
        return this;
    }

    public JceDisplayer display(JceStruct v, String fieldName) {
        name(fieldName);
        if (v == null) {
            sb.append("null\n");
        } else {
            sb.append("{\n");
            v.display(sb, level + 1);
            name(null);
            sb.append("}\n");
        }
        return this;
    }

    public JceDisplayer display(Collection<?> v, String fieldName) {
        name(fieldName);
        if (v == null) {
            sb.append("null\n");
        } else {
            sb.append(v.size()).append(", [\n");
            for (Object o : v) {
                if (o instanceof JceStruct) {
                    new JceDisplayer(sb, level + 1).display((JceStruct) o, null);
                } else {
                    // In this stub each element that is not a struct is shown as its
                    // String.valueOf text, so nested lists and arrays are not expanded as the
                    // library's displayer expands them.
                    new JceDisplayer(sb, level + 1).display(String.valueOf(o), null);
                }
            }
            name(null);
            sb.append("]\n");
        }
        return this;
    }
}
