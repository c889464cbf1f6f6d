/*
 * A VolleyError that getHeaders or getParams may throw to fail a request.
 */
package com.android.volley;

public class AuthFailureError extends VolleyError {
	public AuthFailureError(String message) {
		super(message);
	}
}
