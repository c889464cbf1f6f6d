// Stands in for the old JDK's sun.misc.BASE64Decoder (ignores line breaks), handing on to java.util.Base64.
package com.sun.misc;

import java.io.IOException;

public class BASE64Decoder {

	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return java.util.Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
