package com.qihoo.wargame.usercenter.login;

import androidx.annotation.Keep;

/**
 * The user's real-name certification as the profile server answers it: the user's qid, the
 * status, and the page where the user certifies. identitStr is the status as last cached.
 */
@Keep
public class UserCertification {
    public static final String STATUS_CERTIFIED = "status_identify_success";

    public String qid;
    public String status;
    public String realname_link;
    public String identitStr;

    public boolean alreadyCertification() {
        return STATUS_CERTIFIED.equals(status);
    }
}
