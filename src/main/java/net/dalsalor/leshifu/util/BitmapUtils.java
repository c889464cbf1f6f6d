/*
 * Encodes a bitmap as JPEG at quality 100 into an in-memory byte array; bm must be non-null.
 */
package net.dalsalor.leshifu.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	/** The bitmap as JPEG bytes. */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
}
