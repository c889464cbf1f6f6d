/*
 * Shows one driver's profile, fetched from the service by the driver id passed in the launching
 * Intent. onCreate binds the views, attaches listeners and then reads the extras; requestInfo only
 * runs when an id was supplied. The parsed result is kept in mNationalDriverDetailModel, and
 * setUpData fills the screen from it. Photo taps and the appoint button both read that model or
 * the id. The appoint button returns the id to the caller when the screen was opened for choosing,
 * and otherwise opens the booking screen.
 */
package net.dalsalor.leshifu.activities.national;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.NationalDriverCommentModel;
import net.dalsalor.leshifu.entity.NationalDriverDetailModel;
import net.dalsalor.leshifu.entity.PhotosMapModel;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsStarInfo;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.NationalDriverLevelIndicator;

/**
 * 全民司机详情界面
 */
public class ActivityNationalDriverDetail extends BaseActivity implements
		View.OnClickListener {
	private CommonTitleBar mTitleBar;

	private ImageView mImagePhoto1;
	private ImageView mImagePhoto2;
	private ImageView mImagePhoto3;
	private ImageView mImagePhoto4;
	/**
	 * Photo views in display order, so that index i matches both the i-th entry of the photo list
	 * and the index that onClick passes to showBigPhoto.
	 */
	private ImageView[] mPhotoArray;

	private TextView mTextConstellation;
	private TextView mTextNickName;
	private TextView mTextDriverDistance;
	private TextView mTextDriverSign;
	private NationalDriverLevelIndicator mDriverLevelIndicator;
	private LinearLayout mLayoutActvities;
	private ImageView mImageDriverPhoto;
	private TextView mTextDriverSlogan;
	private TextView mTextPublicDate;
	private ViewGroup mLayoutTagsContainer;
	private Button mBtnAppointDriver;
	/** 司机详情模型 */
	private NationalDriverDetailModel mNationalDriverDetailModel = null;

	/** 司机ID */
	public static final String PARAM_DRIVER_ID = "PARAM_DRIVER_ID";
	/** 是不是从选择全民司机界面那边跳转过来的，默认不是 */
	public static final String PARAM_IS_FROM_CHOOSE = "PARAM_IS_FROM_CHOOSE";
	/**
	 * Holds -1 when the Intent carried no driver id, and in that case no request is sent.
	 */
	private long mParamDriverId;
	/** 是不是从选择全民司机界面那边跳转过来的 */
	private boolean mParamIsFromChoose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_national_driver_detail);
		setUpViews();
		setUpListeners();
		initData();
	}

	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();

		mImagePhoto1 = (ImageView) findViewById(R.id.image_photo_01);
		mImagePhoto2 = (ImageView) findViewById(R.id.image_photo_02);
		mImagePhoto3 = (ImageView) findViewById(R.id.image_photo_03);
		mImagePhoto4 = (ImageView) findViewById(R.id.image_photo_04);
		// Built after all four lookups so that setUpListeners and setUpData can loop over the
		// views by index.
		mPhotoArray = new ImageView[] { mImagePhoto1, mImagePhoto2,
				mImagePhoto3, mImagePhoto4 };

		mTextConstellation = (TextView) findViewById(R.id.text_driver_constellation);
		mTextNickName = (TextView) findViewById(R.id.text_driver_nickname);
		mTextDriverDistance = (TextView) findViewById(R.id.text_driver_distance);
		mTextDriverSign = (TextView) findViewById(R.id.text_driver_slogan);
		mLayoutActvities = (LinearLayout) findViewById(R.id.layout_star_activities);

		mImageDriverPhoto = (ImageView) findViewById(R.id.image_driver_photo);
		mTextDriverSlogan = (TextView) findViewById(R.id.text_driver_slogan);
		mTextPublicDate = (TextView) findViewById(R.id.text_timeline_public_time);
		mDriverLevelIndicator = (NationalDriverLevelIndicator) findViewById(R.id.driver_level_indicator);
		mLayoutTagsContainer = (ViewGroup) findViewById(R.id.layout_driver_tags_container);
		mBtnAppointDriver = (Button) findViewById(R.id.btn_appoint_drive);
	}

	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("全民司机详情");
	}

	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mBtnAppointDriver.setOnClickListener(this);
		for (int i = 0; i < mPhotoArray.length; i++) {
			mPhotoArray[i].setOnClickListener(this);
		}
	}

	private void initData() {
		mParamDriverId = getIntent().getLongExtra(PARAM_DRIVER_ID, -1);
		mParamIsFromChoose = getIntent().getBooleanExtra(PARAM_IS_FROM_CHOOSE,
				false);
		// -1 is the default given to getLongExtra above, so it marks a missing id rather than a
		// real driver.
		if (mParamDriverId != -1) {
			requestInfo();
		}
	}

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
		switch (v.getId()) {
		case R.id.image_photo_01:
			showBigPhoto(0);
			break;
		case R.id.image_photo_02:
			showBigPhoto(1);
			break;
		case R.id.image_photo_03:
			showBigPhoto(2);
			break;
		case R.id.image_photo_04:
			showBigPhoto(3);
			break;
		case R.id.btn_appoint_drive:
			// In choosing mode the id goes back through setResult; otherwise the booking screen is
			// opened with the full detail model.
			if (mParamIsFromChoose) {
				setActivityResult();
			} else {
				goGetNationalDriver();
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 去到预约全民司机界面
	 */
	private void goGetNationalDriver() {
		Intent intent = new Intent(this, GetNationalDriver.class);
		intent.putExtra("PARAM_DRIVER_DETAIL",
				mNationalDriverDetailModel);
		startActivity(intent);
		// 关闭当前界面
		finish();
	}

	/**
	 * 返回选择全民司机界面，带回全民司机ID
	 */
	private void setActivityResult() {
		Intent intent = new Intent(this, GetNationalDriver.class);
		// The caller reads the chosen driver back under the same PARAM_DRIVER_ID key that was used
		// to open this screen.
		intent.putExtra(PARAM_DRIVER_ID, mParamDriverId);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setResult(RESULT_OK, intent);
		// 关闭当前界面
		finish();
	}

	/**
	 * 展示大图
	 * 
	 * @param currentIndext 当前照片的位置
	 */
	private void showBigPhoto(int currentIndext) {
		// Nothing opens until the detail response has arrived and the model holds at least one
		// photo entry; the tapped index is passed so the viewer can start at that photo.
		if (mNationalDriverDetailModel != null) {
			Intent intent = new Intent(this, ActivityNationalPhoto.class);
			if (mNationalDriverDetailModel != null
					&& mNationalDriverDetailModel.getPhotosMap() != null
					&& mNationalDriverDetailModel.getPhotosMap().size() > 0) {
				intent.putExtra("PARAM_MODEL",
						mNationalDriverDetailModel);
				intent.putExtra("PARAM_CURRENT_INDEX",
						currentIndext);
				startActivity(intent);
			}
		}

	}

	/**
	 * 请求全民司机详情
	 */
	private void requestInfo() {
		// Without a network only a toast is shown, and the fields keep their layout defaults.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			UIUtils.showToast(this, R.drawable.icon_net_error,
					R.string.network_error_alert);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("API_METHOD", "/leshifu/api/service");
			// The request body is the JSON of a RequestModel whose method is "downDriverInfo",
			// carrying the driver id and, when a location has been cached under
			// "RECEIVED_LOCATION", its latitude and longitude.
			params.put("API_PROCESS", null);

			RequestModel reqModel = getBasicRequestModel();// 包含所有API请求基本信息实体类
			reqModel.setMethod("downDriverInfo");
			RequestParamsStarInfo paramsStarInfo = new RequestParamsStarInfo();
			paramsStarInfo.setDriverId(String.valueOf(mParamDriverId));

			DataCache dataCache = getMyApplication().getDataCache();
			LatLng myLoctionLatLng = (LatLng) dataCache
					.get("RECEIVED_LOCATION");
			if (myLoctionLatLng != null) {
				paramsStarInfo.setLat(String.valueOf(myLoctionLatLng.latitude));
				paramsStarInfo.setLng(String.valueOf(myLoctionLatLng.longitude));
			}

			reqModel.setParams(paramsStarInfo);
			params.put("data", requestModelToJson(reqModel));

			CommonRequest<NationalDriverDetailModel> commonRequest = new CommonRequest<>(
					params, new TypeToken<Feed<NationalDriverDetailModel>>() {
					}.getType(),
					new Response.Listener<Feed<NationalDriverDetailModel>>() {

						@Override
						public void onResponse(
								Feed<NationalDriverDetailModel> feed) {
							// A successful feed with null data changes nothing. A failed feed
							// shows its message. Both paths, and the error callback, hide the
							// title bar progress.
							if(feed.success()) {
								if (feed.data != null) {
									mNationalDriverDetailModel = feed.data;
									setUpData();
								}
							} else {
								showTips(feed.msg);
							}
							mTitleBar.setRightProgressVisible(View.GONE);
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							showTips(error.getMessage());
							mTitleBar.setRightProgressVisible(View.GONE);
						}

						@Override
						public void onStart() {
						}
					});
			CommonDataLoader.getInstance(getApplicationContext()).request(
					commonRequest);
		}
	}

	/**
	 * 服务器成功响应设置显示
	 */
	private void setUpData() {
		if (mNationalDriverDetailModel == null) {
			return;
		}

		// 设置照片，最多显示4张
		List<PhotosMapModel> photos = mNationalDriverDetailModel.getPhotosMap();
		// At most four thumbnails are loaded, because the loop breaks once i passes 3. Entries
		// that are null or have no thumb leave their ImageView as laid out, so a list of 6 fills
		// slots 0–3.
		for (int i = 0; photos != null && i < photos.size(); i++) {
			if (i > 3) {
				break;
			}
			if (photos.get(i) != null
					&& !TextUtils.isEmpty(photos.get(i).getThumb())) {
				CommonDataLoader.getInstance(this).startImageLoader(
						mPhotoArray[i], false, 0, photos.get(i).getThumb());
			}
		}

		// 设置司机头像
		if (!TextUtils.isEmpty(mNationalDriverDetailModel.getPhoto())) {
			CommonDataLoader.getInstance(this).startImageLoader(
					mImageDriverPhoto, false, 0,
					mNationalDriverDetailModel.getPhoto());
		}

		// 设置数据
		mTextConstellation.setText(mNationalDriverDetailModel
				.getConstellation());
		mTextNickName.setText(mNationalDriverDetailModel.getNickname());
		// The distance value is divided by 1000 and shown with one decimal, so 2340 becomes "2.34"
		// and then "2.3KM".
		String distanceStr = String.format("%.1f",
				mNationalDriverDetailModel.getDistance() / 1000.0) + "KM";
		mTextDriverDistance.setText(distanceStr);
		mTextDriverSign.setText(mNationalDriverDetailModel.getSlogan());
		mDriverLevelIndicator.setLevelNumber(mNationalDriverDetailModel
				.getStarLevel());
		List<NationalDriverCommentModel> commentList = mNationalDriverDetailModel
				.getCommentMaps();
		// Each comment entry inflates one tag view. The entry's colour string is parsed by
		// Color.parseColor and used as both the tag background and the count's text colour, and
		// the tag is appended to the container.
		for (NationalDriverCommentModel model : commentList) {
			View viewTags = LayoutInflater.from(this).inflate(
					R.layout.layout_national_driver_tags, null);
			LinearLayout layoutRoot = (LinearLayout) viewTags
					.findViewById(R.id.layout_comment_root);
			TextView textCommentName = (TextView) viewTags
					.findViewById(R.id.text_comment_name);
			TextView textCommentCount = (TextView) viewTags
					.findViewById(R.id.text_comment_count);

			layoutRoot.setBackgroundColor(Color.parseColor(model.getColor()));
			textCommentName.setText(model.getName());
			textCommentCount.setText(model.getCount() + "");
			textCommentCount.setTextColor(Color.parseColor(model.getColor()));
			mLayoutTagsContainer.addView(viewTags);
		}

		int workStatus = mNationalDriverDetailModel.getWorkStatus();
		// Only work status 0 enables booking; every other value disables the button and swaps in
		// the disabled background.
		if (workStatus == 0) {// 0时可以预约
			mBtnAppointDriver.setEnabled(true);
			mBtnAppointDriver.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_drive_button_confirm));
		} else {
			mBtnAppointDriver.setEnabled(false);
			mBtnAppointDriver.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_drive_button_confirm_disable));
		}
	}

}
