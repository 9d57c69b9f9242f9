package base;

/** A callback of the account screens that takes and returns nothing. */
public interface Callback2 {
    void call();
}
