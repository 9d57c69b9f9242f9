/*
 * Wraps a single message string as a JCE struct: readFrom fills it from tag 0, and writeTo sends
 * it at the same tag only when it is not null.
 */
package com.duowan.HUYA;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class LiveAnnouncementSettingRsp extends JceStruct implements Cloneable {

    public String sMessage = "";

    public LiveAnnouncementSettingRsp() {
        // Passes the field's own default through the setter, so a new instance starts with an
        // empty message rather than null.
        setSMessage(this.sMessage);
    }

    public LiveAnnouncementSettingRsp(String sMessage) {
        setSMessage(sMessage);
    }

    public String className() {
        return "HUYA.LiveAnnouncementSettingRsp";
    }

    public Object clone() {
        try {
            // Object.clone makes a shallow copy, so the copy shares the same String instance.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
        jceDisplayer.display(this.sMessage, "sMessage");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || LiveAnnouncementSettingRsp.class != o.getClass()) {
            return false;
        }
        return JceUtil.equals(this.sMessage, ((LiveAnnouncementSettingRsp) o).sMessage);
    }

    public String fullClassName() {
        return "com.duowan.HUYA.LiveAnnouncementSettingRsp";
    }

    public String getSMessage() {
        return this.sMessage;
    }

    /**
     * The thrown exception is caught at once, so this always returns 0, and objects that equals
     * treats as equal get the same hash.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            return 0;
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Reads tag 0 as optional, the same tag writeTo uses.
        setSMessage(jceInputStream.readString(0, false));
    }

    public void setSMessage(String sMessage) {
        this.sMessage = sMessage;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // A null message is left out of the output, so readers see the field as absent.
        if (this.sMessage != null) {
            jceOutputStream.write(this.sMessage, 0);
        }
    }
}
