/*
 * Holds two int text id constants, set in a static initializer.
 */
package account.login;

public final class TextIds {

    public static final int titleTextId;
    public static final int messageTextId;

    static {
        titleTextId = 2131100482;
        messageTextId = 2131100483;
    }

}
