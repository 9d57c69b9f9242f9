// Stand-in for the live-streaming SDK's JCE struct HUYA.WSUNVerifyReq (a signal unverify request):
// the user it is made for.
package com.dallevex.hysignal.jce;

import com.duowan.HUYA.UserId;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class WSUNVerifyReq extends JceStruct {
    public UserId tId = null;

    public void setTId(UserId tId) {
        this.tId = tId;
    }

    public UserId getTId() {
        return tId;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (tId != null) {
            os.write(tId, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        tId = (UserId) is.read(new UserId(), 0, false);
    }
}
