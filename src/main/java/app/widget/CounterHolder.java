/*
 * Holds one shared static int, starting at zero, read through getValue.
 */
package app.widget;

public final class CounterHolder {
    public static int value = 0;

    public static final int getValue() {
        return value;
    }
}
