package captcha;

/** What a captcha or a code is asked for. */
public enum CaptchaType {
    LOGIN, REGISTER, FINDPWD, BIND_MOBILE, COMPLETE_INFO
}
