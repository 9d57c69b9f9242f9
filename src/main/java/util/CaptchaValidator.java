package util;

public class CaptchaValidator {
}
