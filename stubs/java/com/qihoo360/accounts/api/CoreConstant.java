package com.qihoo360.accounts.api;

/** Stand-in for the account SDK core, which can't be had: the values its requests carry. */
public final class CoreConstant {
    public static final String DEFAULT_USERINFO_FIELDS = "qid,username,nickname,loginemail,head_pic,mobile";
    public static final String PARAM_Q = "Q";
    public static final String PARAM_T = "T";

    private CoreConstant() {
    }

    /** Whether the server checks that the account behind a number exists before it sends a code. */
    public static final class SmsCondition {
        public static final String CONDITION_NOT_CHECK_ACCOUNT = "0";
        public static final String CONDITION_ACCOUNT_EXIST = "1";
        public static final String CONDITION_ACCOUNT_NOT_EXIST = "2";
    }

    /** The same for email codes. */
    public static final class EmsCondition {
        public static final String CONDITION_NOT_CHECK_ACCOUNT = "0";
        public static final String CONDITION_ACCOUNT_EXIST = "1";
        public static final String CONDITION_ACCOUNT_NOT_EXIST = "2";
    }

    /** What a code is sent for. */
    public static final class SmsScene {
        public static final String SMS_SCENE_LOGIN = "login";
        public static final String SMS_SCENE_REG = "reg";
        public static final String SMS_SCENE_FINDPWD = "findpwd";
        public static final String SMS_SCENE_BIND_MOBILE = "bind";
        public static final String SMS_SCENE_BIND_OAUTH_MOBILE = "bindoauth";
        public static final String SMS_SCENE_MODIFY_MOBILE = "modify";
    }

    /** The login type the server is told for each OAuth platform. */
    public static final class LoginType {
        public static final String LOGIN_TYPE_THIRDAPP_SINA = "1201";
        public static final String LOGIN_TYPE_THIRDAPP_QQ = "1202";
        public static final String LOGIN_TYPE_THIRDAPP_WEIXIN = "1203";
        public static final String LOGIN_TYPE_THIRDAPP_ALIPAY = "1204";
        public static final String LOGIN_TYPE_THIRDAPP_DOUYIN = "1205";
        public static final String LOGIN_TYPE_THIRDAPP_FACEBOOK = "1206";
        public static final String LOGIN_TYPE_THIRDAPP_GOOGLE = "1207";
        public static final String LOGIN_TYPE_THIRDAPP_WCLIENT = "1208";
    }

    public static final class HeadType {
        public static final String DEFAULT = "s";
    }

    public static final class SecType {
        public static final String DEFAULT = "bool";
    }

    /** How QucRpc hands on an answer: the whole object, one field as text, or success alone. */
    public static final class ResponseDataType {
        public static final int RESPONSE_JSONOBJECT = 0;
        public static final int RESPONSE_STRING = 1;
        public static final int RESPONSE_BOOL = 2;
    }
}
