/*
 * Draws an optional background drawable over the full bounds, then the image clipped to a centred
 * circle. Both attributes are read once in the constructor.
 */
package net.dalsalor.leshifu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellaza.activity.R;

/**
 * ImageView drawn as a circle, inset by spaceSize, over the optional backgroudDrawable.
 */
public class RoundAngleImageView extends ImageView {
	private Drawable mBackground;
	private int mSpace;
	private final Path mPath = new Path();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		mBackground = a.getDrawable(R.styleable.RoundAngleImageView_backgroudDrawable);
		mSpace = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_spaceSize, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (mBackground != null) {
			mBackground.setBounds(0, 0, w, h);
			mBackground.draw(canvas);
		}
		mPath.reset();
		// The radius is half the shorter side less mSpace; for example, 100x80 with space 10 gives
		// radius 30 at (50, 40), leaving a ring of background visible around the image.
		mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - mSpace, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
