package net.dalsalor.leshifu.util;

import java.security.MessageDigest;

public class MD5Utils {

	/** Lowercase hex MD5 of the UTF-8 bytes. */
	public static String getMD5(String text) {
		try {
			return CommonUtils.bytesToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
