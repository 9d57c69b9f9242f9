package util;

public class PasswordEncryptor {
}
