/*
 * Shows the start point and nearby drivers on a Baidu map, and runs the order flows that begin
 * from that point. A start can come from the last cached fix, a fresh fix from the location
 * listener, or the start-address picker, and each path goes through setStart, which recenters the
 * map and reloads drivers. Intent extras are read on create and again on each new intent. They
 * decide whether a just-submitted order counts down its cancel window or the order in use is
 * fetched, and whether a one-shot quick order is pending. mNeedFastDriver, mOrderId, mBatchId and
 * mCountDownTimer are shared between these request callbacks and the cancel button.
 */
package net.dalsalor.leshifu.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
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
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.activities.national.GetNationalDriver;
import net.dalsalor.leshifu.app.AppConfig;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.AllDriverModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.OrderDetailModel;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.CommonUtils;
import net.dalsalor.leshifu.util.PreferenceUtil;
import net.dalsalor.leshifu.widget.CommonTitleBar;

/**
 * 我的位置: my location and the drivers around it, the start point (ActivityStartAddress), the
 * professional / national business from there, the quick order (isNeedFastDiver), and a
 * submitted order (isFromSubmitOrder) waiting out its cancel time before its tracking screen; otherwise
 * the order in use, if any, with its state.
 */
public class MyMapActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra keys for the submitted order's id and batch, read only when isFromSubmitOrder is true.
	 */
	private static final String PARAM_ORDER_ID = "PARAM_ORDER_ID";
	private static final String PARAM_BATCH_ID = "PARAM_BATCH_ID";
	/**
	 * Request code that onActivityResult matches to the start-address picker's result.
	 */
	private static final int REQUEST_START_ADDRESS = 1001;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView mTextLocationTip;
	private TextView mTextDriverCount;
	private View mLayoutCancelOrder;
	private TextView mTextRemainSeconds;
	private View mBtnCancelOrder;

	/**
	 * Created on the first requestLocation and reused after that; it is stopped after each
	 * accepted fix and in onDestroy.
	 */
	private LocationClient mLocationClient;
	private String mStartAddress;
	/**
	 * Null until a cached, located or chosen start exists; goToBusiness, showDrivers and the quick
	 * order all read it.
	 */
	private LatLng mStartLatLng;
	/**
	 * One-shot flag for a quick order; requestDrivers(true) clears it, so the check runs at most
	 * once per intent.
	 */
	private boolean mNeedFastDriver;
	private long mOrderId;
	/**
	 * Set only from a submit intent; a non-empty value makes cancel target the whole batch instead
	 * of mOrderId.
	 */
	private String mBatchId;
	/**
	 * Non-null only while the 10-second cancel window runs; requestOrderInUse checks it so it does
	 * not overwrite the submitted order.
	 */
	private CountDownTimer mCountDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_map);
		setUpViews();
		// mNeedFastDriver is still false at this point, so this setStart only draws drivers.
		// readIntent runs next, sees the start and sends the quick check itself, without waiting
		// for a new fix.
		LatLng cached = (LatLng) DataCache.get("RECEIVED_LOCATION");
		if (cached != null) {
			setStart((String) DataCache.get("RECEIVED_ADDRESS"), cached, false);
		}
		readIntent(getIntent());
		// A fresh fix later replaces the cached start through the listener; by then the quick flag
		// is already cleared, so no second quick check follows.
		requestLocation();
	}

	/**
	 * Reused through CLEAR_TOP (quick order, or back from a cancelled order).
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent matters because goToConfirm reads the coupon extras from
		// getIntent(); without this, the extras of the first intent would be used.
		setIntent(intent);
		readIntent(intent);
	}

	private void setUpViews() {
		CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		titleBar.setRightBtnVisible(View.GONE);
		titleBar.setRightProgressVisible(View.GONE);
		titleBar.setTitle("我的位置");
		titleBar.setTitleBarListener(new CommonTitleBar.SimpleTitleBarListener() {
			@Override
			public void leftOnClick() {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.map_view);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
				new LatLng(AppConfig.DEFAULT_CITY_LATITUDE, AppConfig.DEFAULT_CITY_LONGITUDE), AppConfig.MAP_LEVEL_INIT));
		mTextLocationTip = (TextView) findViewById(R.id.text_location_tip);
		mTextDriverCount = (TextView) findViewById(R.id.text_driver_count);
		mLayoutCancelOrder = findViewById(R.id.layout_main_cancel_order);
		mTextRemainSeconds = (TextView) findViewById(R.id.text_remain_seconds);
		findViewById(R.id.image_map_location).setOnClickListener(this);
		findViewById(R.id.image_choose_start).setOnClickListener(this);
		findViewById(R.id.layout_bottom_professional).setOnClickListener(this);
		findViewById(R.id.layout_bottom_national).setOnClickListener(this);
		mBtnCancelOrder = findViewById(R.id.btn_cancel_order);
		mBtnCancelOrder.setOnClickListener(this);
	}

	private void readIntent(Intent intent) {
		mNeedFastDriver = intent.getBooleanExtra("isNeedFastDiver", false);
		// Any earlier countdown is cancelled first, so a reused activity never runs two timers or
		// opens the old order's tracking screen.
		stopWaiting();
		if (intent.getBooleanExtra("isFromSubmitOrder", false)) {
			mOrderId = intent.getLongExtra(PARAM_ORDER_ID, 0);
			mBatchId = intent.getStringExtra(PARAM_BATCH_ID);
			startWaiting();
		} else {
			// Skipped for a submitted order because the countdown panel already stands for it.
			requestOrderInUse();
		}
		// With no start yet, the quick order waits: the first located fix reaches setStart with
		// the flag still set and sends the request there.
		if (mNeedFastDriver && mStartLatLng != null) {
			requestDrivers(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_map_location:
			requestLocation();
			break;
		case R.id.image_choose_start:
			Intent startIntent = new Intent(this, ActivityStartAddress.class);
			startIntent.putExtra("param_title", "选择出发地");
			startActivityForResult(startIntent, REQUEST_START_ADDRESS);
			break;
		case R.id.layout_bottom_professional:
			goToBusiness(GetDriverActivity.class);
			break;
		case R.id.layout_bottom_national:
			goToBusiness(GetNationalDriver.class);
			break;
		case R.id.btn_cancel_order:
			requestCancelOrder();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or missing data leaves the start unchanged; missing coordinates read
		// as 0.
		if (requestCode == REQUEST_START_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
			setStart(data.getStringExtra("address"),
					new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0)), true);
		}
	}

	/**
	 * The business screens read the start as address, x (longitude) and y (latitude).
	 */
	private void goToBusiness(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		// Without a start, the business screen opens with no address extras.
		if (mStartLatLng != null) {
			intent.putExtra("address", mStartAddress);
			intent.putExtra("x", mStartLatLng.longitude);
			intent.putExtra("y", mStartLatLng.latitude);
		}
		startActivity(intent);
	}

	private void setStart(String address, LatLng latLng, boolean chosen) {
		mStartAddress = address;
		mStartLatLng = latLng;
		// Example: a chosen start "A" shows 出发地:A and a located one shows 您当前位置:A; a null address
		// shows only the prefix.
		mTextLocationTip.setText((chosen ? "出发地:" : "您当前位置:") + (address == null ? "" : address));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, AppConfig.MAP_LEVEL_LOCATION));
		// A pending quick order waits for a located start, not a chosen one.
		requestDrivers(!chosen && mNeedFastDriver);
	}

	private void requestLocation() {
		// Options are set once: high accuracy, bd09ll coordinates to match the map, a fix every
		// 5000 ms, and address lookup so getAddrStr can fill the start text.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(mLocationListener);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			option.setScanSpan(5000);
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
		}
		// A tap while a scan is already running adds nothing; the pending fix still arrives.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	/**
	 * The first fix after each request becomes the start and is cached like the other screens do.
	 */
	private BDLocationListener mLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// Only these fix types give a usable position. Any other type leaves the client
			// scanning, so another fix follows after the 5000 ms span.
			int locType = location.getLocType();
			if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
					&& locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
				return;
			}
			// Stopping here ends the periodic scan, so each requestLocation yields at most one
			// accepted fix.
			mLocationClient.stop();
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			// An empty address keeps the previously cached one, while the position and the city
			// are overwritten every time.
			if (!TextUtils.isEmpty(location.getAddrStr())) {
				DataCache.put("RECEIVED_ADDRESS", location.getAddrStr());
			}
			DataCache.put("RECEIVED_CITY_NAME", location.getCity());
			DataCache.put("RECEIVED_LOCATION", latLng);
			setStart(location.getAddrStr(), latLng, false);
		}
	};

	/**
	 * 周边司机: drivers within MAP_DRIVER_DISTANCE_LIMIT of the start, as markers and a count; for
	 * the quick order they are also checked for one close enough (checkFastDriver).
	 */
	private void requestDrivers(final boolean quickOrder) {
		// Cleared before sending, so a later setStart or new intent cannot start another quick
		// check while this one is in flight.
		if (quickOrder) {
			mNeedFastDriver = false;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/customer/downDriverList");
		param.put("API_PROCESS", null);
		CommonRequest<List<AllDriverModel>> request = new CommonRequest<List<AllDriverModel>>(param,
				new TypeToken<Feed<List<AllDriverModel>>>() {
				}.getType(), new Response.Listener<Feed<List<AllDriverModel>>>() {
			@Override
			public void onResponse(Feed<List<AllDriverModel>> feed) {
				// Failures stay silent for a plain refresh and are shown only when the user asked
				// for a quick order.
				if (!feed.success() || feed.data == null) {
					if (quickOrder) {
						showTips(feed.msg);
					}
					return;
				}
				// onDestroy nulls the map, so a reply that arrives after destroy skips drawing.
				if (mBaiduMap != null) {
					showDrivers(feed.data);
				}
				if (quickOrder) {
					checkFastDriver(feed.data);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showTips(error.getMessage());
			}
		});
		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}

	private void showDrivers(List<AllDriverModel> drivers) {
		// Clearing first removes the previous markers, so repeated loads replace them rather than
		// pile up.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(mStartLatLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.image_mylocation_indicator))
				.zIndex(AppConfig.OVEERLAY_ZINDEX_MY_LOCATION));
		// decodeFile returns null when the stored file cannot be decoded, and the bundled icon is
		// used instead.
		Bitmap icon = BitmapFactory.decodeFile(PreferenceUtil.getStringValue("PREF_DRIVER_ICON_MALE_PATH", null));
		BitmapDescriptor driverIcon = icon != null ? BitmapDescriptorFactory.fromBitmap(icon)
				: BitmapDescriptorFactory.fromResource(R.drawable.icon_map_driver);
		// Only drivers that have coordinates and lie strictly inside MAP_DRIVER_DISTANCE_LIMIT are
		// drawn and counted, so the count can be lower than the list size.
		int count = 0;
		for (AllDriverModel driver : drivers) {
			LatLng latLng = toLatLng(driver);
			if (latLng != null && CommonUtils.getLinearDistance(latLng, mStartLatLng) < AppConfig.MAP_DRIVER_DISTANCE_LIMIT) {
				mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(driverIcon)
						.zIndex(AppConfig.OVEERLAY_ZINDEX_DRIVER));
				count++;
			}
		}
		mTextDriverCount.setText("附近有" + count + "位司机");
	}

	/** The model keeps latitude in Y and longitude in X, as text. */
	private static LatLng toLatLng(AllDriverModel driver) {
		// A driver missing either coordinate is skipped by both showDrivers and checkFastDriver.
		if (TextUtils.isEmpty(driver.getX()) || TextUtils.isEmpty(driver.getY())) {
			return null;
		}
		return new LatLng(Double.valueOf(driver.getY()), Double.valueOf(driver.getX()));
	}

	/**
	 * 快速代驾: with a driver within FASTDRIVER_MAX_DISTNACE the order is confirmed from here,
	 * otherwise customer service is offered.
	 */
	private void checkFastDriver(List<AllDriverModel> drivers) {
		// The first driver within the quick-order distance ends the loop; only the fact that one
		// exists is passed on, not which one.
		for (AllDriverModel driver : drivers) {
			LatLng latLng = toLatLng(driver);
			if (latLng != null && CommonUtils.getLinearDistance(latLng, mStartLatLng) < AppConfig.FASTDRIVER_MAX_DISTNACE) {
				goToConfirm();
				return;
			}
		}
		// Also reached on an empty list. The positive button dials customer service and the
		// negative one only closes the dialog.
		showDialog("提示", "附近司机正忙，请联系客服， 为您安排。", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppConfig.CUSTOMER_SERVICE_TEL));
				startActivity(intent);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	private void goToConfirm() {
		Intent intent = new Intent(this, ActivityConfirmOrder.class);
		// The quick order always asks for one driver with order type 0.
		intent.putExtra("PARAM_DRIVER_COUNT", 1);
		intent.putExtra("PARAM_ORDER_TYPE", "0");
		intent.putExtra("PARAM_START_ADDRESS", mStartAddress == null ? "" : mStartAddress);
		intent.putExtra("PARAM_SRC_X", mStartLatLng.longitude);
		intent.putExtra("PARAM_SRC_Y", mStartLatLng.latitude);
		UserInfoModel user = (UserInfoModel) DataCache.get("CACHE_KEY_USERINFO");
		if (user != null) {
			intent.putExtra("PARAM_DISPLAY_PHONE_NUMBER", user.getAccount());
			intent.putExtra("PARAM_PHONE_NUMBER", user.getAccount());
			// Pay type 2 is set only when the balance is zero or negative; otherwise the extra is
			// left out.
			if (user.getMoney() <= 0) {
				intent.putExtra("PARAM_PAY_TYPE", 2);
			}
		}
		// The coupon extras pass through from whichever intent last reached this screen; -1 is
		// only the read fallback, since hasExtra has already been checked.
		if (getIntent().hasExtra("PARAM_CHOOSED_COUPON_ID")) {
			intent.putExtra("PARAM_CHOOSED_COUPON_ID", getIntent().getLongExtra("PARAM_CHOOSED_COUPON_ID", -1));
			intent.putExtra("PARAM_CHOOSED_COUPON_TITLE", getIntent().getStringExtra("PARAM_CHOOSED_COUPON_TITLE"));
		}
		startActivity(intent);
	}

	/**
	 * 下单后，倒数10秒: the order can still be cancelled, then its tracking screen opens.
	 */
	private void startWaiting() {
		mBtnCancelOrder.setVisibility(View.VISIBLE);
		mLayoutCancelOrder.setVisibility(View.VISIBLE);
		// The window is 10000 ms with 1000 ms ticks. The shown seconds are floored: for example,
		// 9400 ms left shows 9S.
		mCountDownTimer = new CountDownTimer(10 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mTextRemainSeconds.setText(millisUntilFinished / 1000 + "S");
			}

			@Override
			public void onFinish() {
				// Reached only if stopWaiting has not cancelled the timer first; finish() removes
				// this screen, so going back from tracking skips the map.
				mLayoutCancelOrder.setVisibility(View.GONE);
				Intent intent = new Intent(MyMapActivity.this, ActivityDriveDetail.class);
				intent.putExtra("PARAM_ORDER_ID", mOrderId);
				startActivity(intent);
				finish();
			}
		};
		mCountDownTimer.start();
	}

	private void stopWaiting() {
		// Hides the panel even when no timer exists, which also clears an in-use order's state
		// panel before a new intent is read.
		mLayoutCancelOrder.setVisibility(View.GONE);
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}

	/**
	 * 服务中订单: the newest order not finished shows its state, and cancel while it may be cancelled.
	 */
	private void requestOrderInUse() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/customer/downOrderInUse");
		param.put("API_PROCESS", null);
		CommonRequest<List<OrderDetailModel>> request = new CommonRequest<List<OrderDetailModel>>(param,
				new TypeToken<Feed<List<OrderDetailModel>>>() {
				}.getType(), new Response.Listener<Feed<List<OrderDetailModel>>>() {
			@Override
			public void onResponse(Feed<List<OrderDetailModel>> feed) {
				// The timer check stops a late reply from overwriting a just-submitted order and
				// its batch; only the first list entry is shown.
				if (feed.success() && feed.data != null && !feed.data.isEmpty() && mCountDownTimer == null) {
					OrderDetailModel order = feed.data.get(0);
					mOrderId = order.getId();
					// Dropping the batch makes cancel target this single order.
					mBatchId = null;
					mTextRemainSeconds.setText(order.getStatusStr());
					// An isCancel of 1 shows the cancel button; any other value hides it, while
					// the state text stays.
					mBtnCancelOrder.setVisibility(order.getIsCancel() == 1 ? View.VISIBLE : View.GONE);
					mLayoutCancelOrder.setVisibility(View.VISIBLE);
				}
			}
		});
		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}

	/**
	 * 取消订单: the whole batch when the order came with one, else the single order.
	 */
	private void requestCancelOrder() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("API_PROCESS", null);
		// Example: batch "B1" sends upCancelBatch with batch=B1, while a null or empty batch sends
		// upCancelOrder with orderId.
		if (!TextUtils.isEmpty(mBatchId)) {
			param.put("API_METHOD", "/leshifu/api/customer/upCancelBatch");
			param.put("batch", mBatchId);
		} else {
			param.put("API_METHOD", "/leshifu/api/customer/upCancelOrder");
			param.put("orderId", String.valueOf(mOrderId));
		}
		CommonRequest<Object> request = new CommonRequest<Object>(param, new TypeToken<Feed<Object>>() {
		}.getType(), new Response.Listener<Feed<Object>>() {
			@Override
			public void onResponse(Feed<Object> feed) {
				if (feed.success()) {
					showTips("取消订单成功");
					// Cancelling the timer here keeps onFinish from opening the tracking screen
					// for the cancelled order.
					stopWaiting();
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

	@Override
	protected void onResume() {
		// The Baidu MapView has to receive the activity's resume, pause and destroy calls.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		stopWaiting();
		// Stops a scan that is still waiting for its first accepted fix.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		mMapView.onDestroy();
		// Marks the map as gone for request callbacks that arrive later.
		mBaiduMap = null;
		super.onDestroy();
	}
}
