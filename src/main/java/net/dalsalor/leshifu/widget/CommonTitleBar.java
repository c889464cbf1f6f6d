/*
 * A title bar inflated from custom_title_bar with a left button, a title, a right image button
 * with a text label, dividers and a progress view. Taps on the two buttons go to the
 * TitleBarListener, if one is set. A left tap also finishes the public activity field when a
 * caller has assigned it. onDetachedFromWindow sets that field back to null, so the bar holds no
 * Activity after it leaves the window.
 */
package net.dalsalor.leshifu.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellaza.activity.R;

public class CommonTitleBar extends LinearLayout implements
		View.OnClickListener {

	private View leftButton, leftDivider, rightDivider;
	private ImageView rightButton;
	private TextView title_text, rightLabel;
	private Context context;
	private TitleBarListener loadListener;
	private View progress;
	/**
	 * Set by callers. It is used only to finish the screen on a left tap and is cleared on detach.
	 */
	public Activity activity;

	public CommonTitleBar(Context context) {
		super(context);
		init(context);
	}

	public CommonTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		activity = null;
	}

	private void init(Context context) {
		this.context = context;
		View v = LayoutInflater.from(context).inflate(
				R.layout.custom_title_bar, null);
		// The width matches the parent, and the height is fixed to the title_bar_height dimension
		// in pixels.
		LayoutParams lp = new LayoutParams(-1,getContext().
				getResources().getDimensionPixelSize(R.dimen.title_bar_height));
		title_text = (TextView) v.findViewById(R.id.title_text);
		leftButton = v.findViewById(R.id.btn_left);
		leftDivider = v.findViewById(R.id.left_divider);
		rightDivider = v.findViewById(R.id.title_divider1);
		rightButton = (ImageView) v.findViewById(R.id.btn_right);
		rightLabel = (TextView) v.findViewById(R.id.btn_right_label);
		progress = v.findViewById(R.id.rightProgress);
		addView(v, lp);
		// Only the two buttons get click handling. The right label and the title are not
		// clickable.
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	/**
	 * The left divider always takes the same visibility as the left button.
	 */
	public void setLeftBtnVisible(int visibility) {
		leftButton.setVisibility(visibility);
		leftDivider.setVisibility(visibility);
	}

	/**
	 * The right divider is hidden whatever visibility is passed in.
	 */
	public void setRightBtnVisible(int visibility) {
		rightButton.setVisibility(visibility);
		rightLabel.setVisibility(visibility);
		rightDivider.setVisibility(GONE);
	}
	
	public void setTitle(String left) {

		title_text.setText(left);
	}

	public void setRightProgressVisible(int visibility) {
		progress.setVisibility(visibility);
	}

	/**
	 * resourceId must be a named resource: getResourceEntryName throws Resources.NotFoundException
	 * for an unknown id.
	 */
	public void setRightBtnImageRes(int resourceId) {
		rightButton.setImageResource(resourceId);
		// The word on the button is the string named label_ and the art's name.
		rightLabel.setText(getResources().getIdentifier("label_"
				+ getResources().getResourceEntryName(resourceId), "string", context.getPackageName()));
	}

	public void setTitleBarListener(TitleBarListener loadListener) {
		this.loadListener = loadListener;
	}

	/**
	 * 
	 * DESCP:请实现该接口
	 * 
	 */
	public interface TitleBarListener {

		public void leftOnClick();

		public void rightOnClick();
	}
	
	/**
	 * Both callbacks do nothing, so a subclass can override only the one it needs.
	 */
	public static class SimpleTitleBarListener implements TitleBarListener{

		@Override
		public void leftOnClick() {
		}

		@Override
		public void rightOnClick() {
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			// The listener runs before finish(), so it still sees a live Activity.
			if (loadListener != null) {
				loadListener.leftOnClick();
			}
			if(activity != null)
				activity.finish();
		} else if (v.getId() == R.id.btn_right) {
			if (loadListener != null) {
				loadListener.rightOnClick();
			}
		}

	}

}
