/*
 * Caps an edited text at maxLength characters by passing, trimming or rejecting each change, and
 * shows a toast when nothing more fits.
 */
package app.comment2;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import app.ui.ToastHelper;

public class LengthLimitFilter implements InputFilter {
    public final int maxLength;

    public LengthLimitFilter(int maxLength, Context context) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // 计算剩余可用空间
        int keep = maxLength - (dest.length() - (dend - dstart));

        // 1. 当可用空间≤0时直接拦截
        if (keep <= 0) {
            ToastHelper.showToastSafely("字数超出限制");
            return "";
        }

        // 2. 当有足够空间容纳所有新增内容时放行
        if (keep >= end - start) {
            return null; // 保留原样
        }

        // 3. 按安全边界截断内容
        int safeEnd = start + keep;

        // 检查是否会产生残缺的Unicode代理对
        if (Character.isHighSurrogate(source.charAt(safeEnd - 1))) {
            safeEnd--; // 回退一个字符防止代理对被截断

            // 如果回退后没有可保留的字符，则拒绝输入
            if (safeEnd == start) return "";
        }

        return source.subSequence(start, safeEnd);
    }
}
