/*
 * Shows five star toggle buttons inflated from a layout and treats them as a rating. Tapping a
 * star checks it and every star before it, unchecks the rest, and reports the tapped star's
 * zero-based index to an optional listener. getLevelNumber reads the rating back as the position
 * of the highest checked star, and setLevelNumber checks stars starting from the first.
 */
package net.dalsalor.leshifu.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.vellaza.activity.R;

public class NationalDriverLevelEvaluate extends LinearLayout implements
		View.OnClickListener {

	private ToggleButton mToggleBtn1, mToggleBtn2, mToggleBtn3, mToggleBtn4,
			mToggleBtn5;
	/**
	 * Public, and set to null when the view is detached; nothing here reads it.
	 */
	public Activity activity;

	private OnLevelChangedInterface mOnLevelChangedInterface;

	public interface OnLevelChangedInterface {
		public void onLevelChanged(int level);
	}

	public OnLevelChangedInterface getmOnLevelChangedInterface() {
		return mOnLevelChangedInterface;
	}

	public void setmOnLevelChangedInterface(OnLevelChangedInterface mOnOrderOperation) {
		this.mOnLevelChangedInterface = mOnOrderOperation;
	}

	/**
	 * Stars in display order; index i is the star for level i + 1.
	 */
	private ToggleButton[] mTgbStarArray = new ToggleButton[5];

	public NationalDriverLevelEvaluate(Context context) {
		super(context);
		init(context);
	}

	public NationalDriverLevelEvaluate(Context context,
			AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		activity = null;
	}

	private void init(Context context) {

		// Inflated without a parent, so the wrap-content params are applied when it is added
		// below.
		View view = LayoutInflater.from(context).inflate(
				R.layout.national_driver_star_evaluate, null);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mToggleBtn1 = (ToggleButton) view.findViewById(R.id.toggle_star_1);
		mToggleBtn2 = (ToggleButton) view.findViewById(R.id.toggle_star_2);
		mToggleBtn3 = (ToggleButton) view.findViewById(R.id.toggle_star_3);
		mToggleBtn4 = (ToggleButton) view.findViewById(R.id.toggle_star_4);
		mToggleBtn5 = (ToggleButton) view.findViewById(R.id.toggle_star_5);

		mTgbStarArray[0] = mToggleBtn1;
		mTgbStarArray[1] = mToggleBtn2;
		mTgbStarArray[2] = mToggleBtn3;
		mTgbStarArray[3] = mToggleBtn4;
		mTgbStarArray[4] = mToggleBtn5;

		this.addView(view, p);
		setUpListeners();
	}

	private void setUpListeners() {
		for (int i = 0; i < mTgbStarArray.length; i++) {
			mTgbStarArray[i].setOnClickListener(this);
		}
	}

	/**
	 * Checks the first number stars and leaves the others as they are, without notifying the
	 * listener. number must be 5 or less, or the array index fails.
	 */
	public void setLevelNumber(int number) {
		for (int i = 0; i < number; i++) {
			mTgbStarArray[i].setChecked(true);
		}
	}

	/**
	 * Scans from the last star down, so the result is the highest checked position. For example,
	 * stars 1 and 3 checked give 3, and none checked gives 0.
	 */
	public int getLevelNumber() {
		for (int i = mTgbStarArray.length - 1; i >= 0; i--) {
			if (mTgbStarArray[i].isChecked()) {
				return i + 1;
			}
		}
		return 0;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toggle_star_1:
			onLevelClick(0);
			break;
		case R.id.toggle_star_2:
			onLevelClick(1);
			break;
		case R.id.toggle_star_3:
			onLevelClick(2);
			break;
		case R.id.toggle_star_4:
			onLevelClick(3);
			break;
		case R.id.toggle_star_5:
			onLevelClick(4);
			break;
		}
	}

	/**
	 * The level is zero-based: tapping the third star checks stars 1 to 3 and passes 2 to the
	 * listener, while getLevelNumber then returns 3.
	 */
	private void onLevelClick(int level) {
		for (int i = 0; i < mTgbStarArray.length; i++) {
			if (i <= level) {
				mTgbStarArray[i].setChecked(true);
			} else {
				mTgbStarArray[i].setChecked(false);
			}
		}
		if (mOnLevelChangedInterface != null) {
			mOnLevelChangedInterface.onLevelChanged(level);
		}
	}

}
