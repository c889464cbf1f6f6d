// Stands in for the old JDK's sun.misc.BASE64Encoder (MIME Base64, 76 characters a line), handing on to java.util.Base64.
package com.sun.misc;

public class BASE64Encoder {
	private static final java.util.Base64.Encoder ENCODER = java.util.Base64.getMimeEncoder(76, new byte[] { '\n' });

	/** Lines of 76 characters, each ending with a line feed. */
	public String encodeBuffer(byte[] data) {
		return data.length == 0 ? "" : ENCODER.encodeToString(data) + "\n";
	}
}
