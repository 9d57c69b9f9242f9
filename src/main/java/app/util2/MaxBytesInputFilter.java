/*
 * Limits an input field to a byte budget in which characters up to 255 count as one byte and all
 * others as two, trimming or rejecting new input that would go past maxLength.
 */
package app.util2;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxBytesInputFilter implements InputFilter {
    public int maxLength;

    public MaxBytesInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        // Counts the bytes the field would keep, skipping the range being replaced; the loop stops
        // early once the count passes maxLength.
        int keep = 0;

        // 计算当前文本的字节数
        int i;
        for (i = 0; keep <= maxLength && i < dest.length(); i++) {
            if (i >= destStart && i < destEnd) {
                continue;
            }
            if ((dest.charAt(i) & 0xFFFF) <= 255) {
                keep += 1;
            } else {
                keep += 2;
            }
        }
        // Existing text that is already over the budget blocks the edit entirely by returning an
        // empty replacement.
        if (keep > maxLength) {
            return "";
        }

        // 计算新输入文本的字节数，超出上限时截断
        int j;
        for (j = 0; keep <= maxLength && j < source.length(); j++) {
            if ((source.charAt(j) & 0xFFFF) <= 255) {
                keep += 1;
            } else {
                keep += 2;
            }
        }
        if (keep > maxLength) {
            // j is one past the character that crossed the limit, so the first j-1 characters fit.
            // With maxLength 5, 4 bytes kept and source "ab", j ends at 2 and "a" is returned.
            return source.subSequence(0, j - 1);
        }

        // Null tells Android to accept the source as typed.
        return null;
    }
}
