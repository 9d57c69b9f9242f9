/*
 * Holds a list of group ID strings as a Jce struct that is stored under tag 0. writeTo emits the
 * list only when it is non-null, and readFrom decodes it back using a static template list that is
 * built on the first read. equals and display both work on that one list, and clone makes a
 * shallow copy.
 */
package com.dallevex.hysignal.jce;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class WSRegisterGroupReq extends JceStruct implements Cloneable {
    /**
     * Shared by all instances and created lazily in readFrom, where it only serves as the
     * element-type template for decoding.
     */
    public static ArrayList<String> cache_vGroupId;
    public ArrayList<String> vGroupId = null;

    public WSRegisterGroupReq() {
        this.setVGroupId(this.vGroupId);
    }

    @Override
    public void display(final StringBuilder sb, final int level) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.display(this.vGroupId, "vGroupId");
    }

    @Override
    public boolean equals(final Object o) {
        // Equality depends on vGroupId alone, so two requests holding equal lists compare equal.
        return this == o || (o != null && WSRegisterGroupReq.class == o.getClass() && JceUtil.equals(this.vGroupId, ((WSRegisterGroupReq) o).vGroupId));
    }

    @Override
    public int hashCode() {
        try {
            // The exception is caught at once, so every instance hashes to 0.
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        // A one-element template list tells the stream which element type to decode
        if (WSRegisterGroupReq.cache_vGroupId == null) {
            (WSRegisterGroupReq.cache_vGroupId = new ArrayList<String>()).add("");
        }
        // Tag 0 matches writeTo, and false marks the field as not required.
        this.setVGroupId((ArrayList) jceInputStream.read(WSRegisterGroupReq.cache_vGroupId, 0, false));
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // A null list is skipped, so the stream then carries no tag 0.
        if (this.vGroupId != null) {
            jceOutputStream.write(this.vGroupId, 0);
        }
    }

    public WSRegisterGroupReq(final ArrayList<String> setVGroupId) {
        this.setVGroupId(setVGroupId);
    }

    public String className() {
        return "HUYA.WSRegisterGroupReq";
    }

    @Override
    public Object clone() {
        Object clone = null;
        try {
            // Object.clone copies fields shallowly, so the copy shares the same vGroupId list
            // object.
            clone = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return clone;
    }

    public String fullClassName() {
        return "com.duowan.HUYA.WSRegisterGroupReq";
    }

    public ArrayList<String> getVGroupId() {
        return this.vGroupId;
    }

    public void setVGroupId(final ArrayList<String> vGroupId) {
        this.vGroupId = vGroupId;
    }
}
