/*
 * A JCE message that carries one optional list of group ID strings at tag 0, and can also be sent
 * through an Android Parcel. writeTo encodes the list, and readFrom decodes it with the help of a
 * static template list shared by all instances. For parceling, writeToParcel JCE-encodes the whole
 * struct into one byte array. CREATOR decodes that array into a fresh instance through readFrom.
 */
package com.dallevex.hysignal.jce;

import android.os.Parcel;
import android.os.Parcelable;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class WSExitP2P extends JceStruct implements Cloneable, Parcelable {
    /**
     * Shared by all instances; it is created on the first readFrom and then reused.
     */
    public static ArrayList<String> cache_vGroupId;
    public ArrayList<String> vGroupId = null;

    public WSExitP2P() {
        setVGroupId(null);
    }

    public WSExitP2P(ArrayList<String> vGroupId) {
        setVGroupId(vGroupId);
    }

    public String className() {
        return "HUYA.WSExitP2P";
    }

    public String fullClassName() {
        return "com.duowan.HUYA.WSExitP2P";
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // A null list is not written at all, so a reader finds tag 0 absent.
        if (this.vGroupId != null) {
            jceOutputStream.write(this.vGroupId, 0);
        }
    }

    public void display(StringBuilder sb, int level) {
        new JceDisplayer(sb, level).display(this.vGroupId, "vGroupId");
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Template list telling the stream which element type to decode
        if (cache_vGroupId == null) {
            cache_vGroupId = new ArrayList<>();
            // The empty string's value is never used; only its type matters to the stream.
            cache_vGroupId.add("");
        }
        // The false flag marks tag 0 as optional, so a message without the list still decodes.
        setVGroupId((ArrayList) jceInputStream.read(cache_vGroupId, 0, false));
    }

    public Object clone() {
        try {
            // Object.clone makes a shallow copy, so the clone shares the same vGroupId list.
            return (WSExitP2P) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        JceOutputStream jceOutputStream = new JceOutputStream();
        writeTo(jceOutputStream);
        // The parcel holds only the JCE bytes, so parcel and wire encodings match.
        parcel.writeByteArray(jceOutputStream.toByteArray());
    }

    public static final Creator<WSExitP2P> CREATOR = new Creator<WSExitP2P>() {
        public WSExitP2P createFromParcel(Parcel parcel) {
            byte[] bytes = parcel.createByteArray();
            JceInputStream jceInputStream = new JceInputStream();
            jceInputStream.warp(bytes);
            // The no-arg constructor leaves the list null until readFrom sets it.
            WSExitP2P exitP2P = new WSExitP2P();
            exitP2P.readFrom(jceInputStream);
            return exitP2P;
        }

        public WSExitP2P[] newArray(int size) {
            return new WSExitP2P[size];
        }
    };

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Equality depends only on vGroupId.
        return JceUtil.equals(this.vGroupId, ((WSExitP2P) obj).vGroupId);
    }

    public int hashCode() {
        // The hash comes from the same single field that equals compares.
        return java.util.Arrays.hashCode(new int[]{JceUtil.hashCode(this.vGroupId)});
    }

    public ArrayList<String> getVGroupId() {
        return this.vGroupId;
    }

    public void setVGroupId(ArrayList<String> vGroupId) {
        // Stores the caller's list reference without copying it.
        this.vGroupId = vGroupId;
    }
}
