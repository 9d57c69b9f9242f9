package auth;

public class CuAuthTask {
}
