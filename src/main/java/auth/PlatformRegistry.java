package auth;

public class PlatformRegistry {
}
