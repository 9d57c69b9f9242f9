// Stand-in for the live-streaming SDK's JCE struct HUYA.UserId (the user a request is made for):
// the fields callers set, written and read with the JCE codec stand-in.
package com.duowan.HUYA;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class UserId extends JceStruct implements Cloneable {
    public long lUid = 0L;
    public String sGuid = "";
    public String sToken = "";
    public String sHuYaUA = "";
    public int iTokenType = 0;

    public void setLUid(long lUid) {
        this.lUid = lUid;
    }

    public long getLUid() {
        return lUid;
    }

    public void setSGuid(String sGuid) {
        this.sGuid = sGuid;
    }

    public void setSToken(String sToken) {
        this.sToken = sToken;
    }

    public void setSHuYaUA(String sHuYaUA) {
        this.sHuYaUA = sHuYaUA;
    }

    public void setITokenType(int iTokenType) {
        this.iTokenType = iTokenType;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(lUid, 0);
        if (sGuid != null) {
            os.write(sGuid, 1);
        }
        if (sToken != null) {
            os.write(sToken, 2);
        }
        if (sHuYaUA != null) {
            os.write(sHuYaUA, 3);
        }
        os.write(iTokenType, 4);
    }

    @Override
    public void readFrom(JceInputStream is) {
        lUid = is.read(lUid, 0, false);
        sGuid = is.readString(1, false);
        sToken = is.readString(2, false);
        sHuYaUA = is.readString(3, false);
        iTokenType = is.read(iTokenType, 4, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        new JceDisplayer(sb, level).display(lUid, "lUid").display(sGuid, "sGuid").display(sToken, "sToken")
                .display(sHuYaUA, "sHuYaUA").display(iTokenType, "iTokenType");
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserId)) {
            return false;
        }
        UserId u = (UserId) o;
        return JceUtil.equals(lUid, u.lUid) && JceUtil.equals(sGuid, u.sGuid) && JceUtil.equals(sToken, u.sToken)
                && JceUtil.equals(sHuYaUA, u.sHuYaUA) && JceUtil.equals(iTokenType, u.iTokenType);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{lUid, sGuid, sToken, sHuYaUA, iTokenType});
    }
}
