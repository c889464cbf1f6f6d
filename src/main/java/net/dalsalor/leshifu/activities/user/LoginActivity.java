/*
 * Runs the login screen: it checks that the policy box is ticked and that the phone and password
 * fields are not empty, then posts the credentials to the customer login endpoint through the
 * shared request loader. onClick routes three views: the login button, the privacy text and the
 * register text. Only the login path reaches requestLogin, which checks connectivity before
 * building the request. A successful reply with data is stored in preferences under ACCESS_TOKEN
 * before MainActivity is started. Server failures show the returned message, and transport errors
 * show the Volley error message.
 */
package net.dalsalor.leshifu.activities.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.Map;

import net.dalsalor.leshifu.activities.MainActivity;
import net.dalsalor.leshifu.activities.PrivacyActivity;
import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.PreferenceUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private  EditText mEditPhoneNumber;//手机号码
	private EditText mEditPassword;//登陆密码
	private Button mBtnLogin;//登陆按钮
	/**
	 * Policy agreement box; doLoginAction stops with a tip while it is unchecked, before the
	 * fields are even read.
	 */
	private CheckBox mCheckBox;
	private TextView mTextPolicy;//协议预览
	private TextView mTextRegister;//立即注册
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		setUpViews();
		setUpListeners();
	}
	
	private void setUpViews(){
		mEditPhoneNumber=(EditText) findViewById(R.id.edit_phone_number);
		mEditPassword=(EditText) findViewById(R.id.edit_password);
		mBtnLogin=(Button) findViewById(R.id.btn_login);
		mCheckBox=(CheckBox) findViewById(R.id.check_policy);
		mTextPolicy=(TextView) findViewById(R.id.text_privacy);
		mTextRegister=(TextView) findViewById(R.id.text_register);
		//加下划线
		mTextRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	
	private void setUpListeners(){
		mBtnLogin.setOnClickListener(this);
		mTextPolicy.setOnClickListener(this);
		mTextRegister.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_login:
			doLoginAction();
			break;
		case R.id.text_privacy:
			Intent intent=new Intent(LoginActivity.this,PrivacyActivity.class);
			// The privacy page gets PARAM_SHOW_BUTTON set to false, and this screen is not
			// finished, so back returns to login.
			intent.putExtra(PrivacyActivity.PARAM_SHOW_BUTTON, false);
			startActivity(intent);
			break;
		case R.id.text_register:
			gotoRegister();
			break;
		}	
	}
	
	private void gotoRegister(){
		Intent intent=new Intent(LoginActivity.this,RegisterActivity.class);
		startActivity(intent);
		// Login is finished here, so pressing back on the register screen does not return to it.
		finish();
	}
	
	public void doLoginAction() {

		if (!mCheckBox.isChecked()) {
			showTips("请勾选协议");
		} else {
			// Trimming makes whitespace-only input count as empty; for example "  " becomes "" and
			// hits the empty checks below.
			String phoneNumber = mEditPhoneNumber.getText().toString().trim();

			String passWord = mEditPassword.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				showTips("手机号码不能为空");
				return;
			}

			if (TextUtils.isEmpty(passWord)) {
				showTips("登陆密码不能为空");
				return;
			}

			requestLogin(phoneNumber, passWord);

		}
	}
	
	private void requestLogin(String phoneNumber,String passWord){
		// With no network a dialog is shown and no request is queued.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
			return;
		}
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/customer/upLogin");
		param.put("API_PROCESS", null);
		param.put("mobile", phoneNumber);
		param.put("password", passWord);
		
		CommonRequest<Object> request = new CommonRequest<Object>(param,
				new TypeToken<Feed<Object>>() {
				}.getType(), new Response.Listener<Feed<Object>> () {

					@Override
					public void onStart() {
					}

					@Override
					public void onResponse(Feed<Object> response) {
						// A successful reply whose data is null does nothing at all: no tip and no
						// navigation.
						if(response.success()){
							// 返回数据不为空
							if (response.data != null) {
								// The token is whatever String.valueOf gives for the data object
								// that Gson parsed from the reply.
								String token = String.valueOf(response.data);
								PreferenceUtil.setStringValue(
										"ACCESS_TOKEN", token);
								
								onLoginSuccess();
								
							}
						}else{
							showTips(response.msg);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						showTips(error.getMessage());						
					}
					
				});
		
		// The request is only queued here; the listener callbacks run later, after this method has
		// returned.
		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}
	
	
	private void onLoginSuccess(){
		// LoginActivity is not finished, so it stays on the back stack under MainActivity.
		Intent intent = new Intent(LoginActivity.this,
				MainActivity.class);
		startActivity(intent);
	}
}
