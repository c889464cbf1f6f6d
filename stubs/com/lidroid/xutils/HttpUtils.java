// Stand-in for xUtils 2's HttpUtils: the request runs on a worker thread, callbacks come on the main thread.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {

	private static final int TIMEOUT = 15000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** Sends the body parameters as a form; a status of 300 or more, or no answer, is a failure. */
	public void send(final HttpMethod method, final String url, final RequestParams params, final RequestCallBack<String> callBack) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
				new Thread(new Runnable() {
					@Override
					public void run() {
						request(method, url, params, callBack);
					}
				}, "HttpUtils").start();
			}
		});
	}

	private void request(HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
		Runnable answer;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write((params == null ? "" : params.toFormBody()).getBytes("UTF-8"));
			out.close();
			final int code = conn.getResponseCode();
			final String message = conn.getResponseMessage();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			conn.disconnect();
			final String text = body.toString("UTF-8");
			// xUtils' HttpException carries the HTTP status as its exception code, but this stub
			// puts the status only into the message text.
			answer = code < 300 ? new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<String>(null, text, false));
				}
			} : failure(new HttpException(code + " " + message, null), message, callBack);
		} catch (Exception e) {
			answer = failure(new HttpException(e.getMessage(), e), e.getMessage(), callBack);
		}
		mHandler.post(answer);
	}

	private static Runnable failure(final HttpException error, final String msg, final RequestCallBack<String> callBack) {
		return new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		};
	}
}
