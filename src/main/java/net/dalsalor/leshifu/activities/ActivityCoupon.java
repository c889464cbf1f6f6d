/*
 * Coupon menu screen. After the layout is inflated, setUpViews looks up the title bar and two
 * tappable rows, and setUpListeners sends taps on both rows to onClick. One row opens the
 * coupon-exchange screen and the other opens the coupon list. The title bar's left button closes
 * the screen; its right button is hidden and its handler is empty.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.vellaza.activity.R;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.activities.user.ActivityMyCoupon;
import net.dalsalor.leshifu.widget.CommonTitleBar;

/***
 * 优惠券
 * 
 * 
 */
public class ActivityCoupon extends BaseActivity implements View.OnClickListener {

	private CommonTitleBar mTitleBar;
	private RelativeLayout mLayoutUseCoupon;
	private RelativeLayout  mLayoutMyCoupon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		// setUpViews has to run before setUpListeners, because setUpListeners attaches listeners
		// to the views that setUpViews looks up.
		setUpViews();
		setUpListeners();
	}
	
	private void setUpViews() {
		mTitleBar=(CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mLayoutUseCoupon=(RelativeLayout) findViewById(R.id.layout_use_coupon);
		mLayoutMyCoupon=(RelativeLayout) findViewById(R.id.layout_my_coupon);
		
	}
	
	/**
	 * The right button and its progress indicator are hidden, so only the back button and the
	 * title show.
	 */
	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("优惠券");
	}
	
	/**
	 * Left button finishes this activity; the right handler is empty because setTitleBar hides
	 * that button.
	 */
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {

		@Override
		public void leftOnClick() {
			ActivityCoupon.this.finish();

		}

		@Override
		public void rightOnClick() {
			

		}
	};


	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mLayoutUseCoupon.setOnClickListener(this);
		mLayoutMyCoupon.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_use_coupon:
			startActivity(new Intent(ActivityCoupon.this,ActivityExchangeCoupon.class));
			break;
		case R.id.layout_my_coupon:
			Intent intent=new Intent(ActivityCoupon.this,ActivityMyCoupon.class);
			// The coupon list is opened with PARAM_ENABLE_EXCHANGE set to false; exchanging a code
			// is reached through the other row of this screen.
			intent.putExtra("PARAM_ENABLE_EXCHANGE", false);
			startActivity(intent);
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;

		}
	}


}
