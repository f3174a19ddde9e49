package com.welvelix.common.util;

/**
 * Text helpers.
 */
public class StringUtil {

	/** The text is in Latin script: no letter of another script. */
	public static boolean isLatin(String text) {
		if (text == null) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isLetter(c) && Character.UnicodeScript.of(c) != Character.UnicodeScript.LATIN) {
				return false;
			}
		}
		return true;
	}
}
