/*
 * Lets the user pick a recharge amount, pays it with Alipay and reports the outcome. Taps on the
 * six toggles go through onSwitchAmount, which keeps mChoosedIndex and the checked states in step.
 * confirmRecharge turns that index into an amount, builds the order string and runs the payment on
 * a worker thread. The result string is then handed to onPayResult back on the UI thread.
 */
package net.dalsalor.leshifu.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.alipay.sdk.app.PayTask;
import com.vellaza.activity.R;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.util.CommonUtils;
import net.dalsalor.leshifu.widget.CommonTitleBar;

/**
 * 充值: an amount (100 to 1000, or another one typed in) paid through Alipay. Only a completed
 * payment tells the other screens to reload the account.
 */
public class ActivityRecharge extends BaseActivity implements View.OnClickListener {

	/**
	 * The first five toggles each pay AMOUNTS[i]; index 5, which equals AMOUNTS.length, means the
	 * typed amount.
	 */
	private static final int[] AMOUNTS = { 100, 300, 500, 800, 1000 };

	private CheckBox mCheckAlipay;
	private ToggleButton[] mTgbAmountArray; // 充值金额, the last one is 其他金额
	private View mLayoutInputRecharge;
	private EditText mEditRechargeCount;
	private int mChoosedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		setUpViews();
	}

	private void setUpViews() {
		CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		titleBar.setRightBtnVisible(View.GONE);
		titleBar.setRightProgressVisible(View.GONE);
		titleBar.setTitle("账户充值");
		titleBar.setTitleBarListener(new CommonTitleBar.SimpleTitleBarListener() {
			@Override
			public void leftOnClick() {
				finish();
			}
		});
		mCheckAlipay = (CheckBox) findViewById(R.id.check_alipay);
		mTgbAmountArray = new ToggleButton[] { (ToggleButton) findViewById(R.id.tgb_amount_100),
				(ToggleButton) findViewById(R.id.tgb_amount_300), (ToggleButton) findViewById(R.id.tgb_amount_500),
				(ToggleButton) findViewById(R.id.tgb_amount_800), (ToggleButton) findViewById(R.id.tgb_amount_1000),
				(ToggleButton) findViewById(R.id.tgb_amount_other) };
		mLayoutInputRecharge = findViewById(R.id.layout_input_recharge);
		mEditRechargeCount = (EditText) findViewById(R.id.edit_recharge_count);
		findViewById(R.id.layout_recharge_alipay).setOnClickListener(this);
		findViewById(R.id.confirm_recharge_panel).setOnClickListener(this);
		for (ToggleButton tgb : mTgbAmountArray) {
			tgb.setOnClickListener(this);
		}
		// 100 is preselected and the input field starts hidden.
		onSwitchAmount(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_recharge_alipay:
			mCheckAlipay.toggle();
			break;
		case R.id.confirm_recharge_panel:
			confirmRecharge();
			break;
		default:
			// The clicked view is matched by identity against the toggles; other views fall
			// through with no effect.
			for (int i = 0; i < mTgbAmountArray.length; i++) {
				if (v == mTgbAmountArray[i]) {
					onSwitchAmount(i);
				}
			}
			break;
		}
	}

	/**
	 * Exactly one amount stays checked; the input field shows for the other amount only.
	 */
	private void onSwitchAmount(int index) {
		mChoosedIndex = index;
		for (int i = 0; i < mTgbAmountArray.length; i++) {
			// A ToggleButton flips itself on click, so setting every one here also re-checks a
			// tapped button that has just turned itself off.
			mTgbAmountArray[i].setChecked(i == index);
		}
		mLayoutInputRecharge.setVisibility(index == AMOUNTS.length ? View.VISIBLE : View.GONE);
	}

	private void confirmRecharge() {
		if (!mCheckAlipay.isChecked()) {
			showTips("请选择支付方式");
			return;
		}
		// Example: index 2 gives 500, and index 5 with "250" typed gives 250. 0 is the fallback
		// passed to toInteger, and any amount of 0 or less is rejected below.
		int amount = mChoosedIndex < AMOUNTS.length ? AMOUNTS[mChoosedIndex]
				: CommonUtils.toInteger(mEditRechargeCount.getText().toString().trim(), 0);
		if (amount <= 0) {
			showTips("请输入充值金额");
			return;
		}
		UserInfoModel user = (UserInfoModel) DataCache.get("CACHE_KEY_USERINFO");
		// The buyer field is added only when a user is cached.
		final String orderInfo = "subject=账户充值&total_fee=" + amount
				+ (user == null ? "" : "&buyer=" + user.getAccount());
		showProgressDialog();
		// The payment call blocks, so it runs on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(ActivityRecharge.this).pay(orderInfo, true);
				// The result goes back to the UI thread because onPayResult dismisses the dialog,
				// shows tips and finishes the activity.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onPayResult(result);
					}
				});
			}
		}).start();
	}

	/**
	 * resultStatus 9000 is a completed payment; anything else leaves the balance as it was.
	 */
	private void onPayResult(String result) {
		dismissProgressDialog();
		if (result != null && result.contains("resultStatus={9000}")) {
			showTips("充值成功");
			// The broadcast asks listening screens to reload account data before this one closes.
			sendBroadcast(new Intent("INTENTFILTER_ACTION_REFRESH_CUSTOMER_INFO"));
			finish();
		} else {
			showTips("支付未完成");
		}
	}
}
