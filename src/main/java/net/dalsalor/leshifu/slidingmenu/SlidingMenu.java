/*
 * Lays out two children, the menu behind and the content above, and moves both by translationX
 * from one open ratio between 0 and 1. Finger drags, flings and the toggle/showMenu/showContent
 * animations all end in setOpenRatio, which clamps the ratio and calls applyRatio to shift both
 * views and redraw. mMenuShowing holds the target state and is set before any animation runs, so
 * touch routing and isMenuShowing see the new state at once. applyRatio scales by the menu's
 * laid-out width, so before the first layout the views are not moved.
 */
package net.dalsalor.leshifu.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.vellaza.activity.R;

/**
 * Side menu: the content (above) slides aside, by drag or by toggle, to uncover the menu (behind).
 * Configured from code or by the R.styleable.SlidingMenu attributes.
 */
public class SlidingMenu extends ViewGroup {

	/**
	 * LEFT puts the menu at the left edge so the content slides right; RIGHT mirrors it, which
	 * applyRatio, onLayout, drawChild and the touch code express as a direction of +1 or -1.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	/**
	 * With TOUCHMODE_MARGIN a shut menu opens by drag only from an mMarginWidth strip at the
	 * menu's edge; with TOUCHMODE_FULLSCREEN from anywhere (see canStartDrag).
	 */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** Called when the menu starts to open. */
	public interface OnOpenListener {
		void onOpen();
	}

	/** Called once the menu is fully open. */
	public interface OnOpenedListener {
		void onOpened();
	}

	private View mViewAbove;
	private View mViewBehind;
	private int mMode;
	/**
	 * When no fixed menu width is set, the menu is the view width minus this many pixels, which
	 * stay covered by content when open.
	 */
	private int mBehindOffset;
	/**
	 * -1 (the default) or 0 means no fixed width; behindWidth then falls back to mBehindOffset.
	 */
	private int mBehindWidth;
	private float mBehindScrollScale;
	private int mTouchModeAbove;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private boolean mFadeEnabled;
	private float mFadeDegree;
	private OnOpenListener mOpenListener;
	private OnOpenedListener mOpenedListener;

	/** 0 shows the content only, 1 the whole menu. */
	private float mOpenRatio = 0f;
	private boolean mMenuShowing = false;
	private ValueAnimator mAnimator;

	/**
	 * Pixel thresholds set once from display density; mMarginWidth is the edge strip and
	 * mFlingVelocity the speed in px/s that turns a release into a fling.
	 */
	private final int mTouchSlop;
	private final int mMarginWidth;
	private final float mFlingVelocity;
	/**
	 * mDownX and mDownY are the ACTION_DOWN point for slop, direction and margin tests; mLastX is
	 * the previous x, so each move adds only its increment.
	 */
	private float mDownX, mDownY, mLastX;
	private boolean mDragging;
	private VelocityTracker mVelocityTracker;
	private final Paint mFadePaint = new Paint();

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Example: density 2 gives a 96 px margin strip and an 800 px/s fling threshold.
		float density = getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * density);
		mFlingVelocity = 400 * density;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		mMode = ta.getInt(R.styleable.SlidingMenu_mode, LEFT);
		// Views named by attributes are inflated before the remaining attributes are read.
		int viewAbove = ta.getResourceId(R.styleable.SlidingMenu_viewAbove, 0);
		if (viewAbove != 0) {
			setContent(LayoutInflater.from(context).inflate(viewAbove, null));
		}
		int viewBehind = ta.getResourceId(R.styleable.SlidingMenu_viewBehind, 0);
		if (viewBehind != 0) {
			setMenu(LayoutInflater.from(context).inflate(viewBehind, null));
		}
		mBehindOffset = ta.getDimensionPixelSize(R.styleable.SlidingMenu_behindOffset, 0);
		mBehindWidth = ta.getDimensionPixelSize(R.styleable.SlidingMenu_behindWidth, -1);
		mBehindScrollScale = ta.getFloat(R.styleable.SlidingMenu_behindScrollScale, 0.33f);
		mTouchModeAbove = ta.getInt(R.styleable.SlidingMenu_touchModeAbove, TOUCHMODE_MARGIN);
		mShadowDrawable = ta.getDrawable(R.styleable.SlidingMenu_shadowDrawable);
		mShadowWidth = ta.getDimensionPixelSize(R.styleable.SlidingMenu_shadowWidth, 0);
		mFadeEnabled = ta.getBoolean(R.styleable.SlidingMenu_fadeEnabled, true);
		mFadeDegree = ta.getFloat(R.styleable.SlidingMenu_fadeDegree, 0.33f);
		ta.recycle();
	}

	/**
	 * The new content is appended, so it stays after the menu child at index 0 and is drawn over
	 * it.
	 */
	public void setContent(View view) {
		if (mViewAbove != null) {
			removeView(mViewAbove);
		}
		mViewAbove = view;
		addView(view);
	}

	/** The menu is kept as the first child, so the content is drawn and touched over it. */
	public void setMenu(View view) {
		if (mViewBehind != null) {
			removeView(mViewBehind);
		}
		mViewBehind = view;
		addView(view, 0);
		applyRatio();
	}

	/**
	 * Only a relayout is needed: onLayout repositions the menu and re-runs applyRatio with the new
	 * direction.
	 */
	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth((int) getResources().getDimension(resId));
	}

	public void setShadowWidth(int pixels) {
		mShadowWidth = pixels;
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = (int) getResources().getDimension(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/** 0 keeps the menu still while the content slides, 1 moves it along with the content. */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	/** The state the menu is in or moving to. */
	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		smoothTo(true);
	}

	public void showContent() {
		smoothTo(false);
	}

	public void toggle() {
		smoothTo(!mMenuShowing);
	}

	/**
	 * OnOpenListener fires only on a shut-to-open change, not when already heading open. Any
	 * running animator is cancelled so one animation drives the ratio, and the new one starts from
	 * the current ratio, so a half-open menu continues from where it is.
	 */
	private void smoothTo(final boolean open) {
		if (open && !mMenuShowing && mOpenListener != null) {
			mOpenListener.onOpen();
		}
		mMenuShowing = open;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		float target = open ? 1f : 0f;
		mAnimator = ValueAnimator.ofFloat(mOpenRatio, target);
		// Duration is proportional to the distance left: from 0.4 to 1 it is 1 + 250 * 0.6 = 151
		// ms; the extra 1 ms keeps it above zero when already at the target.
		mAnimator.setDuration(1 + (long) (250 * Math.abs(target - mOpenRatio)));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				setOpenRatio((Float) animator.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				// onAnimationEnd also runs after cancel(), so the ratio is checked to have really
				// reached 1 before reporting opened.
				if (open && mOpenRatio == 1f && mOpenedListener != null) {
					mOpenedListener.onOpened();
				}
			}
		});
		mAnimator.start();
	}

	private void setOpenRatio(float ratio) {
		// Clamping keeps drags past either end within 0..1.
		mOpenRatio = Math.max(0f, Math.min(1f, ratio));
		applyRatio();
	}

	private void applyRatio() {
		// Content moves by ratio * menu width; the menu starts shifted the other way by (1 -
		// ratio) * width * scale and reaches 0 when fully open. Example: LEFT, menu 600 px, scale
		// 0.33, ratio 0.5 gives content +300 and menu -99.
		float dir = mMode == LEFT ? 1 : -1;
		int behindWidth = mViewBehind == null ? 0 : mViewBehind.getWidth();
		if (mViewAbove != null) {
			mViewAbove.setTranslationX(dir * mOpenRatio * behindWidth);
		}
		if (mViewBehind != null) {
			mViewBehind.setTranslationX(-dir * (1 - mOpenRatio) * behindWidth * mBehindScrollScale);
			// A fully shut menu is made invisible, so it is not drawn under the content.
			mViewBehind.setVisibility(mOpenRatio > 0 ? VISIBLE : INVISIBLE);
		}
		invalidate();
	}

	private int behindWidth(int width) {
		// Example: width 720, offset 120 and no fixed width gives 600; a fixed width of 800 is
		// capped to 720.
		return mBehindWidth > 0 ? Math.min(mBehindWidth, width) : Math.max(0, width - mBehindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a default of 0, getDefaultSize takes the spec size for both AT_MOST and EXACTLY, so
		// this view fills what the parent offers.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mViewAbove != null) {
			mViewAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
		if (mViewBehind != null) {
			mViewBehind.measure(MeasureSpec.makeMeasureSpec(behindWidth(width), MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (mViewAbove != null) {
			// Children are laid out at rest; all sliding is translation, so dragging never needs a
			// relayout.
			mViewAbove.layout(0, 0, width, height);
		}
		if (mViewBehind != null) {
			int behindWidth = behindWidth(width);
			// In RIGHT mode the menu is aligned to the right edge.
			int left = mMode == LEFT ? 0 : width - behindWidth;
			mViewBehind.layout(left, 0, left + behindWidth, height);
		}
		// Re-applied because the menu width the translations use may have changed.
		applyRatio();
	}

	/** Darkens the menu while it is uncovered and draws the shadow at the content's edge. */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		// The fade shows only mid-transition, with alpha 255 * degree * (1 - ratio); degree 0.33
		// at ratio 0.5 gives 42.
		if (child == mViewBehind && mFadeEnabled && mOpenRatio > 0 && mOpenRatio < 1) {
			mFadePaint.setColor(Color.argb((int) (255 * mFadeDegree * (1 - mOpenRatio)), 0, 0, 0));
			// The rectangle follows the menu's translated position, not its layout position.
			float left = child.getLeft() + child.getTranslationX();
			canvas.drawRect(left, 0, left + child.getWidth(), getHeight(), mFadePaint);
		} else if (child == mViewAbove && mShadowDrawable != null && mShadowWidth > 0 && mOpenRatio > 0) {
			// edge is the content's menu-side border after translation; the shadow is drawn just
			// outside it, over the menu.
			int edge = (int) (child.getTranslationX() + (mMode == LEFT ? 0 : child.getWidth()));
			if (mMode == LEFT) {
				mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			} else {
				mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			}
			mShadowDrawable.draw(canvas);
		}
		return result;
	}

	/** True where the (moved) content is under the point. */
	private boolean isOnAbove(float x) {
		// Example: LEFT mode with the content shifted 600 px, any x at or past 600 is on the
		// content.
		float shift = mViewAbove == null ? 0 : mViewAbove.getTranslationX();
		return mMode == LEFT ? x >= shift : x <= getWidth() + shift;
	}

	/** An open menu is dragged shut; a shut one opens from the edge, or from anywhere in fullscreen mode. */
	private boolean canStartDrag(float dx) {
		// opening is positive for movement toward opening in either mode once the sign is flipped
		// for RIGHT.
		float opening = mMode == LEFT ? dx : -dx;
		if (mMenuShowing) {
			return opening < 0;
		}
		// The margin test uses the down point, not the current finger position.
		boolean inMargin = mMode == LEFT ? mDownX <= mMarginWidth : mDownX >= getWidth() - mMarginWidth;
		return opening > 0 && (mTouchModeAbove == TOUCHMODE_FULLSCREEN || inMargin);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Drag state resets on every new gesture.
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// While the menu shows, touching the content left in view belongs to the menu.
			return mMenuShowing && isOnAbove(ev.getX());
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Only a mostly horizontal move past the slop, in a direction canStartDrag allows, is
			// taken; vertical moves stay with the children.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY) && canStartDrag(dx)) {
				mDragging = true;
				mLastX = ev.getX();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is made lazily and released at UP or CANCEL, so each gesture measures its
		// own velocity.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Events that reach here directly start a drag without the horizontal-dominance test
			// used when intercepting.
			if (!mDragging && Math.abs(dx) > mTouchSlop && canStartDrag(dx)) {
				mDragging = true;
			}
			int behindWidth = mViewBehind == null ? 0 : mViewBehind.getWidth();
			if (mDragging && behindWidth > 0) {
				if (mAnimator != null) {
					// A running animation is cancelled so the finger alone sets the ratio.
					mAnimator.cancel();
				}
				float dir = mMode == LEFT ? 1 : -1;
				// Pixels become ratio: a 60 px move over a 600 px menu adds 0.1.
				setOpenRatio(mOpenRatio + dir * (ev.getX() - mLastX) / behindWidth);
			}
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity() * (mMode == LEFT ? 1 : -1);
				// A release faster than mFlingVelocity follows its direction; otherwise the
				// nearest end wins, so ratio 0.6 opens and 0.4 shuts.
				smoothTo(Math.abs(velocity) > mFlingVelocity ? velocity > 0 : mOpenRatio > 0.5f);
			} else if (mMenuShowing && isOnAbove(ev.getX())) {
				smoothTo(false);
			}
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		default:
			break;
		}
		// Always consuming keeps the rest of the gesture coming here.
		return true;
	}
}
