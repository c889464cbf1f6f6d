/*
 * Each added request follows one path. First onStart runs, then a worker builds the connection
 * from getUrl, getHeaders, getMethod and getBody. A 2xx reply becomes a NetworkResponse for
 * parseNetworkResponse, and any thrown failure becomes a VolleyError passed through
 * parseNetworkError. The resulting Response goes back to the main-thread Handler, which calls
 * deliverResponse or deliverError unless the request was canceled in the meantime.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Runs requests over HttpURLConnection on worker threads and delivers the results through a
 * Handler of the main Looper. Requests are sent once, without retry.
 */
public class RequestQueue {
	/**
	 * Used for both the connect and the read timeout; exceeding either throws
	 * SocketTimeoutException, handled in execute.
	 */
	private static final int TIMEOUT_MS = 5000;

	private final ExecutorService mWorkers;
	private final Handler mDelivery = new Handler(Looper.getMainLooper());

	public RequestQueue(int threadPoolSize) {
		// Requests beyond the pool size wait in the executor's queue; daemon threads do not keep
		// the process alive.
		mWorkers = Executors.newFixedThreadPool(threadPoolSize, r -> {
			Thread t = new Thread(r, "Volley");
			t.setDaemon(true);
			return t;
		});
	}

	/** Fires request.onStart() on the main thread, then runs the request. A request may be added again. */
	public <T> Request<T> add(final Request<T> request) {
		// Posting from another thread still keeps onStart ahead of the result, since both go
		// through the same main-thread Handler and onStart is posted first.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			request.onStart();
		} else {
			mDelivery.post(request::onStart);
		}
		mWorkers.execute(() -> execute(request));
		return request;
	}

	public void stop() {
		// Requests still queued are dropped and never get any callback.
		mWorkers.shutdownNow();
	}

	private <T> void execute(final Request<T> request) {
		Response<T> response;
		try {
			response = request.parseNetworkResponse(perform(request));
		} catch (VolleyError e) {
			response = Response.error(request.parseNetworkError(e));
		} catch (SocketTimeoutException e) {
			// Reported as the timeout type the requests' parseNetworkError looks for.
			response = Response.error(request.parseNetworkError(
					new VolleyError(e.toString(), new ConnectTimeoutException(e.getMessage()))));
		} catch (Exception e) {
			response = Response.error(request.parseNetworkError(new VolleyError(e.toString(), e)));
		}
		final Response<T> result = response;
		mDelivery.post(() -> {
			// Checked on the main thread, so a cancel() made there before this runs suppresses
			// both callbacks; the network work itself is not stopped.
			if (request.isCanceled()) {
				return;
			}
			if (result.isSuccess()) {
				request.deliverResponse(result.result);
			} else {
				request.deliverError(result.error);
			}
		});
	}

	private NetworkResponse perform(Request<?> request) throws IOException, VolleyError {
		VolleyLog.d("request " + request.getUrl());
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setUseCaches(false);
			Map<String, String> headers = request.getHeaders();
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					if (h.getValue() != null) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
				}
			}
			// Any method other than POST is sent as the connection's default GET.
			if (request.getMethod() == Request.Method.POST) {
				conn.setRequestMethod("POST");
				byte[] body = request.getBody();
				if (body != null) {
					conn.setDoOutput(true);
					// Set after the request's own headers, so it replaces any Content-Type from
					// getHeaders.
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
			}
			int status = conn.getResponseCode();
			VolleyLog.d("response " + status + " " + request.getUrl());
			// Any status outside 200 to 299, such as 304 or 404, fails with a fixed message, so
			// parseNetworkResponse only ever sees successful bodies.
			if (status < 200 || status > 299) {
				throw new VolleyError("服务器出错");
			}
			Map<String, String> responseHeaders = new TreeMap<String, String>(
					String.CASE_INSENSITIVE_ORDER);
			// Only the first value of each header is kept; the null key, which carries the status
			// line, is skipped.
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if (h.getKey() != null && !h.getValue().isEmpty()) {
					responseHeaders.put(h.getKey(), h.getValue().get(0));
				}
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				data.write(buf, 0, n);
			}
			in.close();
			return new NetworkResponse(data.toByteArray(), responseHeaders);
		} finally {
			conn.disconnect();
		}
	}
}
