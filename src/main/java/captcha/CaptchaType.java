package captcha;

public class CaptchaType {
}
