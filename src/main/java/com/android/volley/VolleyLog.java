/*
 * Debug logging under the tag Volley, written only while the static DEBUG flag is true.
 */
package com.android.volley;

import android.util.Log;

public class VolleyLog {
	public static boolean DEBUG = false;

	static void d(String msg) {
		if (DEBUG) {
			Log.d("Volley", msg);
		}
	}
}
