/*
 * Shows a screen of tappable rows that open other screens, web pages or the app store listing, or
 * that run a version check. onCreate inflates the layout, then setUpViews finds the title bar and
 * rows, and only after that does setUpListeners attach this activity as their click listener.
 * onClick dispatches on the tapped view's id to one helper per row. The version check sends a
 * request through the shared loader. If the response carries data, it caches that data and then
 * either broadcasts an update action or shows a tip.
 */
package net.dalsalor.leshifu.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.activities.user.ActivityCommonQuestion;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.VersionModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.widget.CommonTitleBar;

public class ActivityAboutUs extends BaseActivity implements View.OnClickListener {
	private CommonTitleBar mTitleBar;
	private RelativeLayout mLayoutService;
	private RelativeLayout mLayoutComment;
	private RelativeLayout mLayoutPrivacy;
	private RelativeLayout mLayoutUpdate;
	private RelativeLayout mLayoutInsurance;
	private RelativeLayout mLayoutQuestion;
	private RelativeLayout mLayoutPrice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// setUpListeners must run after setUpViews because it dereferences the fields setUpViews
		// fills. Swapping the two calls would throw a NullPointerException.
		setUpViews();
		setUpListeners();
	}
	
	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		// Called right after mTitleBar is found, because setTitleBar calls methods on that field.
		setTitleBar();
		mLayoutService = (RelativeLayout) findViewById(R.id.layout_service);
		mLayoutPrice = (RelativeLayout) findViewById(R.id.layout_price);
		mLayoutComment = (RelativeLayout) findViewById(R.id.layout_comment);
		mLayoutPrivacy = (RelativeLayout) findViewById(R.id.layout_privacy);
		mLayoutUpdate = (RelativeLayout) findViewById(R.id.layout_check_update);
		mLayoutInsurance = (RelativeLayout) findViewById(R.id.layout_insurance);
		mLayoutQuestion = (RelativeLayout) findViewById(R.id.layout_common_question);
	}

	private void setTitleBar() {
		// Hides the right-hand button and progress indicator, so only the title and the left
		// button remain usable.
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("关于我们");
	}

	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mLayoutService.setOnClickListener(this);
		mLayoutPrice.setOnClickListener(this);
		mLayoutComment.setOnClickListener(this);
		mLayoutPrivacy.setOnClickListener(this);
		mLayoutUpdate.setOnClickListener(this);
		mLayoutInsurance.setOnClickListener(this);
		mLayoutQuestion.setOnClickListener(this);
	}
	
	/**
	 * Only the left button does anything here; the right button is hidden in setTitleBar, so its
	 * callback is left empty.
	 */
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {

		@Override
		public void rightOnClick() {

		}

		@Override
		public void leftOnClick() {
			finish();
		}
	};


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
		// Each row id maps to one helper. Any id not listed falls to default and is ignored.
		switch (v.getId()) {
		case R.id.layout_service:
			startActivity(new Intent(ActivityAboutUs.this, ActivityCustomerService.class));
			break;
		case R.id.layout_price:
			gotoPriceWeb();
			break;
		case R.id.layout_comment:
			gotoMarket();
			break;
		case R.id.layout_privacy:
			goToPrivacy();
			break;
		case R.id.layout_check_update:
			requestApp();
			break;
		case R.id.layout_insurance:
			gotoInsuranceWeb();
			break;
		case R.id.layout_common_question:
			gotoQuestionWeb();
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	private void gotoPriceWeb() {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("PARAM_TITLE", "价目表");
		// The page address is the host from Config followed by a fixed path, so changing the
		// configured host changes where this page loads from.
		intent.putExtra("PARAM_URL", Config.getInstance(this).getHostUrl() + "/leshifu/customer/priceList");
		// These extra keys must match the names WebViewActivity reads for its title, address and
		// toolbar flag.
		intent.putExtra("PARAM_SHOW_TOOLBAR", false);
		startActivity(intent);
	}

	private void gotoMarket() {
		// The market scheme asks an installed store app to open this app's own listing, with the
		// id taken from getPackageName rather than written in.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// startActivity throws ActivityNotFoundException when nothing handles the URI, and the
		// catch keeps that from crashing the screen.
		try {
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			// No store app installed; nothing to open.
		}

	}


	private void goToPrivacy(){
		Intent intent = new Intent(this, PrivacyActivity.class);
		intent.putExtra("PARAM_SHOW_BUTTON", false);
		startActivity(intent);
	}

	private void gotoInsuranceWeb() {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("PARAM_TITLE", "保险小常识");
		intent.putExtra("PARAM_URL", Config.getInstance(this).getHostUrl() + "/leshifu/customer/knowledge/");
		intent.putExtra("PARAM_SHOW_TOOLBAR", false);
		startActivity(intent);
	}

	/**
	 * Unlike the price and insurance rows, this opens a native screen rather than a web page.
	 */
	private void gotoQuestionWeb() {
		Intent intent = new Intent(this, ActivityCommonQuestion.class);
		startActivity(intent);
	}

	private void requestApp(){
		// Checks connectivity first and returns after a toast, so no request is queued while
		// offline.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			UIUtils.showToast(this, R.drawable.icon_net_error,
					R.string.network_error_alert);
			return;
		}
		// The endpoint path travels under API_METHOD. API_PROCESS is stored with a null value,
		// which HashMap accepts.
		Map<String, String> params = new HashMap<String, String>();
		params.put("API_METHOD", "/leshifu/api/customer/version");
		params.put("API_PROCESS", null);

		// The anonymous TypeToken subclass captures the full generic type Feed<VersionModel>, so
		// Gson can parse the body into it despite erasure.
		CommonRequest<VersionModel> request = new CommonRequest<VersionModel>(params,
				new TypeToken<Feed<VersionModel>>() {
				}.getType(), new Response.Listener<Feed<VersionModel>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onResponse(Feed<VersionModel> response) {
				// A response with no data changes nothing on screen.
				if(response.data != null){
					VersionModel model = response.data;
					// The model is cached under DATACACHE_VERSION before the update decision, so
					// code reading that key sees the latest result either way.
					DataCache.put("DATACACHE_VERSION",response.data);

					if(model.needUpdate()){
						// The actual prompt is left to whatever receiver listens for this action;
						// this screen only sends the broadcast.
						sendBroadcast(new Intent("INTENTFILTER_ACTION_SHOW_UPDATE"));
					}else{
						showTips("恭喜你！已经是最新版本！");
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		// The loader is obtained with the application context rather than this activity.
		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}

}
