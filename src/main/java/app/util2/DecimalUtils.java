/*
 * Strips trailing fractional zeros from decimal strings.
 */
package app.util2;

public class DecimalUtils {
    /**
     * 移除小数的尾随0（Trailing Zeros）
     * 示例：1.23000 -> 1.23
     */
    public static String trimTrailingZeros(String value) {
        // Needs a dot after the first character: "10.00" becomes "10." then "10"; "100" and ".50"
        // stay unchanged.
        if (value != null && value.indexOf(".") > 0) {
            // 正则表达式：删除小数点后末尾的0
            value = value.replaceAll("0+?$", "");
            // 正则表达式：删除末尾悬空的小数点
            value = value.replaceAll("[.]$", "");
        }
        return value;
    }


}
