// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image (a bitmap or a drawable resource id).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	Bitmap mBitmap;
	final int mResourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		mBitmap = bitmap;
		mResourceId = resourceId;
	}

	/** Lets go of the image; the caller's bitmap itself is left alone. */
	public void recycle() {
		mBitmap = null;
	}
}
