/*
 * Models spinner styles as a fixed set of instances ordered by ordinal, each marked scalable or
 * not. next and previous step between neighbouring entries of the values table. isBefore compares
 * two styles by ordinal and breaks ties in favour of non-scalable styles and scaleFront.
 */
package app.spinner;

public class SpinnerStyle {

    public final boolean scalable;
    public final int ordinal;

    public SpinnerStyle(int ordinal, boolean scalable) {
        this.ordinal = ordinal;
        this.scalable = scalable;
    }
    /**
     * A non-scalable style steps to the next table entry: translate (ordinal 0) gives
     * translateScale, and translateBack (ordinal 10) gives scaleBack at index 11. A scalable style
     * returns itself.
     */
    public SpinnerStyle next() {
        if (this.scalable) {
            return this;
        }
        return values[this.ordinal + 1];
    }

    /**
     * A scalable style looks one entry back and falls to translate if that entry is also scalable.
     * translateScale gives translate; scaleBack (ordinal 10) finds scaleFront and also gives
     * translate.
     */
    public SpinnerStyle previous() {
        if (!this.scalable) {
            return this;
        }
        SpinnerStyle previous = values[this.ordinal - 1];
        return previous.scalable ? translate : previous;
    }

    /**
     * Example: translateBack.isBefore(scaleBack) is true because both have ordinal 10 and
     * translateBack is not scalable; the reverse is false.
     */
    public boolean isBefore(SpinnerStyle preSpinnerStyle) {

        return (this.ordinal < preSpinnerStyle.ordinal
                || ((!this.scalable || this == scaleFront)
                && this.ordinal == preSpinnerStyle.ordinal));
    }

    /**
     * Index equals ordinal for the first eleven entries; scaleBack sits at index 11 but carries
     * ordinal 10.
     */
    public static final SpinnerStyle[] values;

    static {
        translate = new SpinnerStyle(0, false);
        translateScale = new SpinnerStyle(1, true);
        scale = new SpinnerStyle(2, false);
        scaleFollow = new SpinnerStyle(3, true);
        translateBehind = new SpinnerStyle(4, false);
        scaleBehind = new SpinnerStyle(5, true);
        translateFixed = new SpinnerStyle(6, false);
        scaleFixed = new SpinnerStyle(7, true);
        translateFront = new SpinnerStyle(8, false);
        scaleFront = new SpinnerStyle(9, true);
        translateBack = new SpinnerStyle(10, false);
        scaleBack = new SpinnerStyle(10, true);

        values = new SpinnerStyle[]{SpinnerStyle.translate, SpinnerStyle.translateScale, SpinnerStyle.scale, SpinnerStyle.scaleFollow, SpinnerStyle.translateBehind, SpinnerStyle.scaleBehind, SpinnerStyle.translateFixed, SpinnerStyle.scaleFixed, SpinnerStyle.translateFront, SpinnerStyle.scaleFront, SpinnerStyle.translateBack, SpinnerStyle.scaleBack};
    }

    public static final SpinnerStyle translate;
    public static final SpinnerStyle translateScale;
    public static final SpinnerStyle scale;
    public static final SpinnerStyle scaleFollow;
    public static final SpinnerStyle translateBehind;
    public static final SpinnerStyle scaleBehind;
    public static final SpinnerStyle translateFixed;
    public static final SpinnerStyle scaleFixed;
    public static final SpinnerStyle translateFront;
    public static final SpinnerStyle scaleFront;
    public static final SpinnerStyle scaleBack;
    public static final SpinnerStyle translateBack;
}
