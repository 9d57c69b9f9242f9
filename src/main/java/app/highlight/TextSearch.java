/*
 * Finds every start index of a keyword in a text.
 */
package app.highlight;

import java.util.ArrayList;
import java.util.List;

public class TextSearch {

    public static List<Integer> indexesOf(String text, String keyword) {
        List<Integer> starts = new ArrayList<>();
        // 空关键字会无限匹配
        if (keyword.isEmpty()) {
            return starts;
        }

        int index = text.indexOf(keyword);
        while (index >= 0) {
            starts.add(index);
            // Resuming at index + 1 rather than after the match reports overlaps: "aa" in "aaaa"
            // gives 0, 1 and 2.
            index = text.indexOf(keyword, index + 1);
        }
        return starts;
    }
}
