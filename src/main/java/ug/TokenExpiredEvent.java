package ug;

/**
 * Posted on the EventBus when publishing a post finds the community token expired; the saved
 * account has been cleared by then.
 */
public final class TokenExpiredEvent {

    private TokenExpiredEvent() {
    }

    public static TokenExpiredEvent create() {
        return new TokenExpiredEvent();
    }
}
