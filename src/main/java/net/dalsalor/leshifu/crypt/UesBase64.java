package net.dalsalor.leshifu.crypt;

/**
 * Base64 for ciphertexts, keys and signatures; decode skips line breaks and other non-Base64 characters.
 */
public class UesBase64 {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
