// Stand-in for the Baidu map SDK's BitmapDescriptorFactory.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDescriptor();
	}

	/**
	 * Ignores the view, which the SDK renders into a bitmap.
	 */
	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor();
	}
}
