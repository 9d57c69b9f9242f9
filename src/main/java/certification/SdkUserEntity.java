/*
 * Plain holder for one stored user row, passed between UserSession and the user table, with every
 * field starting null.
 */
package certification;

/**
 * 用户实体（从数据库加载的数据）
 */
public class SdkUserEntity {
    public String qid = null;
    public String secPhoneNumber = null;
    /**
     * Holds the whole decrypted Q/T cookie string; UserSession never fills qToken or tToken.
     */
    public String qtCookie = null;
    public String qToken = null;
    public String tToken = null;
    public String account = null;
    public String platform = null;
    public String platformUrl = null;

    @Override
    public String toString() {
        return "SdkUserEntity{" +
                "qid='" + qid + '\'' +
                ", platfrom='" + platform + '\'' +
                ", platformUrl='" + platformUrl + '\'' +
                ", sec_phone_number='" + secPhoneNumber + '\'' +
                ", qt='" + qtCookie + '\'' +
                ", q='" + qToken + '\'' +
                ", t='" + tToken + '\'' +
                ", account='" + account + '\'' +
                '}';
    }
}
