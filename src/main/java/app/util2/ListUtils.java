/*
 * Reports a collection as empty when it is null or holds no elements.
 */
package app.util2;

import java.util.Collection;

/** Collection checks. */
public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
