package auth;

public class LoginPlatform {
}
