/*
 * Holds fixed string resource ids for the login tip and title.
 */
package app.sytarex;

public final class StringIds {
    public static final int tipRes;
    public static final int titleRes;

    static {
        tipRes = 2131821410;
        titleRes = 2131821447;
    }
}
