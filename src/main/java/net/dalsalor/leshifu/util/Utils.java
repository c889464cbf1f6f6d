/*
 * Holds two unrelated helpers: an installed-app check that relies on whether PackageManager
 * throws, and PNG encoding of a bitmap.
 */
package net.dalsalor.leshifu.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Utils {

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The bitmap as PNG bytes (keeps transparency); recycles it when needRecycle. */
	public static byte[] bitmapToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling comes after compress, so the bytes are already in output when the bitmap
			// is freed.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
