package maintab;

/**
 * Icon the first bottom tab shows at rest; the discover feed switches it between the tab icon and
 * the "back to top" icon as the list scrolls.
 */
public class TabIconState {
    public static int defaultIcon;
}
