package util;

public class PhoneValidator {
}
