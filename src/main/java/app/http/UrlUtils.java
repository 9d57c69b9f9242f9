/*
 * Percent-encodes query values and whole urls for OkHttp. encodeIfNeeded encodes a value unless it
 * already looks encoded, and encodeNonAscii escapes spaces, newlines and multi-byte characters
 * while leaving other characters alone.
 */
package app.http;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public class UrlUtils {

    // 预定义编码模式
    public static final Pattern PERCENT_PATTERN = Pattern.compile("%[0-9A-Fa-f]{2}");


    /**
     * 对 URL 参数值进行编码
     */

    public static String urlEncode(String value) {
        try {
            // URLEncoder turns spaces into '+', which encodeIfNeeded also accepts in place of %20.
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            throw new RuntimeException("URL encoding failed", e);
        }
    }

    /**
     * 安全编码（避免双重编码）
     */

    public static String encodeIfNeeded(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }

        // 检测是否存在编码 % 字符
        if (!PERCENT_PATTERN.matcher(value).find()) {
            return urlEncode(value);  // 编码
        }

        // 处理可能已编码的情况
        try {
            String decoded = URLDecoder.decode(value, StandardCharsets.UTF_8.name());  // 尝试解码
            String reEncoded = urlEncode(decoded);

            // A value is kept only if decoding and re-encoding reproduce it, ignoring case.
            // "a%20b" decodes to "a b", encodes to "a+b", matches once '+' becomes %20, and is
            // returned as is. "a%20b c" becomes "a%20b%20c", does not match, and is encoded whole
            // as "a%2520b+c".
            if (value.equalsIgnoreCase(reEncoded) || value.equalsIgnoreCase(reEncoded.replace("+", "%20"))) {
                return value;  // 已编码
            }
        } catch (Exception ignored) {
            // 解码失败视为非法编码
        }

        return urlEncode(value);
    }

    // ---------------------------------------------------------------------------------------------

    public static String encodeNonAscii(String url) {
        //编码url中空格和换行
        url = url.replaceAll(" ", "%20");
        url = url.replace("\n", "%0a");

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < url.length(); i++) {
            int codePoint = url.codePointAt(i);
            // Steps past the low surrogate of a supplementary character so each code point is
            // handled once.
            i += Character.charCount(codePoint) - 1;
            // Code points that take one byte in the platform charset are copied; others are UTF-8
            // percent-encoded, so under UTF-8 "é" becomes "%C3%A9".
            byte[] bytes = new String(Character.toChars(codePoint)).getBytes(); //默认使用平台编码

            if (bytes != null && bytes.length > 0) {
                if (bytes.length == 1) { //单字节字符
                    sb.appendCodePoint(codePoint);
                } else { //多字节字符进行编码
                    String str = new String(bytes);

                    try {
                        String encode = URLEncoder.encode(str, "UTF-8");
                        sb.append(encode);
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            } else {
                return "";
            }
        }

        return sb.toString();
    }
}
