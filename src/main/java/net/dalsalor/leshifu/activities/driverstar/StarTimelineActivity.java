/*
 * Shows a screen holding only a title bar with its right button and progress hidden. The title
 * bar's left button closes the screen; onCreate sets the layout, then binds the bar before
 * registering its listener.
 */
package net.dalsalor.leshifu.activities.driverstar;

import android.os.Bundle;
import android.view.View;

import com.vellaza.activity.R;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.widget.CommonTitleBar;

public class StarTimelineActivity extends BaseActivity implements View.OnClickListener {
	private CommonTitleBar mTitleBar;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_star_timeline);
		setUpViews();
		setUpListeners();
	}
	
	private void setUpViews(){
		mTitleBar=(CommonTitleBar)findViewById(R.id.title_bar);
		setTitleBar();
	}
	
	private void setTitleBar(){
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("优惠券");
	}
	
	/**
	 * Only the left button does anything; the right one is hidden in setTitleBar, so its callback
	 * stays empty.
	 */
	private CommonTitleBar.TitleBarListener titleBarListener=new CommonTitleBar.TitleBarListener() {
		@Override
		public void leftOnClick() {
			finish();
		}
		@Override
		public void rightOnClick() {
		}
	};
	
	private void setUpListeners(){
		mTitleBar.setTitleBarListener(titleBarListener);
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
		// Closes the screen when the clicked view has the btn_left id; any other click is ignored.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
