/*
 * Shows one chauffeur-drive order and walks the driver through starting and ending it. onCreate
 * binds views, starts the Baidu location client and, when an order id was passed in, fetches the
 * order and fills the text fields and map markers. Confirming the start sends status 6 and
 * schedules mNoticeRunnable, which every 30 seconds appends the cached position to
 * mStringLogBuilder through mLogHandler and redraws the map. Confirming the end uploads that log,
 * and only after the server accepts it is status 7 sent and the fee screen opened.
 * MyLocationListener keeps position, address and city in the application data cache, which the
 * other methods read.
 */
package net.dalsalor.leshifu.activities.driveclient;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.dalsalor.leshifu.activities.MainActivity;
import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.entity.NationalOrderModel;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.util.HttpUtil;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.PreferenceUtil;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.util.StringUtil;
import net.dalsalor.leshifu.widget.CommonTitleBar;

import org.json.JSONObject;

public class ActivityDriverClientDetail extends BaseActivity implements
		View.OnClickListener {
	public static final String PARAM_BATCH_ID = "PARAM_BATCH_ID";
	/**
	 * Intent extra carrying the order id as a long; initData treats a missing value (-1) as no
	 * order and loads nothing.
	 */
	public static final String PARAM_ORDER_ID = "PARAM_ORDER_ID";
	/**
	 * Intent extra telling onKeyDown whether back should only finish or should return to
	 * MainActivity.
	 */
	public static final String PARAM_ISFROM_ORDER = "PARAM_ISFROM_ORDER";
	/**
	 * Z-index for the start and destination markers; the current-position marker uses the higher
	 * OVEERLAY_LEVLE_CUSTOMER (11), so it is drawn above them where they overlap.
	 */
	private static final int OVEERLAY_LEVLE_DRIVER = 9;
	private static final int OVEERLAY_LEVLE_CUSTOMER = 11;

	private LayoutInflater mLayoutInflater;

	private TextView mTextCustomerName;
	private TextView mTextOrderTime;
	private TextView mTextStartAddress;
	private TextView mTextDestAddress;
	private TextView mTextTotalDistance;
	private TextView mTextTotalFee;
	private ImageView mImageDial;
	private TextView mTextWaiting;
	private TextView mTextStartDrive;

	private Marker mMyLocationMarker;
	private MapView mBaiduMapView;
	private BaiduMap mBaiduMap;

	private CommonTitleBar mTitleBar;

	/**
	 * Order id from the intent, -1 when absent; sent with every order request and passed on to the
	 * fee screen.
	 */
	private long mParamOrderId;

	private final String LOG_TAG = "DriverDetailTag";
	public LocationClient mLocationClient;
	public MyLocationListener mLocationListener = new MyLocationListener();
	private List<BitmapDescriptor> mDescriptorList;
	private List<Marker> mMarkerList;
	BitmapDescriptor mMyLocationBdes;
	BitmapDescriptor bdA;

	private boolean mIsFromOrder = false;
	private long mDriverId = 0;

	private int mCurrentIndex = 0;
	private boolean mIsOnDestroy = false;

	private View mOverlayView = null;
	private BitmapDescriptor mOverLayBmDescriptor = null;
	private View mPopupView = null;
	private InfoWindow mInfoWindow;

	private UserInfoModel mUserInfoModel = null;

	private NationalOrderModel mNationalOrderModel = null;

	/**
	 * Track log built during a drive: each sample is "longitude,latitude,epochMillis" and samples
	 * are joined by ":", e.g. "116.4,39.9,1000:116.5,39.9,31000"; requestUpDriveLog sends it whole
	 * as driveLog.
	 */
	private StringBuilder mStringLogBuilder = new StringBuilder();

	/**
	 * Cached position taken once in initData; used as the start marker for the whole screen, not
	 * the order's customer address.
	 */
	private LatLng mStartLoctionLatLng = null;

	/**
	 * Created with no looper argument, so it runs on the thread that builds the activity. Each
	 * message takes one track sample from the cached location and repaints the map.
	 */
	final Handler mLogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LatLng myLoctionLatLng = (LatLng) MyApplication.getDataCache()
					.get("RECEIVED_LOCATION");
			// The separator is added only when the log already holds a sample, so the string never
			// starts with ":".
			if (!TextUtils.isEmpty(mStringLogBuilder.toString())) {
				mStringLogBuilder.append(":");
			}
			mStringLogBuilder.append(myLoctionLatLng.longitude).append(",")
					.append(myLoctionLatLng.latitude).append(",")
					.append(new Date().getTime());
			// clear() drops every overlay, so all three markers are added again; the
			// current-position marker moves to the latest cached location while start and
			// destination stay put.
			mBaiduMap.clear();
			initStartOverlay(mStartLoctionLatLng.latitude,
					mStartLoctionLatLng.longitude);
			initDestOverlay(mNationalOrderModel.getDstY(),
					mNationalOrderModel.getDstX());
			initMyLoactionOverlay(myLoctionLatLng.latitude,
					myLoctionLatLng.longitude);
		}
	};

	Runnable mNoticeRunnable = new Runnable() {
		@Override
		public void run() {
			// Records a track sample, then reposts itself every 30 seconds until the accepted log upload or onDestroy removes it.
			mLocationClient.start();
			// This message reads whatever location is already cached; a result requested by the
			// start() above reaches the cache only once MyLocationListener runs.
			mLogHandler.sendEmptyMessage(0);
			mLogHandler.postDelayed(this, 1000 * 30);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: setUpViews must bind the title bar, text views and map before initData,
		// whose order request and callbacks touch them.
		super.onCreate(savedInstanceState);
		mLayoutInflater = LayoutInflater.from(this);
		setContentView(R.layout.activity_driveclient_drive_detail);
		setUpViews();
		setUpListeners();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		// The MapView must receive the activity's lifecycle calls; onPause and onDestroy forward
		// the others.
		mBaiduMapView.onResume();
		super.onResume();
	}

	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();

		mTextCustomerName = (TextView) findViewById(R.id.text_customer_name);
		mTextOrderTime = (TextView) findViewById(R.id.text_order_time);
		mTextStartAddress = (TextView) findViewById(R.id.text_start_address);
		mTextDestAddress = (TextView) findViewById(R.id.text_dest_address);
		mTextTotalDistance = (TextView) findViewById(R.id.text_total_distance);
		mTextTotalFee = (TextView) findViewById(R.id.text_total_fee);
		mImageDial = (ImageView) findViewById(R.id.image_dial_customer);
		// text_start_drive is bound here and again to mTextStartDrive below, so both fields refer
		// to the same view.
		mTextWaiting = (TextView) findViewById(R.id.text_start_drive);
		mBaiduMapView = (MapView) findViewById(R.id.map_view);

		mBaiduMap = mBaiduMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);

		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(mLocationListener);
		setLocationOption();
		// Starting here lets a first position reach the cache early; requestOrderInfo sends
		// nothing while "RECEIVED_LOCATION" is empty.
		mLocationClient.start();

		// Loaded once and reused for every current-position marker drawn by initMyLoactionOverlay.
		mMyLocationBdes = BitmapDescriptorFactory
				.fromResource(R.drawable.image_mylocation_indicator);

		mTextStartDrive = (TextView) findViewById(R.id.text_start_drive);
	}

	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setTitle("代驾详情");
	}

	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mImageDial.setOnClickListener(this);
		mTextStartDrive.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; either branch still falls through to super for the
		// platform's default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsFromOrder) {
				finish();
			} else {
				// With PARAM_ISFROM_ORDER false, CLEAR_TOP reuses a MainActivity already on the
				// stack and drops the activities above it.
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
		// bd09ll returns latitude and longitude in Baidu's own coordinate system, the one the map
		// markers use, so cached positions can be drawn directly.
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		// A request every 5000 ms while the client runs; the listener stops the client after each
		// usable result.
		option.setScanSpan(5000);// 设置发起定位请求的间隔
		option.disableCache(true);// 禁止启用缓存定位
		option.setIsNeedAddress(true);// 设置是否需要地址信息
		option.setIsNeedLocationDescribe(true);// 设置是否需要地址描述
		option.setNeedDeviceDirect(false);// 设置是否需要设备方向结果
		option.setLocationNotify(false);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
		option.setIgnoreKillProcess(true);// 设置是否在stop的时候杀死定位进程
		option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果
		option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果
		option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
		mLocationClient.setLocOption(option);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_dial_customer: {
			// ACTION_DIAL only fills in the dialer and places no call. Nothing happens until the
			// order model is loaded.
			if (mNationalOrderModel == null) {
				break;
			}
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ mNationalOrderModel.getCustomerMobile()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		case R.id.text_start_drive: {
			// The button label doubles as the drive state: the start label means not yet started,
			// and any other text, set after a successful start or when the loaded status is 6,
			// ends the drive.
			String textString = mTextStartDrive.getText().toString();
			if ("开始代驾".equals(textString)) {
				confirmStartDrive();
			} else {
				confirmStopDrive();
			}
			break;
		}
		default:
			break;
		}
	}

	private void confirmStartDrive() {
		showDialog("提示", "确定开始代驾吗？", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Status 6 marks the drive as started; requestUpdateOrder's success branch keys
				// off this value.
				requestUpdateOrder(mParamOrderId, 6);
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	private void confirmStopDrive() {
		showDialog("提示", "确定结束代驾吗？", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Ending uploads the track log first; status 7 is sent only from the upload's
				// success callback.
				requestUpDriveLog();
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Reports a status change with the driver's cached position, sent as x = longitude and y =
	 * latitude, and the cached address. An accepted status 6 starts track sampling and relabels
	 * the button; any other accepted status opens the fee screen. Non-1 codes, parse errors and
	 * HTTP failures only show a tip, leaving the label and sampling unchanged.
	 */
	private void requestUpdateOrder(final long orderId, final int orderStatus) {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
			return;
		}

		// The latest position recorded by MyLocationListener, not the start position captured in
		// initData.
		LatLng myLoctionLatLng = (LatLng) MyApplication.getDataCache()
				.get("RECEIVED_LOCATION");
		// If no address has been cached yet, an empty address is sent.
		String address = StringUtil.getNotNullValue(String.valueOf(getMyApplication().getDataCache().get(
				"RECEIVED_ADDRESS")));

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("driverId", mUserInfoModel.getDriverId());
		data.put("orderId", orderId);
		data.put("status", orderStatus);
		data.put("x", myLoctionLatLng.longitude);
		data.put("y", myLoctionLatLng.latitude);
		data.put("placeInfo", address);

		HttpUtil.send_get(Config.getInstance(this).getHostUrl()
				+ "/leshifu/driver/upRefreshOrder", data,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						try {
							String result = response.result;
							JSONObject obj = new JSONObject(result);
							int code = obj.getInt("code");
							// A missing "data" key throws, and the catch block below shows a tip
							// to the user.
							String dataJSONObject = obj.getString("data");

							if (code == 1) {
								if (orderStatus == 6) {
									// The start time is stored in preferences, so it outlives this
									// screen.
									PreferenceUtil.setLongValue(
											"PREF_START_DRIVE_TIME",
											new Date().getTime());
									// The first sample is taken 30 seconds after the start;
									// mNoticeRunnable then reposts itself.
									mLogHandler.postDelayed(mNoticeRunnable, 1000 * 30);
									showTips("您已开始代驾!");
									mTextStartDrive.setText("结束代驾");
								} else {
									// This class only sends statuses 6 and 7, so this branch
									// handles the accepted end of a drive.
									gotoFeeDetail();
								}
							} else {
								showTips("网络不好哦！");
							}
						} catch (Exception e) {
							showTips("网络不好哦！");
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						showTips("网络状况不好!");
					}
				});
	}

	/**
	 * Passes the order id on and finishes, so back from the fee screen does not return to this
	 * order.
	 */
	private void gotoFeeDetail() {
		Intent intent = new Intent(this, ActivityFeeDetail.class);
		intent.putExtra(PARAM_ORDER_ID, mParamOrderId);
		startActivity(intent);
		finish();
	}

	/**
	 * Sends the whole track log as POST body parameters together with the driver and order ids. On
	 * code 1 it records the end time, stops sampling and then sends status 7; other codes show the
	 * server's "msg" text.
	 */
	private void requestUpDriveLog() {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
			return;
		}

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("driverId",
				String.valueOf(mUserInfoModel.getDriverId()));
		params.addBodyParameter("orderId", String.valueOf(mParamOrderId));

		params.addBodyParameter("driveLog", mStringLogBuilder.toString());

		httpUtils.send(HttpRequest.HttpMethod.POST, Config.getInstance(this).getHostUrl()
				+ "/leshifu/driver/upOrderDriveLogWithStringLog", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						showTips("网络状况不好!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						try {
							String result = response.result;
							Log.i("HttpUtil", "onSuccess(), result: " + result);
							JSONObject obj = new JSONObject(result);
							int code = obj.getInt("code");
							if (code == 1) {
								PreferenceUtil.setLongValue(
										"PREF_END_DRIVE_TIME",
										new Date().getTime());
								// Removed before status 7 is sent, so no further samples are
								// appended once the log is on the server.
								mLogHandler.removeCallbacks(mNoticeRunnable);
								Log.i(LOG_TAG,
										"----------requestUpDriveLog(), LOG上传成功-------------");
								requestUpdateOrder(mParamOrderId,7);
							} else {
								String message = obj.getString("msg");
								showTips(message);
							}
						} catch (Exception e) {
							showTips("网络不好哦！");
						}

					}
				});
	}

	/**
	 * One-off location request on the client; when offline only a toast is shown instead of the
	 * error dialog the request methods use.
	 */
	private void requestLocation() {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			UIUtils.showToast(this, R.drawable.icon_net_error,
					R.string.network_error_alert);
		} else {
			mLocationClient.requestLocation();
		}
	}

	private void initData() {
		// Both extras fall back to defaults when absent: false and -1.
		mIsFromOrder = getIntent().getBooleanExtra(PARAM_ISFROM_ORDER, false);
		mParamOrderId = getIntent().getLongExtra(PARAM_ORDER_ID, -1);
		// With no order id, the user model stays null and no request or markers are made.
		if (mParamOrderId != -1) {
		    // Snapshot of the position at screen open; later updates to the cache do not change
		    // it.
		    mStartLoctionLatLng = (LatLng) MyApplication.getDataCache()
                    .get("RECEIVED_LOCATION");
			mUserInfoModel = (UserInfoModel) getMyApplication().getDataCache()
					.get("CACHE_KEY_USERINFO");
			requestOrderInfo();
		}
	}

	/**
	 * Fetches the order detail for mParamOrderId and this driver. It returns without a request
	 * when offline (after a dialog) or when no position is cached yet. A code-1 response with a
	 * non-empty "data" string is parsed with Gson into mNationalOrderModel and shown through
	 * setUpData.
	 */
	private void requestOrderInfo() {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
			return;
		}

		LatLng myLoctionLatLng = (LatLng) MyApplication.getDataCache()
				.get("RECEIVED_LOCATION");
		if (myLoctionLatLng == null) {
			return;
		}
		mTitleBar.setRightProgressVisible(View.VISIBLE);
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("orderId", mParamOrderId);
		data.put("driverId", mUserInfoModel.getDriverId());

		HttpUtil.send_get(Config.getInstance(this).getHostUrl()
				+ "/leshifu/driver/downDriverOrderDetail", data,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						try {
							String result = response.result;
							JSONObject obj = new JSONObject(result);
							int code = obj.getInt("code");
							String dataJSONObject = obj.getString("data");

							if (code == 1) {
								if (!TextUtils.isEmpty(dataJSONObject)) {
									Gson gson = new Gson();
									// The parsed model is also read by the dial button and by
									// every mLogHandler redraw for the destination marker.
									mNationalOrderModel = gson
											.fromJson(
													dataJSONObject,
													new TypeToken<NationalOrderModel>() {
													}.getType());
									setUpData();
									// The progress indicator is hidden after a successful,
									// non-empty response, and also on an exception or failure.
									mTitleBar.setRightProgressVisible(View.GONE);
								}
							}
						} catch (Exception e) {
							mTitleBar.setRightProgressVisible(View.GONE);
							showTips("网络不好哦！");
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						mTitleBar.setRightProgressVisible(View.GONE);
						showTips("网络状况不好!");
					}
				});
	}

	/**
	 * Fills the text fields from mNationalOrderModel and draws the three markers. Mileage arrives
	 * in meters and is shown in km with one decimal, e.g. 12340 / 1000.0 = 12.34 becomes "12.3km".
	 * The fee line shows the pay fee plus the subsidy, each followed by the currency unit.
	 */
	private void setUpData() {
		Log.i(LOG_TAG, "||||||||||||||||||| Status: ||||||||||||||||"
				+ mNationalOrderModel.getStatus());
		mTextCustomerName.setText(mNationalOrderModel.getCustomerName());
		mTextOrderTime.setText("时   间：" + mNationalOrderModel.getStartTimeLabel());
		mTextStartAddress.setText("出发地："
				+ mNationalOrderModel.getCustomerAddress());
		mTextDestAddress
				.setText("目的地：" + mNationalOrderModel.getDstAddress());

		String distanceStr = String.format("%.1f",
				mNationalOrderModel.getMileage() / 1000.0);
		distanceStr += "km";
		mTextTotalDistance.setText("总里程：" + distanceStr);

		mTextTotalFee.setText("金   额：" + mNationalOrderModel.getPayFee() + "元+"
				+ "补贴" + mNationalOrderModel.getPlusFee() + "元");

		// status 6: the drive has already started
		if (6 == mNationalOrderModel
				.getStatus()) {
			mTextStartDrive.setText("结束代驾");
		}

		// Both the start marker and the first current-position marker use the position captured at
		// screen open; dstY is the latitude and dstX the longitude.
		initStartOverlay(mStartLoctionLatLng.latitude, mStartLoctionLatLng.longitude);
		initDestOverlay(mNationalOrderModel.getDstY(),
				mNationalOrderModel.getDstX());

		initMyLoactionOverlay(mStartLoctionLatLng.latitude, mStartLoctionLatLng.longitude);
	}

	/**
	 * Adds the start marker at the given point with the driver z-level. The bitmap is decoded on
	 * every call and its descriptor is stored in mOverLayBmDescriptor, which initDestOverlay
	 * overwrites and MyLocationListener recycles. The marker gets an empty Bundle as extra info.
	 */
	public void initStartOverlay(double latitude, double longitude) {
		LatLng latLng = new LatLng(latitude, longitude);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_loaction_start);
		mOverLayBmDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

		if (mOverLayBmDescriptor != null) {
			OverlayOptions overlayOptions = new MarkerOptions()
					.position(latLng).icon(mOverLayBmDescriptor)
					.zIndex(OVEERLAY_LEVLE_DRIVER).draggable(false);
			if (mBaiduMap != null && overlayOptions != null) {
				Overlay overlay = mBaiduMap.addOverlay(overlayOptions);
				if (overlay != null) {
					Marker marker = (Marker) overlay;
					Bundle bundle = new Bundle();
					marker.setExtraInfo(bundle);
				}
			}
		}
	}

	/**
	 * Same steps as initStartOverlay with the destination icon; it also replaces
	 * mOverLayBmDescriptor.
	 */
	public void initDestOverlay(double latitude, double longitude) {
		LatLng latLng = new LatLng(latitude, longitude);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_loaction_dest);
		mOverLayBmDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

		if (mOverLayBmDescriptor != null) {
			OverlayOptions overlayOptions = new MarkerOptions()
					.position(latLng).icon(mOverLayBmDescriptor)
					.zIndex(OVEERLAY_LEVLE_DRIVER).draggable(false);
			if (mBaiduMap != null && overlayOptions != null) {
				Overlay overlay = mBaiduMap.addOverlay(overlayOptions);
				if (overlay != null) {
					Marker marker = (Marker) overlay;
					Bundle bundle = new Bundle();
					marker.setExtraInfo(bundle);
				}
			}
		}
	}

	/**
	 * Adds the current-position marker at the higher z-level and keeps it in mMyLocationMarker.
	 * The map is first centered on the point, then animated to zoom 13, and then animated again to
	 * the same point at zoom 13.
	 */
	public void initMyLoactionOverlay(double latitude, double longitude) {
		LatLng myLoctionLatLng = new LatLng(latitude, longitude);
		OverlayOptions ooMyLoaction = new MarkerOptions()
				.position(myLoctionLatLng).icon(mMyLocationBdes)
				.zIndex(OVEERLAY_LEVLE_CUSTOMER).draggable(false);
		mMyLocationMarker = (Marker) mBaiduMap.addOverlay(ooMyLoaction);

		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLng(myLoctionLatLng);
		mBaiduMap.setMapStatus(u);
		MapStatusUpdate zoomState = MapStatusUpdateFactory.zoomTo(13);
		mBaiduMap.animateMapStatus(zoomState);

		LatLng target = new LatLng(latitude, longitude);
		MapStatusUpdate newStatusUpdate = MapStatusUpdateFactory
				.newLatLngZoom(target, 13);
		mBaiduMap.animateMapStatus(newStatusUpdate);
	}

	/**
	 * The title bar's left button finishes directly, without the MainActivity branch onKeyDown
	 * takes when PARAM_ISFROM_ORDER is false.
	 */
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {

		@Override
		public void leftOnClick() {
			finish();
		}

		@Override
		public void rightOnClick() {

		}
	};

	/**
	 * Handles each location result: results arriving after onDestroy, null results and server
	 * errors are ignored. Otherwise it stops the client, shows the map zoomed to 16 on the result
	 * and stores position, city and, when non-empty, address in the application cache.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.i(LOG_TAG, "onReceiveLocation()....");
			if (mIsOnDestroy || location == null
					|| (location.getLocType() == BDLocation.TypeServerError)) {
				Log.i(LOG_TAG, "onReceiveLocation().... location == null ");
				return;
			}

			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
			}

			// The client stops after each usable fix and mNoticeRunnable starts it again during a
			// drive, so the 5000 ms scan span only governs the wait for each fix.
			mLocationClient.stop();

			// The map is revealed and recentered at zoom 16 on every usable result; the next
			// redraw through initMyLoactionOverlay zooms back to 13.
			mBaiduMapView.setVisibility(View.VISIBLE);
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLngZoom(
							new LatLng(location.getLatitude(), location
									.getLongitude()), 16);
			mBaiduMap.animateMapStatus(u);

			if (!TextUtils.isEmpty(location.getAddrStr())) {
				getMyApplication().getDataCache().put(
						"RECEIVED_ADDRESS", location.getAddrStr());
			}
			getMyApplication().getDataCache().put("RECEIVED_CITY_NAME",
					location.getCity());

			// requestUpdateOrder, requestOrderInfo and mLogHandler read this entry; this class
			// replaces it but never removes it.
			getMyApplication().getDataCache().put(
					"RECEIVED_LOCATION",
					new LatLng(location.getLatitude(), location.getLongitude()));

			mOverlayView = null;
			// Recycles the descriptor from the most recent start or destination marker.
			if (mOverLayBmDescriptor != null) {
				mOverLayBmDescriptor.recycle();
			}

		}
	}

	@Override
	protected void onPause() {
		mBaiduMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Set first so any location result delivered after this point returns early in
		// MyLocationListener.
		mIsOnDestroy = true;
		// A null token removes every pending callback and message, which ends the 30-second
		// sampling loop even if the log was never uploaded.
		mLogHandler.removeCallbacksAndMessages(null);
		mLocationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);

		// The MapView gets its destroy call before the reference is dropped.
		mBaiduMapView.onDestroy();
		mBaiduMapView = null;

		super.onDestroy();
	}

}
