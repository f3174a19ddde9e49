package com.welvelix.privatespace.contact;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Sort keys for names in Han script: the pinyin of the name followed by the name ("zhangsan 张三"), so
 * that they sort among Latin names.
 */
public class PinyinSortKey {

	public static String getSortKey(String displayName) {
		if (displayName == null) {
			return null;
		}
		StringBuilder pinyin = new StringBuilder();
		for (int i = 0; i < displayName.length(); i++) {
			char c = displayName.charAt(i);
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
			if (readings != null && readings.length > 0) {
				// Readings end with their tone number, e.g. "zhang1".
				pinyin.append(readings[0].replaceAll("[0-9]", ""));
			} else if (!Character.isWhitespace(c)) {
				pinyin.append(c);
			}
		}
		return pinyin + " " + displayName;
	}
}
