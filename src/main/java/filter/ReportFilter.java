package filter;

/**
 * Which header fields may be reported: field n is allowed when bit n is set.
 */
public class ReportFilter {
    public final long bits;

    public ReportFilter(long bits) {
        this.bits = bits;
    }

    public boolean isAllowed(int field) {
        return ((bits >> field) & 1L) == 1L;
    }
}
