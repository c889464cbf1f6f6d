package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Loads images through the queue and keeps decoded bitmaps in an in-memory LRU cache. */
public class ImageLoader {

	/** Main thread. onResponse gets a null bitmap while the image is still loading. */
	public interface ImageListener {
		void onResponse(String url, Bitmap bitmap);

		void onErrorResponse(String url, VolleyError error);
	}

	private final RequestQueue mQueue;
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public ImageLoader(RequestQueue queue) {
		mQueue = queue;
	}

	/** Main thread. maxWidth/maxHeight of 0 mean no limit. */
	public void get(final String url, final ImageListener listener, int maxWidth, int maxHeight) {
		final String key = maxWidth + "x" + maxHeight + ":" + url;
		Bitmap cached = mCache.get(key);
		listener.onResponse(url, cached);
		if (cached != null) {
			return;
		}
		mQueue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				mCache.put(key, response);
				listener.onResponse(url, response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onErrorResponse(url, error);
			}
		}, maxWidth, maxHeight, Bitmap.Config.RGB_565));
	}

	/**
	 * Shows the image in view, rounded by radius if needCorner. defaultRes shows while loading,
	 * errorRes on failure (0 leaves the view alone). A result for a url that is no longer the
	 * view's tag is dropped, so recycled views keep their current image.
	 */
	public static ImageListener getImageListener(final ImageView view, final boolean needCorner,
			final int radius, final int defaultRes, final int errorRes) {
		return new ImageListener() {
			@Override
			public void onResponse(String url, Bitmap bitmap) {
				if (!url.equals(view.getTag())) {
					return;
				}
				if (bitmap != null) {
					view.setImageBitmap(needCorner ? roundCorner(bitmap, radius) : bitmap);
				} else if (defaultRes != 0) {
					view.setImageResource(defaultRes);
				}
			}

			@Override
			public void onErrorResponse(String url, VolleyError error) {
				if (errorRes != 0 && url.equals(view.getTag())) {
					view.setImageResource(errorRes);
				}
			}
		};
	}

	private static Bitmap roundCorner(Bitmap bitmap, int radius) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				radius, radius, paint);
		return out;
	}
}
