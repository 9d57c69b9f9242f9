/*
 * Converts between text and a backslash-u escaped form: emoji2Unicode escapes each UTF-16 char
 * that isEmojiCharacter accepts, and unicode2Emoji turns four-digit escapes back into chars.
 */
package com.duowan.live.common;

import android.text.TextUtils;

public class  EmojiUtils {
	/**
	 * 将emoji字符转换为\\u转义形式
	 * 
	 * @param emoji
	 */
	public static String emoji2Unicode(String emoji) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < emoji.length(); i++) {
			char item = emoji.charAt(i);
			if(isEmojiCharacter(emoji.codePointAt(i))){
				sb.append("\\u");
				// The hex is not zero-padded, but every value that matches is at least 0x2000, so
				// it always prints four digits.
				sb.append(Integer.toHexString(item));
			}
			else{
				sb.append(item);
			}
		}
		return sb.toString();
	}

	public static String unicode2Emoji(String unicode) {
		if (TextUtils.isEmpty(unicode)) {
			return "";
		}

		int len = unicode.length();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			if (unicode.charAt(i) == '\\') {
				// Needs at least five chars after the backslash. i += 5 plus the loop step skips
				// the whole six-char escape, and invalid hex keeps the backslash as a literal.
				if (i <  len - 5 && (unicode.charAt(i + 1) == 'u' || unicode.charAt(i + 1) == 'U')) {
					try {
						sb.append((char) Integer.parseInt(unicode.substring(i + 2, i + 6), 16));
						i += 5;
					} catch (NumberFormatException e) {
						sb.append(unicode.charAt(i));
					}
				} else {
					sb.append(unicode.charAt(i));
				}
			} else {
				sb.append(unicode.charAt(i));
			}
		}

		return sb.toString();
	}

	public static boolean isEmojiCharacter(int codePoint) {
		return (codePoint >= 0x2600 && codePoint <= 0x27BF)// 杂项符号与符号字体
				|| codePoint == 0x303D
				|| codePoint == 0x2049
				|| codePoint == 0x203C
				|| (codePoint >= 0x2000 && codePoint <= 0x200F)
				|| (codePoint >= 0x2028 && codePoint <= 0x202F)
				|| codePoint == 0x205F
				|| (codePoint >= 0x2065 && codePoint <= 0x206F)
				/* 标点符号占用区域 */
				|| (codePoint >= 0x2100 && codePoint <= 0x214F)// 字母符号
				|| (codePoint >= 0x2300 && codePoint <= 0x23FF)// 各种技术符号
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF)// 箭头A
				|| (codePoint >= 0x2900 && codePoint <= 0x297F)// 箭头B
				|| (codePoint >= 0x3200 && codePoint <= 0x32FF)// 中文符号
				|| (codePoint >= 0xD800 && codePoint <= 0xDFFF)// 高低位替代符保留区域
				|| (codePoint >= 0xE000 && codePoint <= 0xF8FF)// 私有保留区域
				|| (codePoint >= 0xFE00 && codePoint <= 0xFE0F)// 变异选择器
				|| codePoint >= 0x10000; // 辅助平面字符
	}
}
