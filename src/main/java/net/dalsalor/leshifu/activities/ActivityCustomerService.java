/*
 * Customer-service screen with two actions: one row opens the phone dialer with a service number
 * and the other submits the feedback typed into a text box. onClick dispatches on view id.
 * requestCommitAdvice validates the text, checks connectivity, then posts it through the shared
 * CommonDataLoader as a CommonRequest. The request's callbacks show a message and close the screen
 * only when the server reports success. The title bar offers only a back button.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.net.Uri;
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
 * 在线客服
 * 
 * 
 */
public class ActivityCustomerService extends BaseActivity implements View.OnClickListener {

	private CommonTitleBar mTitleBar;
	private LinearLayout mLayoutDial;
	private LinearLayout mLayoutCommit;
	private EditText mEditAdvice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service);
		setUpViews();
		// Listeners are wired after setUpViews because they are attached to the views it looks up.
		setUpListeners();
	}
	
	private void setUpViews() {
		mTitleBar=(CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mEditAdvice=(EditText) findViewById(R.id.edit_advice);
		mLayoutCommit=(LinearLayout) findViewById(R.id.commit_advice_panel);
		mLayoutDial=(LinearLayout) findViewById(R.id.dial_service_panel);
	}
	
	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("客服中心");
	}
	
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {

		@Override
		public void leftOnClick() {
			ActivityCustomerService.this.finish();

		}

		@Override
		public void rightOnClick() {
			

		}
	};


	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mLayoutCommit.setOnClickListener(this);
		mLayoutDial.setOnClickListener(this);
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
		case R.id.dial_service_panel:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.commit_advice_panel:
			requestCommitAdvice();
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;

		}
	}

	/**
	 * Checks run in order: empty text first, then connectivity, so a blank form never raises the
	 * network dialog. The text is trimmed, so input of only spaces counts as empty and shows the
	 * tip.
	 */
	private void requestCommitAdvice() {
		String advice=mEditAdvice.getText().toString().trim();
		if (TextUtils.isEmpty(advice)) {
			showTips("请填写您的宝贵意见！");
		} else if(!NetWorkUtil.isNetworkAvailable(this)){
			showNetWorkErrorDialog();
		}else{
			Map<String, String> param=new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/customer/upService");
			// API_PROCESS is sent with a null value alongside API_METHOD and the feedback under
			// "content".
			param.put("API_PROCESS", null);
			param.put("content", advice);
			
			// The anonymous TypeToken keeps the generic type Feed<Object> at runtime so the
			// response can be parsed into a Feed despite type erasure.
			CommonRequest<Object> request=new CommonRequest<Object>(param,new TypeToken<Feed<Object>>(){}.getType(), new Response.Listener<Feed<Object>>() {

				@Override
				public void onResponse(Feed<Object> result) {
					// On success the tip is shown and the screen closes. On a server-side failure
					// the screen stays open showing result.msg, so the typed text can be edited
					// and sent again.
					if (result.success()) {
						showTips("提交成功!");
						finish();
					} else {
						showTips(result.msg);
					}
				}

				@Override
				public void onErrorResponse(VolleyError e) {
					// Transport errors show the VolleyError message and leave the typed feedback
					// in place.
					showTips(e.getMessage());

				}

				@Override
				public void onStart() {

				}
			});
			// The loader is fetched with the application context, not the activity, and queues the
			// request.
			CommonDataLoader.getInstance(getApplicationContext()).request(request);
		}
	}
}
