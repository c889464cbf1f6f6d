/*
 * Fills the profile form from the cached user, sends edits to upCustomerInfo, and logs out through
 * a confirm dialog. Both requests check the network first. On success, saving broadcasts a refresh
 * and closes, while logout clears the token and cached user and restarts the task at
 * RegisterActivity. On failure the server message is shown and nothing local changes.
 */
package net.dalsalor.leshifu.activities.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.net.RequestConstant;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.PreferenceUtil;
import net.dalsalor.leshifu.widget.CommonTitleBar;

/**
 * 个人设置: shows the cached profile and saves the edited one; the title bar's right button logs
 * out, back to the token-less entry.
 */
public class MySettingActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEditUserName;
	private EditText mEditPhoneNumber;
	private EditText mEditAddress;
	private EditText mEditAddressExtra;
	private EditText mEditContactName;
	private EditText mEditContactPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		setUpViews();
		initData();
	}

	private void setUpViews() {
		CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		titleBar.setRightProgressVisible(View.GONE);
		titleBar.setRightBtnVisible(View.VISIBLE);
		titleBar.setRightBtnImageRes(R.drawable.image_login_out);
		titleBar.setTitle("个人设置");
		// A full TitleBarListener is used because both sides react: left closes the screen and
		// right asks to log out.
		titleBar.setTitleBarListener(new CommonTitleBar.TitleBarListener() {
			@Override
			public void leftOnClick() {
				finish();
			}

			@Override
			public void rightOnClick() {
				confirmLogout();
			}
		});
		mEditUserName = (EditText) findViewById(R.id.edit_username);
		mEditPhoneNumber = (EditText) findViewById(R.id.edit_phone_number);
		mEditAddress = (EditText) findViewById(R.id.edit_address);
		mEditAddressExtra = (EditText) findViewById(R.id.edit_address_extra);
		mEditContactName = (EditText) findViewById(R.id.edit_contact_name);
		mEditContactPhone = (EditText) findViewById(R.id.edit_contact_phone);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	private void initData() {
		UserInfoModel user = (UserInfoModel) DataCache.get("CACHE_KEY_USERINFO");
		// Without a cached user the form stays empty, and saving then sends empty fields.
		if (user == null) {
			return;
		}
		// The photo loads only when an image address exists.
		if (!TextUtils.isEmpty(user.getImage())) {
			CommonDataLoader.getInstance(this).startImageLoader((ImageView) findViewById(R.id.image_user_photo),
					false, 0, user.getImage());
		}
		mEditUserName.setText(user.getName());
		mEditPhoneNumber.setText(user.getMobile());
		mEditAddress.setText(user.getAddress());
		mEditAddressExtra.setText(user.getLocate());
		mEditContactName.setText(user.getContact());
		mEditContactPhone.setText(user.getTel());
		((TextView) findViewById(R.id.text_my_level)).setText(user.getLevel());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			requestSave();
		}
	}

	/**
	 * 修改个人信息; the other screens reload the profile afterwards.
	 */
	private void requestSave() {
		// With no network, the dialog is shown and nothing is sent.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/customer/upCustomerInfo");
		param.put("API_PROCESS", null);
		// The phone number field is filled but not sent; only the name, address, extra address,
		// contact and contact phone go up, each trimmed.
		param.put(RequestConstant.ACCOUNT_NAME, mEditUserName.getText().toString().trim());
		param.put(RequestConstant.ACCOUNT_ADDRESS, mEditAddress.getText().toString().trim());
		param.put(RequestConstant.ACCOUNT_ADDRESS_EXTRA, mEditAddressExtra.getText().toString().trim());
		param.put(RequestConstant.ACCOUNT_CONTACT, mEditContactName.getText().toString().trim());
		param.put(RequestConstant.ACCOUNT_CONTACT_TEL, mEditContactPhone.getText().toString().trim());
		CommonRequest<Object> request = new CommonRequest<Object>(param, new TypeToken<Feed<Object>>() {
		}.getType(), new Response.Listener<Feed<Object>>() {
			@Override
			public void onResponse(Feed<Object> feed) {
				if (feed.success()) {
					showTips("保存成功");
					// This screen closes rather than refreshing its own form.
					sendBroadcast(new Intent("INTENTFILTER_ACTION_REFRESH_CUSTOMER_INFO"));
					finish();
				} else {
					showTips(feed.msg);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showTips(error.getMessage());
			}
		});
		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}

	private void confirmLogout() {
		// Only the positive button leads to the logout request.
		showDialog("提示", "确定退出登录吗？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				requestLogout();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 注销: the token and the cached user are dropped, and the app starts over at RegisterActivity.
	 */
	private void requestLogout() {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/customer/upLogout");
		param.put("API_PROCESS", null);
		CommonRequest<Object> request = new CommonRequest<Object>(param, new TypeToken<Feed<Object>>() {
		}.getType(), new Response.Listener<Feed<Object>>() {
			@Override
			public void onResponse(Feed<Object> feed) {
				// A refused logout keeps the token and the cached user.
				if (!feed.success()) {
					showTips(feed.msg);
					return;
				}
				// Local login state is cleared only after the server confirms the logout.
				PreferenceUtil.removeData(PreferenceUtil.ACCESS_TOKEN);
				DataCache.remove("CACHE_KEY_USERINFO");
				Intent intent = new Intent(MySettingActivity.this, RegisterActivity.class);
				// NEW_TASK with CLEAR_TASK removes every activity in the task, so BACK from the
				// register screen cannot reach signed-in screens.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showTips(error.getMessage());
			}
		});
		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}
}
