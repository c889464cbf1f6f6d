/*
 * Shows a driver's header from intent extras and then loads one posted activity of that driver
 * from the service as "downDriverActivity". onCreate reads every header extra before setUpViews
 * and initData, because initData formats them at once; initData then starts requestInfo. The
 * request sends the activityId extra plus the user's cached location, and a successful response is
 * stored in mStarTimelineDetailModel and drawn by setUpData. The header never waits on the
 * network; only the content text and publish time depend on the response.
 */
package net.dalsalor.leshifu.activities.driverstar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsStarTimelineDetail;
import net.dalsalor.leshifu.entity.StarTimelineDetailModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.DateUtil;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.widget.CommonTitleBar;

public class StarTimelineDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private CommonTitleBar mTitleBar;
	private ImageView mImagePhoto;
	private TextView mTextName;
	private TextView mTextNumber;
	private TextView mTextDriverAge;
	private TextView mTextDistance;
	private TextView mTextPublicDate;
	private ImageView mImagePublicPhoto;
	private TextView mTextTitle;
	private TextView mTextCommentCount;
	private TextView mTextPraiseCount;
	private StarTimelineDetailModel mStarTimelineDetailModel = null;
	/**
	 * Gender code from the "driverGender" extra: 1 selects the male age badge, and any other
	 * value, including the default 0, selects the female one.
	 */
	private int mParanGender = 0;
	private String mParamName;
	private String mParamAge;
	private String mParamNumber;
	private String mParamPhotoUrl;
	/**
	 * Distance in metres as a string; initData parses it with Double.valueOf, so it must be
	 * present and numeric or that call throws.
	 */
	private String mParamDistance;
	/**
	 * Travel time in minutes, shown verbatim after the distance.
	 */
	private String mParamMinute;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_star_timeline_detail);
		// Extras are copied into fields before the views are bound, so initData can use them as
		// soon as setUpViews returns.
		mParanGender = getIntent().getIntExtra("driverGender", 0);
		mParamName = getIntent().getStringExtra("name");
		mParamAge = getIntent().getStringExtra("age");
		mParamNumber = getIntent().getStringExtra("number");
		mParamPhotoUrl = getIntent().getStringExtra("photoUrl");
		mParamDistance = getIntent().getStringExtra("distance");
		mParamMinute = getIntent().getStringExtra("minute");
		setUpViews();
		setUpListeners();
		initData();
	}

	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		mImagePhoto = (ImageView) findViewById(R.id.driver_photo);
		mTextName = (TextView) findViewById(R.id.text_driver_name);
		mTextNumber = (TextView) findViewById(R.id.text_driver_number);
		mTextDriverAge = (TextView) findViewById(R.id.text_driver_age);
		mTextDistance = (TextView) findViewById(R.id.text_driver_distance);
		mTextPublicDate = (TextView) findViewById(R.id.text_public_date);
		mImagePublicPhoto = (ImageView) findViewById(R.id.image_public_photo);
		mTextTitle = (TextView) findViewById(R.id.text_title);
		mTextCommentCount = (TextView) findViewById(R.id.text_comment_count);
		mTextPraiseCount = (TextView) findViewById(R.id.text_praise_count);
		setTitleBar();
	}

	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("个人动态");

	}

	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {
		@Override
		public void leftOnClick() {
			finish();
		}

		@Override
		public void rightOnClick() {
		}
	};

	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
	}

	private void initData() {
		CommonDataLoader.getInstance(this).startImageLoader(mImagePhoto,
				false, 0, mParamPhotoUrl);
		mTextName.setText(mParamName);
		mTextNumber.setText(mParamNumber);
		mTextDriverAge.setText("驾龄：" + mParamAge + "年");
		// Only the badge background depends on gender; the age text is built the same way for
		// both.
		if (mParanGender == 1) {
			mTextDriverAge
					.setBackgroundResource(R.drawable.image_star_driver_age_male);
		} else {
			mTextDriverAge
					.setBackgroundResource(R.drawable.image_star_driver_age_female);
		}
		double distance = Double.valueOf(mParamDistance);
		// Converts metres to kilometres with one decimal: "12340" becomes 12.34 and is shown as
		// "12.3" with the unit appended. String.format uses the default locale, so the decimal
		// separator follows the device settings.
		String distanceStr = String.format("%.1f", distance / 1000) + "公里";
		mTextDistance.setText(distanceStr + " | " + mParamMinute + "分钟");
		// The network request starts only after the header is filled, so the header shows even
		// when the request fails.
		requestInfo();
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
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void requestInfo() {
		// With no network a toast is shown and no request is made, leaving the content title and
		// publish date empty.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			UIUtils.showToast(this, R.drawable.icon_net_error,
					R.string.network_error_alert);
		} else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/service");
			param.put("API_PROCESS", null);
			RequestModel model = getBasicRequestModel();
			model.setMethod("downDriverActivity");
			RequestParamsStarTimelineDetail params = new RequestParamsStarTimelineDetail();
			// The activity id is read straight from the intent here rather than stored in
			// onCreate; a missing extra yields null.
			params.setActivityId(getIntent().getStringExtra("activityId"));
			MyApplication myApplication = getMyApplication();
			DataCache data = myApplication.getDataCache();
			// Location comes from the application's DataCache under "RECEIVED_LOCATION"; when
			// nothing is cached, lat and lng are simply not set on the request.
			LatLng myLoctionLatLng = (LatLng) data.get("RECEIVED_LOCATION");
			if (myLoctionLatLng != null) {
				params.setLat((String.valueOf(myLoctionLatLng.latitude)));
				params.setLng((String.valueOf(myLoctionLatLng.longitude)));
			}
			model.setParams(params);
			param.put("data", requestModelToJson(model));
			CommonRequest<StarTimelineDetailModel> request = new CommonRequest<StarTimelineDetailModel>(
					param, new TypeToken<Feed<StarTimelineDetailModel>>() {
					}.getType(),
					new Response.Listener<Feed<StarTimelineDetailModel>>() {
						@Override
						public void onResponse(
								Feed<StarTimelineDetailModel> response) {
							if (response.success()) {
								// A successful response with no data changes nothing and shows no
								// message.
								if (response.data != null) {
									mStarTimelineDetailModel = response.data;
									setUpData();
								}
							} else {
								showTips(response.msg);
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onStart() {
						}
					});
			CommonDataLoader.getInstance(getApplicationContext()).request(
					request);
		}
	}

	private void setUpData(){
		// Guards against being called before a response has been stored.
		if(mStarTimelineDetailModel!=null){
			CommonDataLoader.getInstance(this).startImageLoader(mImagePublicPhoto, false, 0, mParamPhotoUrl);
			mTextTitle.setText(mStarTimelineDetailModel.getContent());
			// The server's addTime is passed through DateUtil.unixtime2time before being shown
			// with the publish-time label.
			mTextPublicDate.setText("发布时间："+DateUtil.unixtime2time(mStarTimelineDetailModel.getAddTime()));
		}
	}
}
