/*
 * Displays a read-only star level as five images inflated from a layout, switching each between a
 * checked and a normal drawable.
 */
package net.dalsalor.leshifu.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellaza.activity.R;

/**
 * 国代星级显示
 *
 */
public class NationalDriverLevelIndicator extends LinearLayout {

	private ImageView mImageView1, mImageView2, mImageView3, mImageView4,
			mImageView5;
	/**
	 * Public, and set to null on detach; nothing here reads it.
	 */
	public Activity activity;

	private ImageView[] mImageStarArray = new ImageView[5];

	public NationalDriverLevelIndicator(Context context) {
		super(context);
		init(context);
	}

	public NationalDriverLevelIndicator(Context context,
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

		View view = LayoutInflater.from(context).inflate(
				R.layout.national_driver_level_layout, null);
		// Applied when the inflated view, which has no parent, is added below.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mImageView1 = (ImageView) view.findViewById(R.id.image_star_1);
		mImageView2 = (ImageView) view.findViewById(R.id.image_star_2);
		mImageView3 = (ImageView) view.findViewById(R.id.image_star_3);
		mImageView4 = (ImageView) view.findViewById(R.id.image_star_4);
		mImageView5 = (ImageView) view.findViewById(R.id.image_star_5);

		mImageStarArray[0] = mImageView1;
		mImageStarArray[1] = mImageView2;
		mImageStarArray[2] = mImageView3;
		mImageStarArray[3] = mImageView4;
		mImageStarArray[4] = mImageView5;

		this.addView(view, p);
	}

	/**
	 * Stars at positions below level get the checked image and the rest the normal one, so every
	 * star is reset on each call. Level 3 lights stars 1 to 3, 0 or less lights none, and 5 or
	 * more lights all.
	 */
	public void setLevelNumber(int level) {
		for (int i = 0; i < mImageStarArray.length; i++) {
			if (i < level) {
				mImageStarArray[i]
						.setImageResource(R.drawable.icon_national_star_checked);
			} else {
				mImageStarArray[i]
						.setImageResource(R.drawable.icon_national_star_normal);
			}
		}
	}
}
