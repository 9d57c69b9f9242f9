package session;

/**
 * The last one-tap pre-login: the token it got, the carrier it came from, and whether it went
 * through the Mob service rather than the carrier's own.
 */
public final class LoginSession {
    public static String token;
    public static String carrier;
    public static boolean mobLogin;

    private LoginSession() {
    }
}
