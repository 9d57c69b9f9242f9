// Stand-in for the live-streaming SDK's JCE struct HUYA.WSUNVerifyRsp (the answer to an unverify
// request): its message.
package com.dallevex.hysignal.jce;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class WSUNVerifyRsp extends JceStruct {
    public String sMsg = "";

    public String getSMsg() {
        return sMsg;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (sMsg != null) {
            os.write(sMsg, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        sMsg = is.readString(0, false);
    }
}
