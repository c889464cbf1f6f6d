/*
 * Collects a chauffeur-driver booking for one driver chosen on the previous screen, then hands it
 * to ConfirmStarOrder. onCreate finds the views, registers click handlers and runs initData.
 * initData reads the driver id and coordinates from the intent, and the user, start address and
 * location from the application data cache, then fires a coupon lookup and a price estimate. The
 * pickers write the shared start, destination, time, pay type and coupon fields. Each change of
 * location or time re-runs requestEvaluatePrice, which does nothing until start and destination
 * coordinates are both known. confirmOrder checks the visible texts and forwards the gathered
 * fields as intent extras.
 */
package net.dalsalor.leshifu.activities.driverstar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.ActivityDestination;
import net.dalsalor.leshifu.activities.ActivityExchangeCoupon;
import net.dalsalor.leshifu.activities.WebViewActivity;
import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.activities.user.ActivityMyCoupon;
import net.dalsalor.leshifu.activities.user.ActivityRecharge;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.entity.AdvertInfoModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.MyCouponModel;
import net.dalsalor.leshifu.entity.PreOrderModel;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsMycoupon;
import net.dalsalor.leshifu.entity.RequestParamsStarEvaluate;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.timepicker.WheelMain;
import net.dalsalor.leshifu.util.DateTools;
import net.dalsalor.leshifu.util.DateUtil;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.ScreenInfo;
import net.dalsalor.leshifu.util.StringUtil;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.widget.CommonTitleBar;

/**
 * One onClick serves every tappable row registered in setUpListeners and dispatches on the view
 * id.
 */
public class GetStarDriverActivity extends BaseActivity implements View.OnClickListener {
	private View mViewSpilitCoupon;
	private EditText mEditPhoneNumber;
	private View mViewSpilit1;// 虚线
	private TextView mTextCouponTip;
	private TextView mTextLocation;
	private TextView mTextGetRecharge;
	private TextView mTextOrderTime;
	private TextView mTextDestAddress;// 到达地点
	private TextView mTextDestDistance;// 送驾距离
	private TextView mTextEstimatedFee;// 预估金额
	private TextView mTextOrderAddress;
	private TextView mTextPayType;
	private TextView mTextCoupon;
	private TextView mTextSubsidyMile;// 补贴公里
	private TextView mTextSubsidyAmount;// 补贴金额
	private TextView mTextGetCoupon;
	private TextView mTextQuestionPrice;
	private RelativeLayout mLayoutCoupon;
	private RelativeLayout mLayoutOrderAddress;
	private RelativeLayout mLayoutDestination;// 到达地点布局
	private RelativeLayout mLayoutPhoneNumber;
	private RelativeLayout mLayoutOrderTime;
	private RelativeLayout mLayoutChoosePayType;// 支付方式布局
	

	private ImageView mImageRemoveCoupon;
	private LinearLayout mConfirmLayout;
	private CommonTitleBar mTitleBar;

	private View mPopupView = null;
	private WheelMain mTimeWheelMain;// 时间控件

	/**
	 * 驾驶员的id
	 */
	private int mParamDriverId;
	/**
	 * The X fields hold longitude and the Y fields latitude, as initData and onActivityResult fill
	 * them. Zero means not yet known.
	 */
	private double mStartX;
	private double mStartY;
	/**
	 * Read from intent extras with a default of 0, and used only to measure the driver's distance
	 * to the start point.
	 */
	private double mDriverX;
	private double mDriverY;
	private double mDestX;
	private double mDestY;
	/**
	 * Passed to the confirm screen as is. The start comes from the cache or the picker, the
	 * destination only from the picker.
	 */
	private String mStartAddressStr = null;
	private String mDestAddressStr = null;
	/**
	 * Text in yyyy-MM-dd HH:mm form that showTimPicker parses to preset the wheels. It is kept
	 * equal to the order-time label.
	 */
	private String mBookTime = null;

	/**
	 * -1 不选 1 余额 2 现金
	 */
	private int mChoosedPayType = -1;

	private int mChoosedDriverLevel = 4;// 驾驶员等级

	/**
	 * 优惠券名字
	 */
	private String mChoosedCouponTitle = null;

	/**
	 * -1 means no coupon chosen, and confirmOrder then leaves out the coupon id extra.
	 */
	private long mChoosedCouponId = -1;
	private String mPhoneNumber = null;

	private String mSelectedDriver = null;

	private long exitTime = 0;

	/**
	 * Taken from the data cache and may be null, so initData and confirmOrder check it before use.
	 */
	private UserInfoModel mUserInfoModel = null;

	/**
	 * Last successful estimate. It stays null until one arrives, and confirmOrder forwards its
	 * extra fee fields only when it is set.
	 */
	private PreOrderModel mPreOrderModel = null;

	/**
	 * 订单总支付金额
	 */
	private int mOrderPayAmount = 0;

	/**
	 * 驾驶员到出发的距离
	 */
	private int mDriverDdistance = 0;

	/**
	 * 起点到目的地的距离
	 */
	private int mDestdistance = 0;

	// 上个界面传递过来的驾驶员id和坐标
	public static final String PARAM_DRIVER_ID = "PARAM_DRIVER_ID";
	/**
	 * Extra keys the calling screen must use. initData reads them with defaults of -1 for the id
	 * and 0 for the coordinates.
	 */
	public static final String PARAM_DRIVER_X = "PARAM_DRIVER_X";
	public static final String PARAM_DRIVER_Y = "PARAM_DRIVER_Y";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be found before the listeners are attached and before initData writes to
		// them, so the order of these three calls matters.
		setContentView(R.layout.activity_get_star_driver);
		setUpViews();
		setUpListeners();
		initData();
	}

	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();

		mTextLocation = (TextView) findViewById(R.id.text_location_tip);
		mLayoutOrderTime = (RelativeLayout) findViewById(R.id.layout_order_time);
		mTextOrderTime = (TextView) findViewById(R.id.text_order_time);
		mTextOrderAddress = (TextView) findViewById(R.id.text_order_address);
		mLayoutDestination = (RelativeLayout) findViewById(R.id.layout_destination_address);
		mTextSubsidyMile = (TextView) findViewById(R.id.text_subsidy_mile);
		mTextSubsidyAmount = (TextView) findViewById(R.id.text_subsidy_amount);
		mTextDestDistance = (TextView) findViewById(R.id.text_dest_distance);
		mTextEstimatedFee = (TextView) findViewById(R.id.text_estimated_fee);
		mTextDestAddress = (TextView) findViewById(R.id.text_destination_address);
		mTextQuestionPrice = (TextView) findViewById(R.id.text_question_price);
		mLayoutOrderAddress = (RelativeLayout) findViewById(R.id.layout_order_address);
		mTextOrderAddress = (TextView) findViewById(R.id.text_order_address);
		mViewSpilitCoupon = (View) findViewById(R.id.spilit_coupon);
		mLayoutChoosePayType = (RelativeLayout) findViewById(R.id.layout_pay_type);
		mTextPayType = (TextView) findViewById(R.id.text_paytype);
		mTextGetRecharge = (TextView) findViewById(R.id.text_get_recharge);
		mLayoutCoupon = (RelativeLayout) findViewById(R.id.layout_coupon);
		mTextCouponTip = (TextView) findViewById(R.id.text_coupon_tip);
		// Two differently coloured font runs are rendered through Html.fromHtml into a single
		// label.
		mTextCouponTip.setText(Html.fromHtml("<font color='#020202'>优惠券</font><font color='#FFFFFF'>无</font>"));
		mTextCoupon = (TextView) findViewById(R.id.text_coupon);
		mTextGetCoupon = (TextView) findViewById(R.id.text_get_coupon);
		mImageRemoveCoupon = (ImageView) findViewById(R.id.image_remove);
		mViewSpilit1 = (View) findViewById(R.id.view_spilit_1);
		mLayoutPhoneNumber = (RelativeLayout) findViewById(R.id.layout_phone_number1);
		mEditPhoneNumber = (EditText) findViewById(R.id.edit_phone_number1);
		mConfirmLayout = (LinearLayout) findViewById(R.id.layout_confirm_order);
	}

	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("我要代驾");
	}

	/**
	 * titleBarListener is a field initialiser, so it is already set when this runs during
	 * onCreate.
	 */
	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mLayoutOrderTime.setOnClickListener(this);
		mLayoutDestination.setOnClickListener(this);
		mTextQuestionPrice.setOnClickListener(this);
		mLayoutOrderAddress.setOnClickListener(this);
		mLayoutChoosePayType.setOnClickListener(this);
		mTextGetRecharge.setOnClickListener(this);
		mTextCoupon.setOnClickListener(this);
		mTextGetCoupon.setOnClickListener(this);
		mImageRemoveCoupon.setOnClickListener(this);
		mConfirmLayout.setOnClickListener(this);
	}

	private void initData() {
		
		//从上个页面带过来驾驶员的id和坐标
		mParamDriverId = getIntent().getIntExtra(PARAM_DRIVER_ID, -1);
		mDriverX = getIntent().getDoubleExtra(PARAM_DRIVER_X, 0);
		mDriverY = getIntent().getDoubleExtra(PARAM_DRIVER_Y, 0);

		// The label and mBookTime start from the same formatted current time, so the picker first
		// opens at now.
		mTextOrderTime.setText(DateUtil.time2string(System.currentTimeMillis()));
		mBookTime = mTextOrderTime.getText().toString();

		// 从缓存里面读取用户登录信息
		mUserInfoModel = (UserInfoModel)getMyApplication()
				.getDataCache().get("CACHE_KEY_USERINFO");

		// With no cached user, the phone box stays empty and the coupon label keeps its layout
		// text.
		if (mUserInfoModel != null) {
			mPhoneNumber = mUserInfoModel.getAccount();
			mEditPhoneNumber.setText(mUserInfoModel.getAccount());

			// A coupon count above zero makes the label tappable, which leads to the coupon list.
			// Otherwise the label is disabled and greyed.
			if (mUserInfoModel.getCoupon() > 0) {
				mTextCoupon.setTextColor(getResources().getColor(R.color.blue_text_color));
				mTextCoupon.setText("点击使用");
				mTextCoupon.setEnabled(true);
			} else {
				mTextCoupon.setTextColor(getResources().getColor(R.color.text_color_disable));
				mTextCoupon.setText("没有优惠券");
				mTextCoupon.setEnabled(false);
			}
		}
		
		//地址
		//从数据缓存中读取上个界面传递过来的参数
		String address = StringUtil.getNotNullValue(String.valueOf(getMyApplication()
				.getDataCache().get("RECEIVED_ADDRESS")));
		// The cached value passes through String.valueOf first, so a missing entry reaches
		// getNotNullValue as the text "null", not as a null reference.
		Log.i("DebugTag", "address: "+address);
		// Only a non-empty address fills the banner and the start field. Otherwise the banner is
		// hidden and the start field keeps its layout text, which confirmOrder rejects if it is
		// the placeholder.
		if (!TextUtils.isEmpty(address)) {
			mTextLocation.setText("您当前位置:" + address);
			mTextOrderAddress.setText(address);
			mStartAddressStr = address;
		} else {
			mTextLocation.setVisibility(View.GONE);
		}
		
		//定位
		LatLng myLoctionLatLng = (LatLng)getMyApplication()
				.getDataCache().get("RECEIVED_LOCATION");
		
		// Without a cached location, the start stays at 0,0 and no estimate is made until a start
		// point is picked.
		if (myLoctionLatLng != null) {
			mStartX = myLoctionLatLng.longitude;
			mStartY = myLoctionLatLng.latitude;
		} 

		// Both requests are asynchronous. At startup mDestX and mDestY are still 0, so
		// requestEvaluatePrice returns at its first check and sends nothing.
		requesAvailableCoupon();

		requestEvaluatePrice();
	}

	/**
	 * 获取可用的优惠券列表
	 */
	private void requesAvailableCoupon() {
		Map<String, String> param = new HashMap<String, String>();
		// The request envelope holds the endpoint path, a null process, and the JSON of the
		// RequestModel under "data".
		param.put("API_METHOD", "/leshifu/api/service");
		param.put("API_PROCESS", null);

		RequestModel requestModel = getBasicRequestModel();
		//用户查询可用的优惠券列表
		requestModel.setMethod("downCouponList");

		RequestParamsMycoupon params = new RequestParamsMycoupon();
		params.setWorkType(2);
		params.setPage("1");
		params.setRows("1");
		params.setStatus(String.valueOf(1));
		requestModel.setParams(params);

		param.put("data", requestModelToJson(requestModel));

		// The Gson TypeToken tells CommonRequest to parse the reply as Feed<List<MyCouponModel>>.
		// The listener then receives typed data.
		CommonRequest<List<MyCouponModel>> request = new CommonRequest<List<MyCouponModel>>(param,
				new TypeToken<Feed<List<MyCouponModel>>>() {
				}.getType(),

				new Response.Listener<Feed<List<MyCouponModel>>>() {
					@Override
					public void onResponse(Feed<List<MyCouponModel>> response) {
						if (response.success()) {
							if (response.data != null) {
								List<MyCouponModel> couponModelList = response.data;
								// An empty or missing list leaves any earlier selection and label
								// untouched.
								if (couponModelList != null && couponModelList.size() > 0) {
									MyCouponModel couponeModel = couponModelList.get(0);
									if (couponeModel != null) {
										mChoosedCouponTitle = couponeModel.getTitle();
										mChoosedCouponId = couponeModel.getId();
										// The id is stored even when the title is empty, but only
										// a non-empty title shows the remove icon and replaces the
										// label.
										if (!TextUtils.isEmpty(mChoosedCouponTitle)) {
											// 如果有优惠券的话就显示出来 可以点击取消
											mImageRemoveCoupon.setVisibility(View.VISIBLE);
											mTextCoupon.setText(mChoosedCouponTitle);
										}
									}
								}
							}
						} else {
							// On a server-side failure the message returned in the feed is shown
							// as a tip.
							showTips(response.msg);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						showTips(error.getMessage());
					}

					@Override
					public void onStart() {
					}
				});

		// The request is queued on the shared loader with the application context. Callbacks
		// arrive later on their own schedule.
		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择优惠券
		case R.id.text_coupon:
			goToCouponCenter();
			break;

		// 取消优惠券
		case R.id.image_remove:
			removeCoupon();
			break;

		// 到达地点
		case R.id.layout_destination_address:
			// The same picker screen serves start (1001) and destination (1002). The request code
			// alone tells onActivityResult which fields to fill.
			chooseDestination(1002);
			break;

		// 获取优惠券
		case R.id.text_get_coupon:
			goToGetCoupon();
			break;

		// 价目表
		case R.id.text_question_price:
			gotoPriceWeb();
			break;

		// 预约日期
		case R.id.layout_order_time:
			// The popup is anchored to the tapped row's window and appears at the bottom.
			showTimPicker(mLayoutOrderTime);
			break;

		// 上车地点
		case R.id.layout_order_address:
			chooseDestination(1001);
			break;

		// 充值
		case R.id.text_get_recharge:
			goRecharge();
			break;

		case R.id.layout_pay_type:
			showChoosePayType(mLayoutChoosePayType);
			break;

		
		// 提交
		case R.id.layout_confirm_order:
			confirmOrder();
			break;

		default:
			break;
		}
	}
	
private void requestAdvert(){
	// With no network, a toast is shown and no request is built.
	if (!NetWorkUtil.isNetworkAvailable(this)) {
		UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);
		return;
	}

		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/customer/downAdvert");
		param.put("API_PROCESS", null);
		// The position value selects which advert slot the server returns.
		param.put("position", "DriverOrder");
		
		CommonRequest<AdvertInfoModel> request = new CommonRequest<AdvertInfoModel>(param,
				new TypeToken<Feed<AdvertInfoModel>>() {
				}.getType(),

				new Response.Listener<Feed<AdvertInfoModel>>() {
					@Override
					public void onResponse(Feed<AdvertInfoModel> response) {
						if (response.success()) {
							if (response.data != null) {
								final AdvertInfoModel advertInfoModel = response.data;
								
								// The click handler is attached on every successful reply and
								// opens the advert URL in WebViewActivity with the toolbar hidden.
								ImageView imageAd = (ImageView)findViewById(R.id.image_ad_getdriver);
								imageAd.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(GetStarDriverActivity.this,WebViewActivity.class);
										intent.putExtra("PARAM_TITLE",advertInfoModel.getTitle());
										intent.putExtra("PARAM_URL",advertInfoModel.getUrl());
										intent.putExtra("PARAM_SHOW_TOOLBAR", false);
										startActivity(intent);
									}
								});
								// The image loads only when a photo URL is present. The click
								// handler is set either way.
								if (!TextUtils.isEmpty(advertInfoModel.getPhoto())) {
									CommonDataLoader.getInstance(GetStarDriverActivity.this).startImageLoader(imageAd, false, 0,advertInfoModel.getPhoto());
								}
							} else {
								showTips(response.msg);
							}
						} else {
							showTips(response.msg);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						showTips(error.getMessage());
					}

					@Override
					public void onStart() {
					}
				});

		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}

	/**
	 * 移除优惠券
	 */
	private void removeCoupon() {
		// Resetting to -1 and null makes confirmOrder leave out both coupon extras.
		mChoosedCouponId = -1;
		mChoosedCouponTitle = null;

		// Restores the label with the same coupon-count rule that initData applies.
		if (mUserInfoModel.getCoupon() > 0) {
			mTextCoupon.setTextColor(getResources().getColor(R.color.blue_text_color));
			mTextCoupon.setText("点击使用");
			mTextCoupon.setEnabled(true);
		} else {
			mTextCoupon.setTextColor(getResources().getColor(R.color.text_color_disable));
			mTextCoupon.setText("没有优惠券");
			mTextCoupon.setEnabled(false);
		}

		mImageRemoveCoupon.setVisibility(View.GONE);
	}

	/**
	 * 时间选择器
	 * 
	 * @param showAtView
	 */
	public void showTimPicker(View showAtView) {
		// Both popups share mPopupWindow, so any open one is dismissed before a new one is built.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		View contentView = mLayoutInflater.inflate(R.layout.layout_time_picker, null);

		TextView textConfirm = (TextView) contentView.findViewById(R.id.text_confirm);

		ScreenInfo screenInfo = new ScreenInfo(this);
		// The wheels get the screen height before initDateTimePicker is called on them.
		mTimeWheelMain = new WheelMain(contentView, 1);
		mTimeWheelMain.screenheight = screenInfo.getHeight();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateFormat = "yyyy-MM-dd HH:mm";
		Calendar calendar = Calendar.getInstance();
		// The stored time is parsed only if it matches the pattern. Otherwise the calendar keeps
		// the current time, and a ParseException is just printed.
		if (DateTools.isDate(mBookTime, dateFormat)) {
			try {
				calendar.setTime(sdf.parse(mBookTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed to the wheels unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		mTimeWheelMain.initDateTimePicker(year, month, day, hour, min);

		textConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the label and mBookTime take the wheel value, and a new estimate is
				// requested before the popup closes.
				mTextOrderTime.setText(mTimeWheelMain.getTime());
				mBookTime = mTimeWheelMain.getTime();
				requestEvaluatePrice();
				dismissPopUpWindow();
			}
		});

		contentView.measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		mPopupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// A focusable popup receives touches and key events. A background drawable, even a fully
		// transparent one, lets it close on an outside tap or back press on older platform
		// versions.
		mPopupWindow.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);

		// updateWindowAttr(0.3f) on show is undone by updateWindowAttr(1) here, so every way of
		// closing restores the window.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				updateWindowAttr(1);
			}
		});

		// 设置popwindow动画
		mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
		mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
		updateWindowAttr(0.3f);
	}

	/**
	 * 选择目的地
	 */
	private void chooseDestination(int requestCode) {
		// The result comes back to onActivityResult under the given request code.
		Intent intent = new Intent(GetStarDriverActivity.this, ActivityDestination.class);
		startActivityForResult(intent, requestCode);
	}

	private void goRecharge() {
		Intent intent = new Intent(GetStarDriverActivity.this, ActivityRecharge.class);
		startActivity(intent);
	}

	/**
	 * 去优惠券中心
	 */
	private void goToCouponCenter() {
		Intent intent = new Intent(GetStarDriverActivity.this, ActivityMyCoupon.class);
		// These extras tell the coupon screen the work type, the calling screen and that exchange
		// is allowed. The pick returns under request code 1003.
		intent.putExtra("PARAM_WORK_TYPE", 2);
		intent.putExtra("PARAM_RESULT_CLSSS_NAME", "GetStarDriverActivity");
		intent.putExtra("PARAM_ENABLE_EXCHANGE", true);
		startActivityForResult(intent, 1003);
	}

	private void goToGetCoupon() {
		Intent intent = new Intent(GetStarDriverActivity.this, ActivityExchangeCoupon.class);
		startActivity(intent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so all earlier values stay as they were.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1001) {
				//地点名称
				String resultAddress = data.getStringExtra("destinationName");
				// An empty name keeps the previous address text.
				if (!TextUtils.isEmpty(resultAddress)) {
					mStartAddressStr = resultAddress;
					mTextOrderAddress.setText(resultAddress);
				}

				//纬度
				double latitude = data.getDoubleExtra("latitude", 0);
				// A zero latitude is treated as no value and leaves the earlier coordinate in
				// place.
				if (latitude != 0) {
					mStartY = latitude;
				}
				
				//经度
				double longitude = data.getDoubleExtra("longitude", 0);
				if (latitude != 0) {
					mStartX = longitude;
				}
				// A new start point invalidates the old distances, so the estimate is redone.
				requestEvaluatePrice();
			} else if (requestCode == 1002) {
				String resultAddress = data.getStringExtra("destinationName");
				if (!TextUtils.isEmpty(resultAddress)) {
					mDestAddressStr = resultAddress;
					mTextDestAddress.setText(resultAddress);
				}

				double latitude = data.getDoubleExtra("latitude", 0);
				if (latitude != 0) {
					mDestY = latitude;
				}
				
				double longitude = data.getDoubleExtra("longitude", 0);
				if (latitude != 0) {
					mDestX = longitude;
				}
				// Same rule as for the start: the estimate reruns, and it is sent only once both
				// ends have coordinates of at least 1.
				requestEvaluatePrice();
			} else if (requestCode == 1003) {
				mChoosedCouponTitle = data.getStringExtra("PARAM_COUPON_TITLE");
				// The id falls back to -1 when absent. An empty title leaves the remove icon and
				// label as they were.
				mChoosedCouponId = data.getLongExtra("PARAM_COUPON_ID", -1);
				if (!TextUtils.isEmpty(mChoosedCouponTitle)) {
					mImageRemoveCoupon.setVisibility(View.VISIBLE);
					mTextCoupon.setText(mChoosedCouponTitle);
				}
			}
		}
	}

	private void showChoosePayType(View showAtView) {
		// Shares the popup field and the dim/restore handling with showTimPicker.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		View contentView = mLayoutInflater.inflate(R.layout.layout_pay_type, null);
		TextView textTypeCash = (TextView) contentView.findViewById(R.id.text_paytype_cash);
		TextView textTypeBalance = (TextView) contentView
				.findViewById(R.id.text_paytype_balance);

		TextView textCancel = (TextView) contentView.findViewById(R.id.text_cancel);

		textTypeCash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cash is stored as 2 and balance as 1. Cancel leaves the current value, which is
				// -1 until a choice is made.
				mChoosedPayType = 2;
				mTextPayType.setText("现金支付");
				dismissPopUpWindow();
			}
		});

		textTypeBalance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChoosedPayType = 1;
				mTextPayType.setText("账户支付");
				dismissPopUpWindow();
			}
		});

		textCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopUpWindow();
			}
		});

		contentView.measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		mPopupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		mPopupWindow.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				updateWindowAttr(1);
			}
		});

		// 设置popwindow动画
		mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
		mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
		updateWindowAttr(0.3f);
	}

	private void gotoPriceWeb() {
		Intent intent = new Intent(GetStarDriverActivity.this, WebViewActivity.class);
		intent.putExtra("PARAM_TITLE", "价目表");
		// The price list URL is the configured host plus a fixed path, with workType=2 to match
		// this booking type.
		intent.putExtra("PARAM_URL", Config.getInstance(this).getHostUrl()
				+ "/leshifu/customer/priceList" + "?workType=" + 2);
		intent.putExtra("PARAM_SHOW_TOOLBAR", false);
		startActivity(intent);
	}

	/**
	 * 提交代驾预约
	 */
	private void confirmOrder() {
		String orderTime = mTextOrderTime.getText().toString();
		// Validation compares the visible label texts with placeholder strings, so these literals
		// must match the layout and picker texts exactly.
		if ("请输入预约时间".equals(orderTime)) {
			showTips("请输入预约时间");
			return;
		}

		String startAddress = mTextOrderAddress.getText().toString();
		if ("默认当前地点".equals(startAddress) || TextUtils.isEmpty(startAddress)) {
			showTips("请输入预约地点");
			return;
		}

		String destinationAddress = mTextDestAddress.getText().toString();
		if ("请输入到达地点".equals(destinationAddress) || TextUtils.isEmpty(destinationAddress)) {
			showTips("请输入到达地点");
			return;
		}

		// 判断用户余额是否足够
		if (mUserInfoModel != null && mUserInfoModel.getMoney() < mOrderPayAmount) {
			showTips("余额不足");
			return;
		}

		Intent intent = new Intent(GetStarDriverActivity.this, ConfirmStarOrder.class);
		intent.putExtra("PARAM_DRIVER_ID", mParamDriverId);
		intent.putExtra("PARAM_IS_FROM_BOOK", true);
		intent.putExtra("PARAM_ORDER_TYPE", "1");// 是否即时
		intent.putExtra("PARAM_PAY_TYPE", mChoosedPayType);
		// The -1 sentinel means no coupon, so the extra is left out rather than sent as -1.
		if (mChoosedCouponId != -1) {
			intent.putExtra("PARAM_CHOOSED_COUPON_ID", mChoosedCouponId);
		}

		if (mChoosedCouponTitle != null) {
			intent.putExtra("PARAM_CHOOSED_COUPON_TITLE", mChoosedCouponTitle);
		}
		// The phone number is read from the edit box at submit time, so edits the user made count.
		mPhoneNumber = mEditPhoneNumber.getText().toString();
		intent.putExtra("PARAM_DISPLAY_PHONE_NUMBER", mPhoneNumber);
		intent.putExtra("PARAM_PHONE_NUMBER", mPhoneNumber);
		intent.putExtra("PARAM_DRIVER_LEVEL", "");
		intent.putExtra("PARAM_SERVICE", "1.优惠券，2.湿巾纸");
		intent.putExtra("PARAM_START_ADDRESS", mStartAddressStr);
		intent.putExtra("PARAM_DEST_ADDRESS", mDestAddressStr);
		intent.putExtra("PARAM_BOOK_TIME", mBookTime);
		// Zero coordinates are treated as unknown and left out of the intent.
		if (mStartX != 0) {
			intent.putExtra("PARAM_SRC_X", mStartX);
		}
		if (mStartY != 0) {
			intent.putExtra("PARAM_SRC_Y", mStartY);
		}
		if (mDestX != 0) {
			intent.putExtra("PARAM_DST_X", mDestX);
		}
		if (mDestY != 0) {
			intent.putExtra("PARAM_DST_Y", mDestY);
		}

		// A zero amount, meaning no estimate yet, is left out of the intent.
		if (mOrderPayAmount != 0) {
			intent.putExtra("PARAM_PREPAY_AMOUNT", mOrderPayAmount);
		}

		// These fields come from the last successful estimate and are left out until one has
		// arrived.
		if (mPreOrderModel != null) {
			intent.putExtra("PARAM_PLUS_DIS", mPreOrderModel.getPlusDis());
			intent.putExtra("PARAM_PLUS_FEE", mPreOrderModel.getPlusFee());
		}

		startActivity(intent);
	}

	/**
	 * 获取价格评估
	 */
	private void requestEvaluatePrice() {
		// Any coordinate below 1 stops the request, including unset zeros and any negative value.
		if (mStartX < 1 || mStartY < 1 || mDestX < 1 || mDestY < 1) {
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/service");
		param.put("API_PROCESS", null);

		RequestModel requestModel = getBasicRequestModel();
		requestModel.setMethod("upCheckOrder");

		RequestParamsStarEvaluate params = new RequestParamsStarEvaluate();
		params.setSrcX(String.valueOf(mStartX));
		params.setSrcY(String.valueOf(mStartY));
		params.setDstX(String.valueOf(mDestX));
		params.setDstY(String.valueOf(mDestY));
		
		//计算驾驶员与当前位置的距离
		LatLng userLatLng = new LatLng(mStartY,mStartX);
		LatLng driberLatLng = new LatLng(mDriverY, mDriverX);
		LatLng destLatLng = new LatLng(mDestY, mDestX);
		
		//驾驶员与当前位置的距离
		mDriverDdistance = (int) DistanceUtil.getDistance(userLatLng, driberLatLng);
		mTextSubsidyMile.setText((mDriverDdistance / 1000) + "公里");
		
		mDestdistance = (int) DistanceUtil.getDistance(userLatLng, destLatLng);
		mTextDestDistance.setText((mDestdistance / 1000) + "公里");
		
		// The raw metre values, not the rounded kilometres, are sent as strings.
		params.setPlusDis(String.valueOf(mDriverDdistance));// 驾驶员到起点的路程
		params.setMileage(String.valueOf(mDestdistance));// 送驾路程

		params.setDriverId((long)mParamDriverId);
		params.setWorkType(String.valueOf(2));
		params.setOrderType(String.valueOf(1));
		// The pay type sent for the estimate is fixed at 1 and is not taken from mChoosedPayType.
		params.setPayType(String.valueOf(1));
		requestModel.setParams(params);

		param.put("data", requestModelToJson(requestModel));

		CommonRequest<PreOrderModel> request = new CommonRequest<PreOrderModel>(param,
				new TypeToken<Feed<PreOrderModel>>() {
				}.getType(),

				new Response.Listener<Feed<PreOrderModel>>() {
					@Override
					public void onResponse(Feed<PreOrderModel> response) {
						if (response.success()) {
							if (response.data != null) {
								// The total is the extra fee plus the base amount. Example: a fee
								// of 10 and an amount of 58 show 68, and the balance check uses
								// 68. A failed reply keeps the previous estimate while the
								// distance labels already show the new values.
								mPreOrderModel = response.data;
								mTextSubsidyAmount.setText(mPreOrderModel.getPlusFee() + "元");
								mOrderPayAmount = mPreOrderModel.getPlusFee() + mPreOrderModel.getAmount();
								mTextEstimatedFee.setText(mOrderPayAmount + "元");
							}
						} else {
							showTips(response.msg);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						showTips(error.getMessage());
					}

					@Override
					public void onStart() {
					}
				});

		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}

	/**
	 * The back button closes the screen. The right action does nothing, and setTitleBar hides its
	 * button.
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
	protected void onDestroy() {
		super.onDestroy();
	}
}
