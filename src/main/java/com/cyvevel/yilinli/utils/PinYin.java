/*
 * Turns Chinese text into toneless pinyin, either whole syllables or only their first letters,
 * with both public methods sharing one char-by-char conversion.
 */
package com.cyvevel.yilinli.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Lower-case pinyin without tones (ü as v); other characters are kept as they are.
 */
public class PinYin {

	/** Full pinyin, e.g. "阳光小区" -> "yangguangxiaoqu". */
	public static String getPingYin(String src) {
		return convert(src, false);
	}

	/** Initials, e.g. "阳光小区" -> "ygxq". */
	public static String getPinYinHeadChar(String src) {
		return convert(src, true);
	}

	/**
	 * A fresh pinyin4j format is built on each call; when a character has several readings, only
	 * the first array entry is used, whatever the surrounding word.
	 */
	private static String convert(String src, boolean headOnly) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		// A null src throws NullPointerException here.
		for (char c : src.toCharArray()) {
			String[] pinyin;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// The checked format exception is rethrown unchecked, so neither public method has
				// to declare it.
				throw new IllegalStateException(e);
			}
			// With no pinyin returned, the char is copied unchanged: "A1区" gives "A1qu".
			if (pinyin == null || pinyin.length == 0) {
				sb.append(c);
			} else {
				sb.append(headOnly ? pinyin[0].substring(0, 1) : pinyin[0]);
			}
		}
		return sb.toString();
	}
}
