package app.login;

/** What ends when a login flow has given its answer, such as the screen that asked for it. */
public interface LoginLifecycle {
    void finish();
}
