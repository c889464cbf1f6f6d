/*
 * Reads the default display's metrics once, in the constructor; getHeight returns the stored pixel
 * height.
 */
package net.dalsalor.leshifu.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {
	private final DisplayMetrics dm = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/** Screen height in pixels. */
	public int getHeight() {
		return dm.heightPixels;
	}
}
