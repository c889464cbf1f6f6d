/*
 * Builds random strings of letters and digits, drawing each character independently from one
 * shared SecureRandom.
 */
package net.dalsalor.leshifu.crypt;

import java.security.SecureRandom;

public class RandomStringUtils {
	/**
	 * 26 upper-case letters, 26 lower-case letters and 10 digits give 62 symbols, so each
	 * nextInt(62) pick is equally likely.
	 */
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** length random ASCII letters and digits. */
	public static String getRandomString(int length) {
		// A length of 0 returns an empty string, and a negative length throws
		// NegativeArraySizeException here.
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
