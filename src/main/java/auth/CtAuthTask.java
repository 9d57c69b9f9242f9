package auth;

public class CtAuthTask {
}
