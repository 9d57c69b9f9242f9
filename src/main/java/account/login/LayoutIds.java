/*
 * Holds one int layout id constant, set in a static initializer.
 */
package account.login;

/** 布局文件Id常量类。 */
public final class LayoutIds {

    public static final int layoutId;

    static {
        layoutId = 2131558854;
    }

}
