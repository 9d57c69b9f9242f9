/*
 * Computes request signatures and derives the response decryption key from them. buildSign sorts
 * the parameters by name, joins the non-empty ones as name=value pairs with '&', appends the app
 * secret and hashes the text with MD5. extractSignCode reads the sign back out of a url and hashes
 * it again to get an eight-character key.
 */
package app.http;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util2.AppConfig;
import com.duowan.live.one.util.Md5Util;
import app.util2.SdkLogger;

public class SignUtils {
    // 根据parames拼接签名算法，得到签名结果
    public static String buildSign(List<HttpParam> params) {

        String signValue = "";
        if (params != null && params.size() > 0) {

            // The sort works on the caller's list in place, and every param needs a non-null name
            // because compare calls getName() on both sides; String.compareTo puts uppercase names
            // before lowercase.
            Collections.sort(params, new Comparator<HttpParam>() {  //按照自然顺序排列
                @Override
				public int compare(HttpParam lhs, HttpParam rhs) {
                    return lhs.getName().compareTo(rhs.getName());  //按照自然顺序排列
                }
            });

            /*
            参数以名值对(a1=b1&a2=b2…形式)排序后跟签名密钥连接，再计算md5得出签名
             */
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < params.size(); i++) {
                HttpParam p = params.get(i);
                SdkLogger.logDebug("SignHelper", p.toString());
                // Empty names or values, sign and _callback are left out, so a url's old sign
                // never feeds its new one.
                if (TextUtils.isEmpty(p.getName())
                        || TextUtils.isEmpty(p.getValue())
                        || "sign".equalsIgnoreCase(p.getName())
                        || "_callback".equalsIgnoreCase(p.getName()))
                    continue;

                builder.append(p.getName() + "=" + p.getValue());

                if (i != params.size() - 1) {
                    builder.append("&");
                }
            }

            SdkLogger.logDebug("SignHelper", " -----signValue1=" + builder.toString());

            String tempValue = builder.toString();
            // A '&' is written after each pair except at the last index, so skipped trailing
            // params leave a dangling '&': [a=1, b=2, sign=x] gives "a=1&b=2&", trimmed here to
            // "a=1&b=2".
            if (tempValue.endsWith("&")) {
                tempValue = tempValue.subSequence(0, tempValue.length() - 1).toString();
            }

            StringBuilder builder2 = new StringBuilder(tempValue);

            SdkLogger.logDebug("SignHelper", " -----signValue2=" + builder2.toString());

            builder2.append(AppConfig.secretKey); //最后拼签名密钥

            signValue = Md5Util.md5(builder2.toString());
            SdkLogger.logDebug("SignHelper", "-----signValue=" + signValue);

        }


        return signValue;
    }

    //========================================================== 以下是解密逻辑方法 ===========================
    //如果请求接口有传sign参数并加密过，当取到sign参数值后，通过md5加密，取其加密后第七到十四位字符串为key进行des解密，
    //参考以下方法extractSignCode
    //======================================================================================

    public static String extractSignCode(String url) {
        // The last sign pair in the query wins, matched without regard to case, and its value is
        // used as written, without decoding.
        String sign = "";
        try {
            String[] split = url.split("\\?");
            if (split != null && split.length > 1) {
                String[] pairs = split[1].split("&");
                for (String pair : pairs) {
                    String[] spar = pair.split("=");
                    if (spar.length > 1) {
                        String key = spar[0];
                        String value = spar[1];
                        if ("sign".equalsIgnoreCase(key)) {  //拿到url参数的sign
                            sign = value;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // 需要对sign字段进行md5加密,再取其第七到第十四位字符串进行解密
        if (!TextUtils.isEmpty(sign)) {
            SdkLogger.logDebug("SignHelper", "sign=" + sign);
            sign = Md5Util.md5(sign);  //对sign进行md5加密
            // Keeps the characters at indices 6 to 13, eight in all, when the digest is longer
            // than 14; a url with no sign gives an empty key.
            if (!TextUtils.isEmpty(sign) && sign.length() > 14) {
                sign = sign.substring(6, 14);
            }
        }
        return sign;
    }


}
