package net.dalsalor.leshifu.util;

import java.util.regex.Pattern;

/**
 * Null-safe string helpers. MyValidator delegates here, so nothing here calls MyValidator.
 */
public class StringUtil {
	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/** Null or length 0. */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** Null or whitespace only. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** "" for null and for the text "null" (what String.valueOf gives for a missing object). */
	public static String getNotNullValue(String str) {
		return str == null || "null".equals(str) ? "" : str;
	}

	/** str followed by pad repeated up to length. */
	public static String alignLeft(String str, int length, String pad) {
		StringBuilder sb = new StringBuilder(str);
		while (sb.length() < length) {
			sb.append(pad);
		}
		return sb.length() > length ? sb.substring(0, length) : sb.toString();
	}

	/** pad repeated up to length, then str. */
	public static String alignRight(String str, int length, String pad) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() + str.length() < length) {
			sb.append(pad);
		}
		return sb.append(str).toString();
	}

	public static boolean isContainsChinese(String str) {
		return str != null && CHINESE.matcher(str).find();
	}

	/**
	 * The raw JSON text of the top-level member key, exactly as it stands in json; null when it is
	 * absent or null.
	 */
	public static String getJsonStr(String json, String key) {
		if (json == null)
			return null;
		String name = "\"" + key + "\"";
		int depth = 0;
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c == '"') {
				int end = skipString(json, i);
				if (depth == 1 && end - i == name.length() && json.startsWith(name, i)) {
					int colon = skipSpace(json, end);
					if (colon < json.length() && json.charAt(colon) == ':') {
						int start = skipSpace(json, colon + 1);
						String value = json.substring(start, skipValue(json, start)).trim();
						return value.length() == 0 || "null".equals(value) ? null : value;
					}
				}
				i = end - 1;
			} else if (c == '{' || c == '[') {
				depth++;
			} else if (c == '}' || c == ']') {
				depth--;
			}
		}
		return null;
	}

	/** Index after the string literal starting at the quote at i. */
	private static int skipString(String s, int i) {
		for (int j = i + 1; j < s.length(); j++) {
			char c = s.charAt(j);
			if (c == '\\')
				j++;
			else if (c == '"')
				return j + 1;
		}
		return s.length();
	}

	private static int skipSpace(String s, int i) {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
		return i;
	}

	/** Index after the JSON value starting at i. */
	private static int skipValue(String s, int i) {
		int depth = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '"') {
				i = skipString(s, i);
				if (depth == 0)
					return i;
				continue;
			}
			if (c == '{' || c == '[') {
				depth++;
			} else if (c == '}' || c == ']') {
				if (depth == 0)
					return i;
				if (--depth == 0)
					return i + 1;
			} else if (c == ',' && depth == 0) {
				return i;
			}
			i++;
		}
		return i;
	}
}
