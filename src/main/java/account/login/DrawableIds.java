/*
 * Holds the background resource id that showPage applies to non-full-page views.
 */
package account.login;

public final class DrawableIds {

    public static final int backgroundResId;

    static {
        backgroundResId = 2131231608;
    }

}
