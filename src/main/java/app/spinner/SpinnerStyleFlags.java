/*
 * Defines five spinner style constants. Each has an ordinal, a scalable flag taken from the
 * constructor's hasOffset argument and a fixed flag taken from fixedOffset.
 */
package app.spinner;

public class SpinnerStyleFlags {
    public final boolean scalable;
    public final boolean fixed;
    public final int ordinal;

    public SpinnerStyleFlags(int ordinal, boolean hasOffset, boolean fixedOffset) {
        this.ordinal = ordinal;
        this.scalable = hasOffset;
        this.fixed = fixedOffset;
    }

    public static final SpinnerStyleFlags translate = new SpinnerStyleFlags(0, true, false);

    @Deprecated
    public static final SpinnerStyleFlags translateDeprecated = new SpinnerStyleFlags(1, true, true);

    public static final SpinnerStyleFlags scaleFixed = new SpinnerStyleFlags(2, false, false);

    public static final SpinnerStyleFlags scale = new SpinnerStyleFlags(3, true, false);

    public static final SpinnerStyleFlags scaleFollow = new SpinnerStyleFlags(4, true, false);

    public static final SpinnerStyleFlags[] values;
    static {
        // Each entry sits at the index equal to its ordinal, 0 through 4.
        values= new SpinnerStyleFlags[] {translate,translateDeprecated, scaleFixed, scale, scaleFollow};
    }
}
