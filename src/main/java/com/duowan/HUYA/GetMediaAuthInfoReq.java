/*
 * Holds one optional UserId as a JCE struct field at tag 0; readFrom decodes it using a shared
 * static UserId as the type prototype, writeTo encodes it only when present, and equality compares
 * only that field.
 */
package com.duowan.HUYA;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class GetMediaAuthInfoReq extends JceStruct implements Cloneable {
    public UserId tId = null;

    public GetMediaAuthInfoReq() {
        setTId(null);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.display((JceStruct) this.tId, "tId");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || GetMediaAuthInfoReq.class != obj.getClass()) {
            return false;
        }
        GetMediaAuthInfoReq getMediaAuthInfoReq = (GetMediaAuthInfoReq) obj;
        return JceUtil.equals(this.tId, getMediaAuthInfoReq.tId);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // The prototype is created once on first read and then shared by every instance of this
        // class.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // Passing false marks tag 0 as optional, so a stream without it is not treated as an
        // error.
        setTId((UserId) jceInputStream.read(cache_tId, 0, false));
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // A null tId is skipped, so the encoded message then carries no tag 0.
        if (this.tId != null) {
            jceOutputStream.write((JceStruct) this.tId, 0);
        }
    }

    public GetMediaAuthInfoReq(UserId userId) {
        setTId(userId);
    }

    public String className() {
        return "HUYA.GetMediaAuthInfoReq";
    }

    public Object clone() {
        try {
            // The copy is shallow: both objects share the same UserId.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public static UserId cache_tId;

    public String fullClassName() {
        return "com.duowan.HUYA.GetMediaAuthInfoReq";
    }

    public UserId getTId() {
        return this.tId;
    }

    /**
     * Every instance hashes to 0, which stays consistent with equals.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            return 0;
        }
    }

    public void setTId(UserId userId) {
        this.tId = userId;
    }
}
