/*
 * Defines a base directory path and a cache directory path built under it.
 */
package com.android.volley.cache;

public class VConstant {
	public static final String BASE_DIR = "/sdp_lottery";
	public static final String CACHE_CACHE = BASE_DIR + "/cache";
}
