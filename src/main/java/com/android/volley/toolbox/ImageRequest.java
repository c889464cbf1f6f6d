/*
 * Decodes a GET response body into a Bitmap in the given config, returning a ParseError when the
 * bytes are not an image.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

/** GETs an image; maxWidth/maxHeight of 0 mean no limit, otherwise the image is subsampled down towards them. */
public class ImageRequest extends Request<Bitmap> {
	private final int mMaxWidth;
	private final int mMaxHeight;
	private final Bitmap.Config mConfig;

	public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth,
			int maxHeight, Bitmap.Config config) {
		super(Method.GET, url, listener);
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		mConfig = config;
	}

	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		byte[] data = response.data;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = mConfig;
		// With a limit, a first pass reads only the image size, and the real decode then uses a
		// power-of-two sample size.
		if (mMaxWidth > 0 || mMaxHeight > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// The loop doubles while halving again keeps every limited side at or above its limit.
			// Example: width 1000 with maxWidth 200 and maxHeight 0 gives 500 and then 250, both
			// 200 or more, so sample is 4; the next halving would give 125, so the decoded width
			// is 250. A failed bounds decode leaves a size of -1, so sample stays 1.
			while ((mMaxWidth == 0 || options.outWidth / (sample * 2) >= mMaxWidth)
					&& (mMaxHeight == 0 || options.outHeight / (sample * 2) >= mMaxHeight)) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null) {
			return Response.error(new ParseError("cannot decode image " + getUrl()));
		}
		return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(Bitmap response) {
		// The result goes only to mListener; mErrorListener is used for errors alone.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
