package auth;

public class AuthTaskListener {
}
