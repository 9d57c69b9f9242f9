package auth;

public class SinaAuthTask {
}
