/*
 * Home screen body with an advert banner and five business buttons. onCreate wires the buttons and
 * the pager, then asks the server once for the adverts. A successful, non-empty reply fills the
 * ViewPager through IndexADAdapter and builds one indicator dot per advert. Paging then highlights
 * the matching dot. Each button opens its business screen, and the quick-order button also carries
 * the coupon kept by MainActivity.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.activities.driverstar.DriverStarActivity;
import net.dalsalor.leshifu.activities.national.ActivityNationalDrivers;
import net.dalsalor.leshifu.activities.rent.DayRentActivity;
import net.dalsalor.leshifu.adapters.IndexADAdapter;
import net.dalsalor.leshifu.entity.AdModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsAd;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;

/**
 * 首页 (customer side of ActivityIndexGroup): the advert banner and the business buttons.
 */
public class ActivityIndex extends BaseActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	private LinearLayout mLayoutIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mLayoutIndicator = (LinearLayout) findViewById(R.id.index_ad_indicator);
		findViewById(R.id.btn_index_instand).setOnClickListener(this);
		findViewById(R.id.btn_index_driver_national).setOnClickListener(this);
		findViewById(R.id.btn_index_driver_star).setOnClickListener(this);
		findViewById(R.id.btn_index_dayrent).setOnClickListener(this);
		findViewById(R.id.btn_index_longrent).setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The modulo maps any page position onto a dot. For example, with 3 dots, page 7
				// highlights dot 1. Dots already exist here, because the adapter is only set in
				// showAds, together with at least one dot.
				showIndicator(position % mLayoutIndicator.getChildCount());
			}
		});
		requestAdInfo();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_index_instand:
			// 即时代驾: the quick order on the map screen, with a coupon chosen in the home menu
			intent = new Intent(this, MyMapActivity.class);
			intent.putExtra("isNeedFastDiver", true);
			// Adds coupon extras only when a coupon has been chosen in the menu.
			MainActivity.putChoosedCoupon(intent);
			break;
		case R.id.btn_index_driver_national:
			intent = new Intent(this, ActivityNationalDrivers.class);
			break;
		case R.id.btn_index_driver_star:
			intent = new Intent(this, DriverStarActivity.class);
			break;
		case R.id.btn_index_dayrent:
			intent = new Intent(this, DayRentActivity.class);
			// Day rent and long rent open the same screen, told apart by business type 1 for day
			// rent and 2 for long rent.
			intent.putExtra(DayRentActivity.PARAM_BUSINESS_TYPE, 1);
			break;
		case R.id.btn_index_longrent:
			intent = new Intent(this, DayRentActivity.class);
			intent.putExtra(DayRentActivity.PARAM_BUSINESS_TYPE, 2);
			break;
		default:
			// Clicks from any other view start nothing.
			return;
		}
		startActivity(intent);
	}

	/**
	 * 首页广告
	 */
	private void requestAdInfo() {
		// Without a network no request is made and no tip is shown, so the banner stays empty.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/service");
		param.put("API_PROCESS", null);
		RequestModel requestModel = getBasicRequestModel();
		requestModel.setMethod("downAdvert");
		RequestParamsAd requestParams = new RequestParamsAd();
		requestParams.setPosition("index");
		requestModel.setParams(requestParams);
		// The request model is sent as JSON under "data", naming the downAdvert method with
		// position "index".
		param.put("data", requestModelToJson(requestModel));
		CommonRequest<List<AdModel>> request = new CommonRequest<List<AdModel>>(param,
				new TypeToken<Feed<List<AdModel>>>() {
				}.getType(), new Response.Listener<Feed<List<AdModel>>>() {
			@Override
			public void onResponse(Feed<List<AdModel>> feed) {
				// A failed feed or an empty advert list leaves the banner unchanged, without any
				// message.
				if (feed.success() && feed.data != null && !feed.data.isEmpty()) {
					showAds(feed.data);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport errors, such as timeouts or non-2xx statuses, appear as a toast with
				// the error's message.
				showTips(error.getMessage());
			}
		});
		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}

	private void showAds(List<AdModel> adList) {
		mViewPager.setAdapter(new IndexADAdapter(this, adList));
		// Clearing first keeps a repeated call from stacking a second set of dots.
		mLayoutIndicator.removeAllViews();
		for (int i = 0; i < adList.size(); i++) {
			mLayoutIndicator.addView(new ImageView(this));
		}
		// Dot 0 is highlighted to match the first page that setAdapter shows.
		showIndicator(0);
	}

	private void showIndicator(int index) {
		// Only the dot at index gets the focus drawable; an index outside the range leaves every
		// dot normal.
		for (int i = 0; i < mLayoutIndicator.getChildCount(); i++) {
			((ImageView) mLayoutIndicator.getChildAt(i)).setImageResource(
					i == index ? R.drawable.index_indicator_focus : R.drawable.index_indicator_normal);
		}
	}
}
