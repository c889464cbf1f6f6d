/*
 * An ImageView that loads a URL at full size through an ImageLoader, showing the default image
 * while loading and the error image on failure.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that loads its image from a URL through an ImageLoader. */
public class NetworkImageView extends ImageView {
	private int mDefaultImageId;
	private int mErrorImageId;

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
	}

	public void setErrorImageResId(int errorImage) {
		mErrorImageId = errorImage;
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		// The tag is set before loading so the listener accepts this URL and drops late results
		// for a URL shown earlier.
		setTag(url);
		imageLoader.get(url, ImageLoader.getImageListener(this, false, 0, mDefaultImageId,
				mErrorImageId), 0, 0);
	}
}
