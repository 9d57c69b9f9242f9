// Stand-in for the live-streaming SDK's WUP packet: a request or answer naming a servant and a
// function, with its body, written with the JCE codec stand-in.
package com.duowan.jce.wup;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;

public class UniPacket {
    private String servantName = "";
    private String funcName = "";
    private byte[] body = new byte[0];

    public String getServantName() {
        return servantName;
    }

    public String getFuncName() {
        return funcName;
    }

    public byte[] encode() {
        JceOutputStream os = new JceOutputStream();
        os.write(servantName, 0);
        os.write(funcName, 1);
        os.write(body, 2);
        return os.toByteArray();
    }

    public void decode(byte[] data) {
        JceInputStream is = new JceInputStream(data);
        servantName = is.readString(0, true);
        funcName = is.readString(1, true);
        body = is.read(body, 2, false);
    }
}
