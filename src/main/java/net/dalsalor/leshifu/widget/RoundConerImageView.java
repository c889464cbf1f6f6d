/*
 * Clips the image to a rounded rectangle covering the whole view, with corner radii read once from
 * attributes.
 */
package net.dalsalor.leshifu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellaza.activity.R;

/**
 * ImageView with rounded corners of radii roundWidth (x) and roundHeight (y).
 */
public class RoundConerImageView extends ImageView {
	private float mRoundWidth, mRoundHeight;
	private final Path mPath = new Path();

	public RoundConerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default radius is 5dp in pixels; for example, 10 at density 2.
		float fallback = 5 * getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundConerImageView);
		mRoundWidth = a.getDimension(R.styleable.RoundConerImageView_roundWidth, fallback);
		mRoundHeight = a.getDimension(R.styleable.RoundConerImageView_roundHeight, fallback);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on each draw so that it follows size changes.
		mPath.reset();
		mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRoundWidth, mRoundHeight, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
