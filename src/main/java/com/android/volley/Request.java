package com.android.volley;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final int mMethod;
	private final String mUrl;
	private volatile boolean mCanceled;

	protected Response.Listener<T> mListener;
	/** When set, errors go here instead of to mListener.onErrorResponse. */
	protected Response.ErrorListener mErrorListener;

	protected Context contxt;
	protected String apiName;
	protected boolean lotteryServer;
	protected String ticket;
	protected boolean loadCache;
	protected String cacheKey;
	/** Seconds a successful result is kept in ACache. */
	protected int saveTime;

	public Request(int method, String url, Response.Listener<T> listener) {
		mMethod = method;
		mUrl = url;
		mListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	/** Nothing is cached at the HTTP level, so this changes nothing. */
	public Request<?> setShouldCache(boolean shouldCache) {
		return this;
	}

	public void setContext(Context context) {
		contxt = context;
	}

	/** Asks that a successful result be stored in ACache under cacheKey for one day. */
	public void loadCache(Context context, String cacheKey, boolean loadCache) {
		this.contxt = context;
		this.cacheKey = cacheKey;
		this.loadCache = loadCache;
		this.saveTime = 86400;
	}

	public Response.Listener<T> getListener() {
		return mListener;
	}

	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	public Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	/** The params as an application/x-www-form-urlencoded UTF-8 body, or null without params. */
	byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		if (params == null || params.isEmpty()) {
			return null;
		}
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			return body.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** Called on the main thread when the request is added to the queue. */
	protected void onStart() {
		if (mListener != null) {
			mListener.onStart();
		}
	}

	/** Worker thread. */
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/** Worker thread: may turn a transport error into a more specific one. */
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		return volleyError;
	}

	/** Main thread. */
	protected abstract void deliverResponse(T response);

	/** Main thread. */
	void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		} else if (mListener != null) {
			mListener.onErrorResponse(error);
		}
	}
}
