/*
 * Runs the registration screen. It sends an SMS code request for a valid phone number and starts a
 * 60-second resend countdown. It then submits the phone, code, optional invite code and stored
 * push IDs to the register endpoint. Non-null data in the reply is saved under ACCESS_TOKEN, and
 * onRegisterSuccess then fetches customer info, caches it under CACHE_KEY_USERINFO for
 * MyAccountActivity and moves to PrivacyActivity, finishing itself. The countdown runs on a Timer
 * thread and posts the seconds left to a main-thread Handler. onDestroy cancels the timer and
 * clears pending messages so that no tick touches a destroyed screen.
 */
package net.dalsalor.leshifu.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.dalsalor.leshifu.activities.PrivacyActivity;
import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.PreferenceUtil;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mEditTextPhone;

	private EditText mEditAuthCode;// 验证码

	private EditText mEditInviteCode;

	private TextView mTextPolicy;

	private Button mBtnGetVeryCode;// 获取验证码

	private Button mBtnRegister;// 点击注册

	/**
	 * A new Timer is created for each code request; it is null until the first request.
	 */
	private Timer timer;
	/**
	 * The Timer thread decrements this value, and getVeryCode resets it to 60 before each
	 * countdown.
	 */
	private int mTimeInterval = 60;

	/**
	 * The Handler is created during activity construction on the main thread, so handleMessage may
	 * update views; msg.what carries the seconds left.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// A count of zero ends the countdown: it restores the button and stops the timer so no
			// negative counts follow.
			if (msg.what == 0) {
				mBtnGetVeryCode.setEnabled(true);
				mBtnGetVeryCode.setText("获取验证码");
				timer.cancel();
			} else {
				// With an initial delay of 0 the first tick shows 60, and the count reaches 0
				// sixty seconds later.
				mBtnGetVeryCode.setText(" " + msg.what + "秒后重新获取 ");
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		setUpViews();
		setUpListeners();
	}

	@Override
	protected void onDestroy() {
		// The null check covers a screen closed before any code was ever requested.
		if (timer != null) {
			timer.cancel();
		}
		// Passing null removes every pending message, including ticks already queued by the timer.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void setUpViews() {
		mEditTextPhone = (EditText) findViewById(R.id.edit_phone_number);
		mEditAuthCode = (EditText) findViewById(R.id.edit_verify_code);
		mEditInviteCode = (EditText) findViewById(R.id.edit_invite_code);
		mTextPolicy = (TextView) findViewById(R.id.text_privacy);
		mBtnGetVeryCode = (Button) findViewById(R.id.btn_get_verify);
		mBtnRegister = (Button) findViewById(R.id.btn_register);
	}

	private void setUpListeners() {
		mBtnGetVeryCode.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_verify:
			getVeryCode();
			break;
		case R.id.btn_register:
			requestRegister();
			break;
		}
	}

	/**
	 * 获取验证码
	 * 
	 */
	private void getVeryCode() {
		String phoneNumber = mEditTextPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			showTips("请输入手机号码");
			return;
		}
		// The format check runs only after the empty check, so each case gets its own tip.
		if (!isMobileNumber(phoneNumber)) {
			showTips("请输入有效的手机号码");
			return;
		}
		
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
			return;
		}

		// The countdown below starts as soon as the request is queued, whether or not the server
		// accepts it.
		requestAuthCode(phoneNumber);

		mTimeInterval = 60;
		// Disabling the button stops a second tap from starting another timer while the countdown
		// runs.
		mBtnGetVeryCode.setEnabled(false);
		timer = new Timer();
		// 1秒倒计时
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Post-decrement sends the current value first and then lowers it, so the sequence
				// is 60, 59, …, 0.
				handler.sendEmptyMessage(mTimeInterval--);
			}
		}, 0, 1000);

	}
	
	private void requestAuthCode(String phoneNumber) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/customer/sendAuthCode");
		param.put("API_PROCESS", null);
		param.put("mobile", phoneNumber);
		param.put("type", "1");

		CommonRequest<Object> request = new CommonRequest<Object>(param,
				new TypeToken<Feed<Object>>() {
				}.getType(), // 返回数据类型
				new Response.Listener<Feed<Object>>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onResponse(Feed<Object> response) {
						if (response.success()) {
							showTips("短信验证码已发送");
						} else {
							showTips(response.msg);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						showTips(error.getMessage());
					}

				});

		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}

	private void requestRegister() {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
			return;
		}

		String phoneNumber = mEditTextPhone.getText().toString().trim();
		String authCode = mEditAuthCode.getText().toString().trim();
		String inviteCode = mEditInviteCode.getText().toString().trim();

		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/customer/upRegister");
		param.put("API_PROCESS", null);
		param.put("mobile", phoneNumber);
		param.put("validateCode", authCode);
		// Both push IDs default to "", so a missing ID is sent as an empty string rather than left
		// out.
		param.put("userId",
				PreferenceUtil.getStringValue(
						"JPUSH_REGISTRATION_ID", ""));
		param.put("channelId",
				PreferenceUtil.getStringValue(
						"BAIDU_PUSH_CHANNELID", ""));

		// useCode is added only when an invite code was typed, so an empty field leaves the key
		// out entirely.
		if (!TextUtils.isEmpty(inviteCode)) {
			param.put("useCode", inviteCode);
		}

		CommonRequest<Object> request = new CommonRequest<Object>(param,
				new TypeToken<Feed<Object>>() {
				}.getType(), // 返回数据类型
				new Response.Listener<Feed<Object>>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onResponse(Feed<Object> response) {
						// Success is judged by non-null data alone; null data shows the server
						// message and leaves the user on this screen.
						if (response.data != null) {
							String token = String.valueOf(response.data);
							PreferenceUtil.setStringValue(
									"ACCESS_TOKEN", token);

							onRegisterSuccess();
						} else {
							showTips(response.msg);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						showTips(error.getMessage());
					}

				});

		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}

	private void onRegisterSuccess() {
		// With no network this returns silently: the token is already saved, but the screen stays
		// open.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			return;
		}

		// Reads back the token that onResponse has just stored; an empty or missing one stops the
		// profile fetch.
		String accessToken = PreferenceUtil.getStringValue(
				"ACCESS_TOKEN", null);

		if (TextUtils.isEmpty(accessToken)) {
			return;
		}
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/customer/downCustomerInfo");
		param.put("API_PROCESS", null);

		CommonRequest<UserInfoModel> request = new CommonRequest<UserInfoModel>(
				param, new TypeToken<Feed<UserInfoModel>>() {
				}.getType(), new Response.Listener<Feed<UserInfoModel>>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onResponse(Feed<UserInfoModel> response) {
						// A successful reply with null data still moves on to the privacy page,
						// but caches nothing.
						if (response.success()) {
							// 返回数据不为空
							if (response.data != null) {
								// 保存用户信息
								UserInfoModel mUserInfoModel = response.data;
								getMyApplication().getDataCache()
										.put("CACHE_KEY_USERINFO",
												mUserInfoModel);
							}

							Intent intent = new Intent(RegisterActivity.this,
									PrivacyActivity.class);
							startActivity(intent);
							finish();

						} else {
							showTips(response.msg);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						showTips(error.getMessage());
						// Even when the profile fetch fails, registration continues to the privacy
						// page, so MyAccountActivity may find no cached user model.
						Intent intent = new Intent(RegisterActivity.this,
								PrivacyActivity.class);
						startActivity(intent);
						finish();
					}
				});

		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}
}
