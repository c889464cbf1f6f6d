package com.android.volley;

import java.util.Map;

public class NetworkResponse {
	public final byte[] data;
	/** Response headers; the map ignores the case of the names. */
	public final Map<String, String> headers;

	public NetworkResponse(byte[] data, Map<String, String> headers) {
		this.data = data;
		this.headers = headers;
	}
}
