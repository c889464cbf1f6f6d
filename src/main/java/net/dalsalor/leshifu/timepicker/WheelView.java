/*
 * Keeps a current value in mMin..mMax plus a pixel offset of the rows from rest. Finger moves and
 * Scroller steps both go through scrollRows, which steps the value whenever the offset passes half
 * a row and keeps the offset within half a row, pinning it and stopping the scroller at either
 * end. When a gesture or fling ends, justify scrolls the leftover offset back to 0 through the
 * same Scroller, which computeScroll feeds into scrollRows. Every value change passes through
 * setValue, which notifies the listener.
 */
package net.dalsalor.leshifu.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.vellaza.activity.R;

import java.util.Locale;

/**
 * Vertical wheel of the integers min..max. Drag or fling to turn it; it settles on the value in
 * the middle row, drawn over R.drawable.wheel_val.
 */
public class WheelView extends View {

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	/**
	 * onDraw paints one extra row past each end of these five, so rows sliding in are already
	 * drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private int mMin, mMax, mValue;
	private String mFormat = "%d";
	private String mLabel = "";
	/**
	 * mOffset is the rows' shift in pixels from rest; mLastScrollY is the last Scroller y read, so
	 * only the change is applied, and it is reset to 0 before each new scroll.
	 */
	private float mOffset;
	private float mLastY;
	private int mLastScrollY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller mScroller;
	private final Drawable mCenterDrawable;
	private final int mMinFling;
	private VelocityTracker mVelocity;
	private OnWheelChangedListener mListener;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mMinFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		mCenterDrawable = getResources().getDrawable(R.drawable.wheel_val);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
	}

	public void setRange(int min, int max, String format) {
		mMin = min;
		mMax = max;
		mFormat = format;
		// The current value is clamped into the new range: a day of 31 becomes 30 for 1..30, and
		// the listener hears that change.
		setValue(Math.max(min, Math.min(max, mValue)));
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
	}

	public void setTextSize(int px) {
		mPaint.setTextSize(px);
		requestLayout();
		invalidate();
	}

	public void setOnWheelChangedListener(OnWheelChangedListener listener) {
		mListener = listener;
	}

	public int getValue() {
		return mValue;
	}

	public void setValue(int value) {
		// Out-of-range and unchanged values are dropped, so the listener never gets a no-op
		// change.
		if (value < mMin || value > mMax || value == mValue) {
			return;
		}
		int old = mValue;
		mValue = value;
		invalidate();
		if (mListener != null) {
			mListener.onChanged(this, old, value);
		}
	}

	/** The value shown at mValue + step, or null past either end. */
	private Integer valueAt(int step) {
		int v = mValue + step;
		return v >= mMin && v <= mMax ? v : null;
	}

	private int itemHeight() {
		// Example: 18sp at density 2 is 36 px text, 72 px rows and a measured height of 360 px
		// plus padding.
		return (int) (mPaint.getTextSize() * 2);
	}

	private String text(int v) {
		return String.format(Locale.US, mFormat, v) + mLabel;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is sized for the text of mMax plus one text size of room.
		int w = (int) (mPaint.measureText(text(mMax)) + mPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
		int h = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		float cy = getHeight() / 2f;
		mCenterDrawable.setBounds(0, (int) (cy - h / 2f), getWidth(), (int) (cy + h / 2f));
		mCenterDrawable.draw(canvas);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Runs i from -3 to 3: the five visible rows plus one beyond each end.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			Integer v = valueAt(i);
			if (v == null) {
				continue;
			}
			float y = cy + i * h + mOffset;
			// Rows fade with their distance from the middle.
			mPaint.setAlpha(Math.max(40, 255 - (int) (Math.abs(y - cy) * 200 / (h * 2.5f))));
			// Subtracting half of ascent + descent centres the glyphs vertically on y.
			canvas.drawText(text(v), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	/** Moves the rows by dy pixels, stepping the value each time a row passes the middle. */
	private void scrollRows(float dy) {
		int h = itemHeight();
		mOffset += dy;
		// Example: h 72, offset 40 is past 36, so the value steps down one and offset becomes -32;
		// dragging down shows smaller values.
		while (mOffset > h / 2f) {
			if (valueAt(-1) == null) {
				mOffset = h / 2f;
				mScroller.forceFinished(true);
				break;
			}
			setValue(valueAt(-1));
			mOffset -= h;
		}
		while (mOffset < -h / 2f) {
			if (valueAt(1) == null) {
				mOffset = -h / 2f;
				mScroller.forceFinished(true);
				break;
			}
			setValue(valueAt(1));
			mOffset += h;
		}
		invalidate();
	}

	private void justify() {
		mLastScrollY = 0;
		// The Scroller runs from 0 to -offset, and computeScroll hands its steps to scrollRows
		// until the offset is 0.
		int dy = -Math.round(mOffset);
		if (dy == 0) {
			mOffset = 0;
		} else {
			mScroller.startScroll(0, 0, 0, dy, 200);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastY = event.getY();
			if (getParent() != null) {
				// Keeps scrolling parents from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollRows(event.getY() - mLastY);
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocity.computeCurrentVelocity(1000);
			int vy = (int) mVelocity.getYVelocity();
			mVelocity.recycle();
			mVelocity = null;
			if (Math.abs(vy) > mMinFling) {
				mLastScrollY = 0;
				// Very wide bounds let the fling run freely; scrollRows stops it at either end of
				// the range.
				mScroller.fling(0, 0, 0, vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			scrollRows(y - mLastScrollY);
			mLastScrollY = y;
			// When a scroll finishes, justify settles whatever offset remains.
			if (mScroller.isFinished()) {
				justify();
			}
			invalidate();
		} else if (mOffset != 0 && mVelocity == null) {
			justify();
		}
	}
}
