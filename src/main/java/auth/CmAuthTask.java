package auth;

public class CmAuthTask {
}
