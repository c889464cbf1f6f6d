// Stand-in for xUtils 2's ResponseInfo: the body of an answered request.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	/** response (the raw reply) and resultFormCache are not kept: no caller reads them. */
	public ResponseInfo(Object response, T result, boolean resultFormCache) {
		this.result = result;
	}
}
