package net.dalsalor.leshifu.util;

public class DateTools {

	/** True when text (may be null) parses with pattern. */
	public static boolean isDate(String text, String pattern) {
		return DateUtil.getDate(text, pattern) != null;
	}
}
