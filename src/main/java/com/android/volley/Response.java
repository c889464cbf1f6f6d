package com.android.volley;

import java.util.Map;

public class Response<T> {

	/** Callbacks of a request, all on the main thread: onStart first, then onResponse or onErrorResponse. */
	public static abstract class Listener<T> {
		public void onStart() {
		}

		public abstract void onResponse(T response);

		public void onErrorResponse(VolleyError error) {
		}
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}

	public final T result;
	public final VolleyError error;

	private Response(T result, VolleyError error) {
		this.result = result;
		this.error = error;
	}

	/** The headers are not kept: there is no HTTP cache. */
	public static <T> Response<T> success(T result, Map<String, String> cacheHeaders) {
		return new Response<T>(result, null);
	}

	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
