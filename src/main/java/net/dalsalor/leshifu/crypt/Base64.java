package net.dalsalor.leshifu.crypt;

/**
 * Standard Base64 on one line, for form fields.
 */
public class Base64 {

	public static String encodeToString(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
