/*
 * A VolleyError for a response body that cannot be decoded into the requested type.
 */
package com.android.volley;

public class ParseError extends VolleyError {
	public ParseError(String message) {
		super(message);
	}
}
