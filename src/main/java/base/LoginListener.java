package base;

public class LoginListener {
}
