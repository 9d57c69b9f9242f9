package util;

public class PasswordValidator {
}
