/*
 * Carries one string as a Jce-serialized response: writeTo emits it under tag 0 and readFrom reads
 * the same tag back, so a written message reads into an equal struct. The display, equals and
 * clone methods all work on that single field.
 */
package com.duowan.HUYA;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class TransMsgToViewerRsp extends JceStruct implements Cloneable {
    public String sMessage;

    public TransMsgToViewerRsp() {
        this.sMessage = "";
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // The false flag reads tag 0 as optional, matching writeTo, which can omit it.
        this.sMessage = jceInputStream.readString(0, false);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null message is skipped entirely, so the stream then holds no tag 0.
        if (this.sMessage != null) {
            jceOutputStream.write(this.sMessage, 0);
        }
    }

    public TransMsgToViewerRsp(String sMessage) {
        this.sMessage = "";
        // The empty default is overwritten at once, so passing null leaves sMessage null.
        this.sMessage = sMessage;
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void display(StringBuilder sb, int level) {
        new JceDisplayer(sb, level).display(this.sMessage, "sMessage");
    }

    @Override // com.duowan.taf.jce.JceStruct
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != TransMsgToViewerRsp.class) {
            return false;
        }
        TransMsgToViewerRsp transMsgToViewerRsp = (TransMsgToViewerRsp) obj;
        return JceUtil.equals(this.sMessage, transMsgToViewerRsp.sMessage);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public Object clone() {
        try {
            // The clone shares the same String object with the original.
            return (TransMsgToViewerRsp) super.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable, and this
            // class does.
            return null;
        }
    }

    @Override // com.duowan.taf.jce.JceStruct
    public int hashCode() {
        // No key fields are defined, so every instance hashes to 0.
        try {
            // The exception is caught on the next line and never reaches the caller.
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            return 0;
        }
    }

    public String className() {
        // The short name, without the Java package prefix that fullClassName adds.
        return "HUYA.TransMsgToViewerRsp";
    }

    public String fullClassName() {
        return "com.duowan.HUYA.TransMsgToViewerRsp";
    }
}
