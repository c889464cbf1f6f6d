package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {
	private static final int THREAD_POOL_SIZE = 4;

	/** A started queue; nothing is cached on disk, so the context is not needed. */
	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue(THREAD_POOL_SIZE);
	}
}
