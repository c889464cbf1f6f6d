/*
 * Coupon exchange screen. The user types a code and taps the exchange row; exchangeCoupon checks
 * that something was entered and that the network is up, then sends the code through the shared
 * CommonDataLoader as a CommonRequest. On success it shows a tip and sends an
 * INTENTFILTER_ACTION_REFRESH_CUSTOMER_INFO broadcast. The screen stays open whether the exchange
 * succeeds or fails.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonTitleBar;

/***
 * 兑换优惠券
 * 
 * 
 */
public class ActivityExchangeCoupon extends BaseActivity implements View.OnClickListener {

	private CommonTitleBar mTitleBar;
	private EditText mEditCouponCode;
	private LinearLayout mLayoutExchange;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_coupon);
		setUpViews();
		// Listeners are attached after setUpViews has looked up the views they need.
		setUpListeners();
	}
	
	private void setUpViews() {
		mTitleBar=(CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mEditCouponCode=(EditText) findViewById(R.id.edit_coupon_code);
		mLayoutExchange=(LinearLayout) findViewById(R.id.exchange_coupon_layout);
		
	}
	
	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("兑换优惠券");
	}
	
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {

		@Override
		public void leftOnClick() {
			ActivityExchangeCoupon.this.finish();

		}

		@Override
		public void rightOnClick() {
			

		}
	};


	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mLayoutExchange.setOnClickListener(this);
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
		case R.id.exchange_coupon_layout:
			exchangeCoupon();
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;

		}
	}
	
	private void exchangeCoupon() {
		// The code is sent as typed, without trimming; only a zero-length entry triggers the tip.
		String qrcode=mEditCouponCode.getText().toString(); 
		if (TextUtils.isEmpty(qrcode)) {
			showTips("请输入兑换码");
		} else {
			// Connectivity is checked only after the code passes the empty check, so a blank field
			// never raises the network dialog.
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				showNetWorkErrorDialog();
			} else {
				Map<String, String> param=new HashMap<String, String>();
				param.put("API_METHOD", "/leshifu/api/customer/upExchagenCoupon");
				// API_PROCESS is sent with a null value next to API_METHOD, and the typed code
				// goes under "couponCode".
				param.put("API_PROCESS", null);
				param.put("couponCode", qrcode);
				
				// The anonymous TypeToken keeps Feed<Object> at runtime so the response can be
				// parsed into a Feed.
				CommonRequest<Object> request=new CommonRequest<Object>(param,new TypeToken<Feed<Object>>(){}.getType(), new Response.Listener<Feed<Object>>() {

					@Override
					public void onResponse(Feed<Object> result) {
						// On success the field is not cleared and the activity is not finished, so
						// another code can be exchanged right away.
						if (result.success()) {
							showTips("成功兑换优惠券!");
							// Implicit broadcast identified only by this action string; any
							// receiver registered for it gets the intent.
							Intent intent=new Intent("INTENTFILTER_ACTION_REFRESH_CUSTOMER_INFO");
							sendBroadcast(intent);
						} else {
							showTips(result.msg);
						}
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						// Transport failures show the VolleyError message and keep the entered
						// code.
						showTips(e.getMessage());

					}

					@Override
					public void onStart() {

					}
				});
				CommonDataLoader.getInstance(getApplicationContext()).request(request);
			}
		}
	}
}
