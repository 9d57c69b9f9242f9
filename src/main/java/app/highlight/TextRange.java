/*
 * Character range from start up to, but not including, end, used as a value key: equals and
 * hashCode depend only on the two ends.
 */
package app.highlight;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class TextRange implements Serializable {
    public int from;
    public int to;

    public TextRange(int from, int to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TextRange range = (TextRange) o;
        if (from != range.from) return false;
        return to == range.to;
    }

    @Override
    public int hashCode() {
        // Example: range 3 to 7 hashes to 3 * 31 + 7 = 100. Different ranges can share a hash, and
        // equals then decides.
        return from * 31 + to;
    }

    @Override
    public String toString() {
        return "Range{" + "from=" + from + ", to=" + to + '}';
    }


    public static TextRange of(int from, int to) {
        return new TextRange(from, to);
    }
}
