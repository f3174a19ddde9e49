package com.welvelix.privatespace.contact;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin of Han characters, for the contact list's sections.
 */
public class PinyinUtils {

	/**
	 * The upper-case initial of the first character's pinyin ("张" gives "Z"); the text itself when
	 * it is not a Han character.
	 */
	public static String toPinyin(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		String[] readings = PinyinHelper.toHanyuPinyinStringArray(text.charAt(0));
		if (readings == null || readings.length == 0) {
			return text;
		}
		return readings[0].substring(0, 1).toUpperCase();
	}
}
