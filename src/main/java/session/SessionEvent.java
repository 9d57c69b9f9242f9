package session;

/**
 * What happened to the community session. Expired is posted on the EventBus when the server says
 * the community token is no longer valid; the saved account is cleared at the same time, so the
 * next token refresh binds a new one.
 */
public abstract class SessionEvent {

    private SessionEvent() {
    }

    public static final class Expired extends SessionEvent {
        private Expired() {
        }

        public static Expired create() {
            return new Expired();
        }
    }
}
