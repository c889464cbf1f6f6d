/*
 * Shows a placed driver order on a map and keeps it current by polling. onCreate builds the views,
 * starts the location client and starts a 60-second timer. Each location fix (requested every 5
 * seconds) clears the map, redraws the customer marker and then fetches the order detail. That
 * response redraws the driver marker and fills the status list, and on status 4 or 5 it stops
 * location and leaves the page. mIsOnPause blocks marker drawing while paused, and mIsOnDestroy
 * stops location callbacks after destroy.
 */
package net.dalsalor.leshifu.activities.national;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.AllDriversActivity;
import net.dalsalor.leshifu.activities.MainActivity;
import net.dalsalor.leshifu.activities.MyMapActivity;
import net.dalsalor.leshifu.activities.WebViewActivity;
import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.adapters.NationalOrderDetailListAdapter;
import net.dalsalor.leshifu.entity.AdvertInfoModel;
import net.dalsalor.leshifu.entity.AllDriverModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.OrderDetailModel;
import net.dalsalor.leshifu.entity.OrderStateModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.PreferenceUtil;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.DriverLevelIndicatorSmall;

/**
 * 代驾订单详情页：地图上显示我的位置与司机位置，并展示订单状态列表
 */
public class ActivityNationalOrderDetail extends BaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener {
	/**
	 * Tag used by every Log call in this class.
	 */
	private final String LOG_TAG = "ActivityDriveDetail";

	/**
	 * Intent extra keys: initData reads PARAM_ORDER_ID as a long (default 0) and
	 * PARAM_ISFROM_ORDER as a boolean (default false).
	 */
	public static final String PARAM_ORDER_ID = "PARAM_ORDER_ID";// 订单ID
	public static final String PARAM_BATCH_ID = "PARAM_BATCH_ID";
	public static final String PARAM_ISFROM_ORDER = "PARAM_ISFROM_ORDER";// 是不是来自订单列表
	private static final String EXTRA_ORDER_STATUS = "EXTRA_ORDER_STATUS";

	private CommonTitleBar mTitleBar;
	private LayoutInflater mLayoutInflater;
	private LinearLayout mLayoutOrderStatus;
	private ListView mListDriveDetail;
	private TextView mTextWaiting;
	private View mOverlayView = null;
	private ImageView mImageContactDriver;
	/**
	 * Decides whether the back key only finishes this page or clears the stack back to
	 * MainActivity.
	 */
	private boolean mIsFromOrder = false;// 是不是来自订单列表

	// 定位相关
	public LocationClient mLocationClient;// 定位操作类
	/**
	 * Created with the activity and registered in setUpViews before the client is started, so it
	 * receives the first fix.
	 */
	public MyLocationListener mLocationListener = new MyLocationListener();// 定位回调监听
	BitmapDescriptor bdA;
	private BitmapDescriptor mOverLayBmDescriptor = null;
	/**
	 * Loaded once in setUpViews and reused for every "my location" marker drawn on each fix.
	 */
	BitmapDescriptor mMyLocationBdes;// 我的位置图标BitmapDescriptor

	private long mDriverId = 0L;// 司机id
	/**
	 * Stays 0 when no order id was passed; requestOrderDetail then sends nothing, so the page only
	 * tracks the customer's location.
	 */
	private long mParamOrderId = 0L;// 订单id
	/**
	 * Null until the first successful detail response; showOrderData reads it without a check, so
	 * it must only run after that.
	 */
	private OrderDetailModel mOrderDetailModel;// 订单详情模型
	private Marker mMyLocationMarker;// “我的位置”图标
	private List<Marker> mMarkerList;
	private List<BitmapDescriptor> mDescriptorList;

	private int mCurrentIndex = 0;
	// 地图相关
	private InfoWindow mInfoWindow;
	private MapView mBaiduMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Set first in onDestroy, before mBaiduMapView is nulled, so a late location callback returns
	 * before touching the map.
	 */
	private boolean mIsOnDestroy = false;// 判断是否onDestory状态，为了防止定位收到定位消息再去显示标注
	private View mPopupView = null;

	/**
	 * The driver level (9) is below the customer level (11), so the "my location" marker is drawn
	 * over the driver marker where they overlap.
	 */
	private static final int OVEERLAY_LEVLE_DRIVER = 9;// 司机图标层级
	private static final int OVEERLAY_LEVLE_CUSTOMER = 11;// “我的位置”图标层级
	/**
	 * Target pixel width for the driver photo icon; its height follows the photo's aspect ratio in
	 * initNationalOverlay.
	 */
	private int mDimensDriverPhotoWidth = 0;// 司机头像宽度

	private MyCountDownTimer mCountDownTimer = null;
	/**
	 * True between onPause and onResume; all three overlay methods return early while it is set.
	 */
	private boolean mIsOnPause = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setUpViews must run before setUpListeners, because the listeners attach to the views and
		// map it looks up. initData runs last, reading the extras and starting the timer.
		super.onCreate(savedInstanceState);
		mLayoutInflater = LayoutInflater.from(this);
		mDimensDriverPhotoWidth = getResources().getDimensionPixelOffset(
				R.dimen.map_driver_photo_width);
		setContentView(R.layout.activity_national_drive_detail);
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
		// Resumes the map view together with the activity; clearing mIsOnPause lets the next
		// location fix draw markers again.
		mBaiduMapView.onResume();
		mIsOnPause = false;
		super.onResume();
	}

	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mTextWaiting = (TextView) findViewById(R.id.text_waiting);
		mLayoutOrderStatus = (LinearLayout) findViewById(R.id.layout_order_status);
		mBaiduMapView = (MapView) findViewById(R.id.map_view);
		mListDriveDetail = (ListView) findViewById(R.id.order_state_list);
		mImageContactDriver = (ImageView) findViewById(R.id.image_contact_driver);

		// The map comes from the MapView just found; later listener and overlay calls all go
		// through this BaiduMap.
		mBaiduMap = mBaiduMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);

		mLocationClient = new LocationClient(this);// 定位初始化
		mLocationClient.registerLocationListener(mLocationListener);

		// Must follow the LocationClient construction because it configures mLocationClient, and
		// must come before start so the first request uses these options.
		setLocationOption();
		mLocationClient.start();
		mMyLocationBdes = BitmapDescriptorFactory
				.fromResource(R.drawable.image_mylocation_indicator);
	}

	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setTitle("代驾详情");
	}

	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {

		@Override
		public void leftOnClick() {
			// Returns to MainActivity with CLEAR_TOP, which removes the activities above an
			// existing MainActivity instance, including this one.
			Intent intent = new Intent(ActivityNationalOrderDetail.this,MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		@Override
		public void rightOnClick() {
			gotoDriverList();
		}
	};

	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mImageContactDriver.setOnClickListener(this);
		mBaiduMap.setOnMarkerClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// For the back key, this finishes the page when it was opened from the order list;
		// otherwise it brings MainActivity forward with CLEAR_TOP. In both cases the event still
		// passes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// from order list
			if (mIsFromOrder) {
				finish();
			} else {
				// not from order list: go back to the main page
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showContactServiceDialog() {
		// Shown from the timer's onFinish. The button opens the dialer with the service number
		// filled in; ACTION_DIAL does not place the call itself.
		showDialog("提示", "附近没有司机，请拨打客服电话400-0000-000",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri aUri = Uri.parse("tel:" + "4000000000");
						Intent aIntent = new Intent(Intent.ACTION_DIAL, aUri);
						aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(aIntent);
						dialog.dismiss();
					}
				});
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		// This 5000 ms span drives the polling: each fix ends in requestOrderDetail, so the order
		// is fetched again about every 5 seconds while the client runs.
		option.setScanSpan(5000);// 每5秒发起一次定位请求
		option.disableCache(true);// 禁止启用缓存定位
		option.setIsNeedAddress(true);// 需要地址信息
		option.setIsNeedLocationDescribe(true);// 需要地址描述
		option.setNeedDeviceDirect(false);// 不需要设备方向结果
		option.setLocationNotify(false);// 设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIgnoreKillProcess(true);// 设置是否在stop的时候杀死定位进程
		option.setIsNeedLocationDescribe(true);// 需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true);// 需要POI结果，可以在BDLocation.getPoiList里得到
		option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
		mLocationClient.setLocOption(option);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_contact_driver:
			// The driver's number is dialled only once the detail and its driver have loaded;
			// before that, a tap is ignored.
			if (mOrderDetailModel != null
					&& mOrderDetailModel.getDriver() != null) {
				Uri aUri = Uri.parse("tel:"
						+ mOrderDetailModel.getDriver().getMobile());
				Intent aIntent = new Intent(Intent.ACTION_DIAL, aUri);
				aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(aIntent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only markers carrying an extra bundle react. initOverlay attaches an empty bundle, while
		// the markers from initNationalOverlay and initMyLoactionOverlay have none, so tapping
		// those does nothing here.
		Bundle bundle = marker.getExtraInfo();
		if (bundle != null) {
			showOrderData(true);
		}
		return false;
	}

	private void gotoDriverList() {
		Intent intent = new Intent(this, AllDriversActivity.class);
		startActivity(intent);
	}

	private void requestLocation() {
		// When offline, this shows the network-error toast and skips the request; otherwise it
		// asks the running client for a fix.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			// show tips alert
			UIUtils.showToast(this, R.drawable.icon_net_error,
					R.string.network_error_alert);
		} else {
			mLocationClient.requestLocation();
		}
	}

	private void initData() {
		mIsFromOrder = getIntent().getBooleanExtra(PARAM_ISFROM_ORDER, false);
		mParamOrderId = getIntent().getLongExtra(PARAM_ORDER_ID, 0);

		// 1分钟未收到司机订单提示框
		mCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
		mCountDownTimer.start();
	}

	private void requestOrderDetail() {
		Log.i(LOG_TAG, "requestOrderDetail()....");
		// Skipped when no order id was passed. This is the polling step that every usable location
		// fix triggers.
		if (mParamOrderId != 0) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/customer/downOrderDetail");
			param.put("API_PROCESS", null);
			param.put("orderId", String.valueOf(mParamOrderId));
			CommonRequest<OrderDetailModel> request = new CommonRequest<OrderDetailModel>(
					param, (new TypeToken<Feed<OrderDetailModel>>() {
					}).getType(), new Response.Listener<Feed<OrderDetailModel>>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onResponse(
								Feed<OrderDetailModel> orderDetailModelResponse) {
							Log.i(LOG_TAG,
									"requestOrderDetail-------------------onResponse()....");
							// A failed feed or empty data is dropped without feedback, and the
							// previous model is kept until the next poll.
							if (orderDetailModelResponse.success()) {
								if (orderDetailModelResponse.data != null) {
									mOrderDetailModel = orderDetailModelResponse.data;
									Log.i(LOG_TAG,
											"----------------requestOrderDetail()-----------mOrderDetailModel: "
													+ mOrderDetailModel.toString());
									AllDriverModel allDriverModel = mOrderDetailModel
											.getDriver();
									// A process value of 0 keeps the waiting text visible. The
									// timer's onFinish checks exactly this visibility to decide
									// whether to offer the service dialog.
									if (mOrderDetailModel.getProcess() == 0) {
										mTextWaiting.setVisibility(View.VISIBLE);
									} else {
										mTextWaiting.setVisibility(View.GONE);
										showOrderData(true);
									}

									// The driver marker is added after the location callback has
									// cleared the map, so each poll cycle shows one current driver
									// marker.
									if (allDriverModel != null) {
										initNationalOverlay(allDriverModel);
									}
									// For status 4, location is stopped first so no later fix
									// clears the map or polls again. Then the refresh action is
									// broadcast, the evaluation page opens with the order id and
									// driver id, and this page finishes.
									if (mOrderDetailModel.getStatus() == 4) {
										mLocationClient.stop();// 防止再定位重新绘制司机覆盖物
										Intent intent = new Intent(
												"INTENTFILTER_ACTION_REFRESH_CUSTOMER_INFO");
										sendBroadcast(intent);

										Intent iTent = new Intent(
												ActivityNationalOrderDetail.this,
												NationalEvaluateActivity.class);
										iTent.putExtra(
												"PARAM_IS_FROM_ORDER_PAGE",
												false);
										iTent.putExtra(
												"PARAM_ORDER_ID",
												mOrderDetailModel.getId());
										iTent.putExtra(
												"PARAM_DRIVER_ID",
												mOrderDetailModel.getDriver()
														.getDriverId());
										startActivity(iTent);

										finish();
									} else if (mOrderDetailModel.getStatus() == 5) {
										if (mOrderDetailModel.getDriver() != null) {
											showTips("该司机未接单，请选择其他司机重新下单");
										} else {
											showTips("您的订单已被取消");
										}
										mLocationClient.stop();
										Intent intent = new Intent(
												"INTENTFILTER_ACTION_REFRESH_CUSTOMER_INFO");
										sendBroadcast(intent);

										Intent iTent = new Intent(
												ActivityNationalOrderDetail.this,
												MainActivity.class);
										iTent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(iTent);
									}
								}

							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i(LOG_TAG,
									"requestOrderDetail-------------------onErrorResponse()....");
							// The Volley error message is shown; the next location fix sends the
							// request again.
							showTips(error.getMessage());
						}
					});
			CommonDataLoader.getInstance(getApplicationContext()).request(
					request);
		}
	}

	private void requestAdvert() {
		// Requests the advert for the "DriverDetail" position. On success the ad image opens
		// WebViewActivity with the advert's title and URL and the toolbar hidden. The photo loads
		// only when its URL is non-empty.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			// show tips alert
			UIUtils.showToast(this, R.drawable.icon_net_error,
					R.string.network_error_alert);
		} else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/customer/downAdvert");
			param.put("API_PROCESS", null);
			param.put("position", "DriverDetail");
			CommonRequest<AdvertInfoModel> request = new CommonRequest<AdvertInfoModel>(
					param, (new TypeToken<Feed<AdvertInfoModel>>() {
					}).getType(), new Response.Listener<Feed<AdvertInfoModel>>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onResponse(
								Feed<AdvertInfoModel> advertInfoModelFeed) {
							if (advertInfoModelFeed.success()) {
								if (advertInfoModelFeed.data != null) {
									final AdvertInfoModel advertInfoModel = advertInfoModelFeed.data;
									ImageView imageAd = (ImageView) findViewById(R.id.image_ad_drivedetail);
									imageAd.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													ActivityNationalOrderDetail.this,
													WebViewActivity.class);
											intent.putExtra(
													"PARAM_TITLE",
													advertInfoModel.getTitle());
											intent.putExtra(
													"PARAM_URL",
													advertInfoModel.getUrl());
											intent.putExtra(
													"PARAM_SHOW_TOOLBAR",
													false);
											startActivity(intent);
										}
									});
									String adImageUrl = advertInfoModel
											.getPhoto();
									if (!TextUtils.isEmpty(adImageUrl)) {
										CommonDataLoader
												.getInstance(
														ActivityNationalOrderDetail.this)
												.startImageLoader(imageAd,
														false, 0, adImageUrl);
									}

								} else {
									// Both missing data and a failed feed show the server's msg
									// text.
									showTips(advertInfoModelFeed.msg);
								}

							} else {
								showTips(advertInfoModelFeed.msg);
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							showTips(error.getMessage());
						}
					});
			CommonDataLoader.getInstance(getApplicationContext()).request(
					request);
		}
	}

	/**
	 * 显示订单数据，代驾明细
	 */
	private void showOrderData(boolean show) {
		// Needs a loaded mOrderDetailModel and changes nothing when it has no driver. With a
		// driver, the status layout is shown only for a non-empty list. The adapter is rebuilt on
		// each call, even for a null or empty list, and the driver id is copied into mDriverId.
		Log.i(LOG_TAG, "----------------showOrderData()-----------, show:"
				+ show);
		AllDriverModel allDriverModel = mOrderDetailModel.getDriver();
		if (allDriverModel != null) {
			Log.i(LOG_TAG,
					"----------------showOrderData()-----------, allDriverModel:"
							+ allDriverModel.toString());

			List<OrderStateModel> orderStateList = mOrderDetailModel.getList();
			if (orderStateList != null && orderStateList.size() > 0) {
				mLayoutOrderStatus.setVisibility(View.VISIBLE);
				for (OrderStateModel m : orderStateList) {
					Log.i(LOG_TAG,
							"----------------showOrderData()------- orderStateList, model:"
									+ m.toString());
				}
			} else {
				mLayoutOrderStatus.setVisibility(View.GONE);
			}
			// A new adapter is built on each call, so repeated polls replace the list contents
			// rather than append to them.
			NationalOrderDetailListAdapter adapter = new NationalOrderDetailListAdapter(
					this, orderStateList);
			mListDriveDetail.setAdapter(adapter);

			mDriverId = allDriverModel.getDriverId();
		}
	}

	// 地图标注：司机信息
	public void initOverlay(final AllDriverModel model) {
		// Draws a driver marker from an inflated layout with the name and star level. Y is
		// latitude and X is longitude; both must be non-empty and parse as doubles, and the star
		// level must parse as an int.
		Log.i(LOG_TAG, "----------------initOverlay()-------------");
		if (mIsOnPause) {
			Log.i(LOG_TAG, "----------------initOverlay(), mIsOnPause: "
					+ mIsOnPause + "-------------");
			return;
		}

		// add marker overlay
		if (!TextUtils.isEmpty(model.getY()) && !TextUtils.isEmpty(model.getX())) {
			LatLng latLng = new LatLng(Double.valueOf(model.getY()),
					Double.valueOf(model.getX()));
			// Inflated once and reused; the location callback sets mOverlayView back to null on
			// each fix, so the next call inflates it again.
			if (mOverlayView == null) {
				mOverlayView = mLayoutInflater.inflate(
						R.layout.map_overlay_item, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mOverlayView.setLayoutParams(params);
			}
			mOverlayView.setBackgroundDrawable(getResources().getDrawable( R.drawable.image_overlay_bg_selected));
			TextView textName = (TextView) mOverlayView.findViewById(R.id.text_name);
			DriverLevelIndicatorSmall indicator = (DriverLevelIndicatorSmall) mOverlayView .findViewById(R.id.driver_level_layout);
			textName.setText(model.getName());
			indicator.setLevelNumber(Integer.parseInt(model.getStarLevel()));
			// fromView captures the view as it is now, so the name and level must be set before
			// this line.
			mOverLayBmDescriptor = BitmapDescriptorFactory .fromView(mOverlayView);
			if (mOverLayBmDescriptor != null) {
				OverlayOptions overlayOptions = new MarkerOptions()
						.position(latLng).icon(mOverLayBmDescriptor)// 图标
						.zIndex(OVEERLAY_LEVLE_DRIVER).draggable(false);

				if (mBaiduMap != null) {
					if (overlayOptions != null) {
						Overlay overlay = mBaiduMap.addOverlay(overlayOptions);
						if (overlay != null) {
							Marker marker = (Marker) overlay;
							// The empty bundle is what makes onMarkerClick respond to this marker.
							Bundle bundle = new Bundle();
							marker.setExtraInfo(bundle);
						}
					}
				}
			}
		}
	}

	// 地图标注：“我的位置”标注
	public void initMyLoactionOverlay(double latitude, double longitude) {
		// Returns while paused. Otherwise it adds the customer marker at level 11, jumps the map
		// centre there and then animates to zoom 13. The next fix's map clear removes this marker
		// before a new one is drawn.
		if (mIsOnPause) {
			Log.i(LOG_TAG,
					"----------------initMyLoactionOverlay(), mIsOnPause: "
							+ mIsOnPause + "-------------");
			return;
		}

		LatLng myLoctionLatLng = new LatLng(latitude, longitude);
		OverlayOptions ooMyLoaction = new MarkerOptions()// 我的位置标注
				.position(myLoctionLatLng).icon(mMyLocationBdes)// 图标
				.zIndex(OVEERLAY_LEVLE_CUSTOMER).draggable(false);
		mMyLocationMarker = (Marker) (mBaiduMap.addOverlay(ooMyLoaction));// 把“我的位置”的覆盖物添加至地图
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLng(myLoctionLatLng);// 将地图移动至定位成功的位置
		mBaiduMap.setMapStatus(u);
		MapStatusUpdate us = MapStatusUpdateFactory.zoomTo(13);// 设置地图缩放级别
		mBaiduMap.animateMapStatus(us);
	}

	// 地图标注：司机信息
	public void initNationalOverlay(final AllDriverModel model) {
		// Uses the same coordinate rule as initOverlay. The icon is the photo file whose path is
		// stored under the male-icon preference when it decodes, scaled to the photo width.
		// Otherwise the default driver drawable is used at its own size.
		if (mIsOnPause) {
			Log.i(LOG_TAG,
					"----------------initNationalOverlay(), mIsOnPause: "
							+ mIsOnPause + "-------------");
			return;
		}

		Log.i(LOG_TAG, "----------------initOverlay()------------model:"
				+ model.toString());

		// add driver marker overlay
		if (!TextUtils.isEmpty(model.getY()) && !TextUtils.isEmpty(model.getX())) {
			LatLng latLng = new LatLng(Double.valueOf(model.getY()),
					Double.valueOf(model.getX()));

			// 添加司机图标时，若有司机头像的文件就会显示头像
			String riderIconMalePath = PreferenceUtil.getStringValue(
					"PREF_RIDER_ICON_MALE_PATH", null);
			String riderIconFemalePath = PreferenceUtil.getStringValue(
					"PREF_RIDER_ICON_FEMALE_PATH", null);
			Bitmap bitmapDriverMale = BitmapFactory .decodeFile(riderIconMalePath);
			Bitmap bitmapDriverFemale = BitmapFactory .decodeFile(riderIconFemalePath);
			Bitmap showBitmap = bitmapDriverMale;

			if (showBitmap == null) {
				// 没有头像文件时使用默认司机图标
				showBitmap = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.icon_driver_national);
			} else {
				int bitmapWidth = showBitmap.getWidth();
				int bitmapHeigth = showBitmap.getHeight();
				int targetBitmapWidth = mDimensDriverPhotoWidth;
				// Integer math multiplies first to keep precision. For example, a 240x320 photo
				// with a target width of 90 gives 90*320/240 = 120, and a height of 321 gives
				// 28890/240 = 120 after truncation.
				int targetBitmapHeight = (targetBitmapWidth * bitmapHeigth / bitmapWidth);
				showBitmap = Bitmap.createScaledBitmap(showBitmap,
						targetBitmapWidth, targetBitmapHeight, true);
			}
			BitmapDescriptor bmDescriptor = BitmapDescriptorFactory
					.fromBitmap(showBitmap);
			if (bmDescriptor != null) {
				Log.i(LOG_TAG,
						"----------------initNationalOverlay(), longitude: "
								+ latLng.longitude + ", latitude: "
								+ latLng.latitude);
				OverlayOptions overlayOptions = new MarkerOptions()
						.position(latLng).icon(bmDescriptor) // 图标
						.zIndex(OVEERLAY_LEVLE_DRIVER).draggable(false); // 不可以拖动图标
				Log.i(LOG_TAG, "----------------initOverlay(), ooA: "
						+ overlayOptions + ", ooA toString(): "
						+ overlayOptions.toString());
				Log.i(LOG_TAG, "----------------initOverlay(), ooA==null: "
						+ (overlayOptions == null));
				// Unlike initOverlay, no extra bundle is attached, so onMarkerClick ignores this
				// marker.
				Marker marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
			}
		}
	}

	private void requestCancelOrder(String orderId) {
		// When offline, this shows the network-error toast and sends nothing. On success it shows
		// a tip, calls showOrderData (which needs a loaded model) and opens MyMapActivity with
		// CLEAR_TOP. A failed feed shows its msg, and network errors give no feedback.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			// show tips alert
			UIUtils.showToast(this, R.drawable.icon_net_error,
					R.string.network_error_alert);
		} else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/customer/upCancelOrder");
			param.put("API_PROCESS", null);
			param.put("orderId", orderId);
			CommonRequest<Object> request = new CommonRequest<Object>(param,
					(new TypeToken<Feed<Object>>() {
					}).getType(), new Response.Listener<Feed<Object>>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onResponse(Feed<Object> objectFeed) {
							if (objectFeed.success()) {
								showTips("取消订单成功");
								showOrderData(false);
								Intent intent = new Intent(
										ActivityNationalOrderDetail.this,
										MyMapActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);

							} else {
								showTips(objectFeed.msg);
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
						}

					});
			CommonDataLoader.getInstance(this).request(request);
		}
	}

	@Override
	protected void onPause() {
		// Only the flag changes on pause. The location client is not stopped here, so fixes still
		// clear the map and poll the order, but no markers are added until onResume.
		mBaiduMapView.onPause();
		mIsOnPause = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before the map view is destroyed and nulled, so any location callback
		// that still arrives returns early.
		mIsOnDestroy = true;
		mLocationClient.stop();// 停止定位服务
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMapView.onDestroy();
		mBaiduMapView = null;

		// Cancelling the timer keeps onFinish from opening a dialog after the activity is gone.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * 定位监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.i(LOG_TAG, "onReceiveLocation()....");
			// This check must come first, because the rest of the method uses mBaiduMapView, which
			// onDestroy sets to null.
			if (mIsOnDestroy) {
				Log.i(LOG_TAG, "onReceiveLocation().... location == null ");
				return;
			}
			if (location == null) {
				Log.i(LOG_TAG, "onReceiveLocation().... location == null ");
				return;
			}

			// Only the server-error type is skipped; every other result type, including GPS and
			// network fixes, recentres the map and starts a redraw and poll.
			if (location.getLocType() == BDLocation.TypeServerError) {// 服务端网络定位失败
				Log.i(LOG_TAG, "onReceiveLocation().... location == null ");
			} else {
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
				if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());// 速度 单位：km/h
					sb.append("\nsatellite : ");
					sb.append(location.getSatelliteNumber());// 卫星数目
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
					sb.append("\naddr : ");
					sb.append(location.getAddrStr());// 地址信息
				}
				// Shows the map on the first usable fix and animates to zoom 16.
				// initMyLoactionOverlay below then issues its own centre and zoom-13 updates.
				mBaiduMapView.setVisibility(View.VISIBLE);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
						new LatLng(location.getLatitude(), location
								.getLongitude()), 16.0F);
				mBaiduMap.animateMapStatus(u);// 放大地图到一定的级别

				// The address is cached only when non-empty; the city name and the LatLng are
				// cached on every fix.
				if (!TextUtils.isEmpty(location.getAddrStr())) {
					getMyApplication().getDataCache().put(
							"RECEIVED_ADDRESS", location.getAddrStr());
				}
				getMyApplication().getDataCache().put(
						"RECEIVED_CITY_NAME", location.getCity());
				getMyApplication()
						.getDataCache()
						.put("RECEIVED_LOCATION",
								new LatLng(location.getLatitude(), location
										.getLongitude()));

				// Drops the reusable driver view and recycles its bitmap descriptor before
				// clearing all overlays. The customer marker is then redrawn, and the order
				// request adds the driver marker when it answers.
				mOverlayView = null;
				if (mOverLayBmDescriptor != null) {
					mOverLayBmDescriptor.recycle();
				}
				mBaiduMap.clear();
				initMyLoactionOverlay(location.getLatitude(),
						location.getLongitude());

				requestOrderDetail();
			}
		}
	}

	/**
	 * An inner class, so onFinish can read the activity's waiting text and show its dialog.
	 */
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 倒计时计算过程中，就会回调此方法
		 */
		@Override
		public void onTick(long millisUntilFinished) {
		}

		/**
		 * 倒计时完成时回调：仍在等待司机接单则提示拨打客服电话
		 */
		@Override
		public void onFinish() {
			// Acts only while the order is still waiting, that is, while no detail response has
			// reported a non-zero process.
			if (mTextWaiting.getVisibility() == View.VISIBLE) {
				showContactServiceDialog();
				cancel();
			}
		}

	}
}
