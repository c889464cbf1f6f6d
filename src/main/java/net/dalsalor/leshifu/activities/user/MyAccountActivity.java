/*
 * Runs the account hub: it shows balance and points from a cached user model and opens recharge,
 * coupon, prize, settings, invoice and application-record screens. onCreate must run setUpViews
 * before setUpListeners and initData, because both use the fields it assigns. The user model is
 * read from the application data cache under CACHE_KEY_USERINFO, the same key RegisterActivity
 * fills after registration. When nothing is cached, the balance and points views keep whatever
 * text the layout gives them. The title bar's left button finishes the screen, and its right
 * button is hidden and does nothing.
 */
package net.dalsalor.leshifu.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellaza.activity.R;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.widget.CommonTitleBar;

public class MyAccountActivity extends BaseActivity implements
		View.OnClickListener {

	private CommonTitleBar mTitleBar;
	
	private TextView mTextBalance;//账户余额
	private TextView mTextIntegration;//积分
	
	private RelativeLayout mLayoutRecharge;//充值
	private RelativeLayout mLayoutCoupon;//优惠券
	private RelativeLayout mLayoutPrize;//我的奖品 
	
	private RelativeLayout mLayoutSetting;//设置
	private RelativeLayout mLayoutReceipt;//申请发票
	private RelativeLayout mLayoutRecord;//申请记录
	
	/**
	 * Loaded once in onCreate; later changes to the cache are not picked up while this screen
	 * stays alive.
	 */
	private UserInfoModel mUserInfoModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);

		setUpViews();
		setUpListeners();
		initData();
	}

	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		// Has to run after mTitleBar is assigned, because setTitleBar dereferences it straight
		// away.
		setTitleBar();
		
		mTextBalance=(TextView) findViewById(R.id.text_balance);
		mTextIntegration=(TextView) findViewById(R.id.text_integration);
		
		mLayoutRecharge=(RelativeLayout) findViewById(R.id.layout_recharge);
		mLayoutCoupon=(RelativeLayout) findViewById(R.id.layout_coupon);
		mLayoutPrize=(RelativeLayout) findViewById(R.id.layout_prize);
		mLayoutSetting=(RelativeLayout) findViewById(R.id.layout_setting);
		mLayoutReceipt=(RelativeLayout) findViewById(R.id.layout_receipt);
		mLayoutRecord=(RelativeLayout) findViewById(R.id.layout_apply_record);
	}

	private void setTitleBar() {
		// Both the right button and its progress view are hidden, so rightOnClick in the listener
		// below cannot be triggered from the UI.
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setTitle("我的账户");
	}

	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mLayoutRecharge.setOnClickListener(this);
		mLayoutCoupon.setOnClickListener(this);
		mLayoutPrize.setOnClickListener(this);
		mLayoutSetting.setOnClickListener(this);
		mLayoutReceipt.setOnClickListener(this);
		mLayoutRecord.setOnClickListener(this);
	}
	
	private void initData(){
		// The cast assumes that whatever is cached under this key is a UserInfoModel; the value is
		// null if registration never stored one.
		mUserInfoModel=(UserInfoModel) getMyApplication().getDataCache().get("CACHE_KEY_USERINFO");
		
		if(mUserInfoModel !=null){
		// The HTML puts the label in black and the amount in red after a yuan sign; if getMoney()
		// yields 12.5, the view reads "账户余额：¥12.5".
		mTextBalance.setText(Html.fromHtml("<font color='black'>账户余额："
						+ "</font><font color='#BE0A1A'>¥"
						+ mUserInfoModel.getMoney() + "</font>"));
		// The points label is built the same way, but without a currency sign.
		mTextIntegration.setText(Html.fromHtml("<font color='black'>积分："
				+ "</font><font color='#BE0A1A'>" + mUserInfoModel.getPoints()
				+ "</font>"));
		}
	}

	/**
	 * Assigned as a field initializer, so the listener already exists when setUpListeners runs in
	 * onCreate.
	 */
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {

		@Override
		public void leftOnClick() {
			finish();
		}

		@Override
		public void rightOnClick() {

		}

	};

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_coupon://优惠券
			goToCouponCenter();
			break;
		case R.id.layout_recharge:
			goToRecharge();
			break;
		case R.id.layout_prize:
			goToPrizeCenter();
			break;
		case R.id.layout_setting:
			goToSetting();
			break;
		case R.id.layout_receipt:
			goToApplyReceipt();
			break;
		case R.id.layout_apply_record:
			goToApplyRecord();
			break;
		case R.id.btn_left:
			finish();
			break;
		}
	}

	/**
	 * None of the navigation helpers finish this activity, so back from each target screen returns
	 * here.
	 */
	private void goToRecharge(){
		Intent intent=new Intent(MyAccountActivity.this,ActivityRecharge.class);
		startActivity(intent);
	}


	
	private void goToCouponCenter() {
		Intent intent = new Intent(MyAccountActivity.this, 
				ActivityMyCoupon.class);
		// Coupons open with PARAM_ENABLE_EXCHANGE false, the same extra and value that the prize
		// screen receives.
		intent.putExtra("PARAM_ENABLE_EXCHANGE", false);
		startActivity(intent);
	}

	
	private void goToPrizeCenter(){
		Intent intent = new Intent(MyAccountActivity.this, 
				ActivityMyPrize.class);
		intent.putExtra("PARAM_ENABLE_EXCHANGE", false);
		startActivity(intent);
	}
	
	private void goToSetting() {
		Intent intent=new Intent(MyAccountActivity.this,MySettingActivity.class);
		startActivity(intent);
	}
	
	private void goToApplyReceipt(){
		Intent intent=new Intent(MyAccountActivity.this,ActivityApplyInvoice.class);
		startActivity(intent);
	}
	
	private void goToApplyRecord(){
		Intent intent=new Intent(MyAccountActivity.this,ActivityApplyRecord.class);
		startActivity(intent);
	}

}
