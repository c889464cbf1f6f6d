/*
 * Lets a customer book a driver by collecting pickup time, driver level, pickup address, payment
 * method, coupon, driver count and contact phone, then passes them all as extras to
 * ActivityConfirmOrder. onCreate binds views, wires listeners and then runs initData. initData
 * fills the fields from the application data cache (user info, last address and location) and
 * starts an advert request whose response sets up a banner image. Clicks go through onClick either
 * to bottom popups that share one mPopupWindow, or to child activities whose results return in
 * onActivityResult under request codes 1001 (address) and 1002 (coupon). The m-prefixed fields
 * hold the current choices, and confirmOrder reads them when it builds the intent.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.activities.user.ActivityMyCoupon;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.entity.AdvertInfoModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.timepicker.WheelMain;
import net.dalsalor.leshifu.util.DateTools;
import net.dalsalor.leshifu.util.DateUtil;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.ScreenInfo;
import net.dalsalor.leshifu.util.UIUtils;

public class IndexGetDriverActivity extends BaseActivity implements
		View.OnClickListener {

	// 位置文本
	private TextView mTextLocation;

	// 预约时间布局
	private RelativeLayout mLayoutOrderTime;

	// 预约时间文本
	private TextView mTextOrderTime;

	// 司机等级选择布局
	private RelativeLayout mLayoutChooseLevel;

	// 司机等级文本
	private TextView mTextChooseLevel;

	// 价格问题文本
	private TextView mTextQuestionPrice;

	// 预约上车布局
	private RelativeLayout mLayoutOrderAddress;

	// 预约上车地址文本
	private TextView mTextOrderAddress;

	// 分隔线
	private View mViewSpilitCoupon;

	// 支付方式选择布局
	private RelativeLayout mLayoutChoosePayType;

	// 支付方式
	private TextView mTextPayType;

	// coupon优惠选择
	private RelativeLayout mLayoutCoupon;

	// 优惠券文本提示
	private TextView mTextCouponTip;

	// 优惠券使用文本
	private TextView mTextCoupon;

	// 优惠券移除按钮
	private ImageView mImageRemoveCoupon;

	// 需要的司机个数
	private ToggleButton mToggleButton1;
	private ToggleButton mToggleButton2;
	private ToggleButton mToggleButton3;
	private ToggleButton mToggleButton4;
	private ToggleButton mToggleButton5;
	/**
	 * Filled in setUpViews in the order 1 to 5, so the count listener can find the tapped button
	 * by id and uncheck the others.
	 */
	private ToggleButton[] mToggleButtonArray;

	// 分隔线
	private View mViewSpilit1;

	// 联系人布局
	private RelativeLayout mLayoutPhoneNumber;

	// 电话号码编辑
	private EditText mEditPhoneNumber;

	// 确认下单按钮
	private LinearLayout mConfirmLayout;
	// 我的地图按钮
	private LinearLayout mLayoutMymap;

	// 需要的司机个数
	private int mChoosedDriverCount = 1;

	// 时间选择器
	private WheelMain mTimeWheelMain;

	// 底部弹出窗口显示
	private View mPopupView = null;

	// 出发地址
	private String mStartAddressStr = null;
	// 预约时间
	private String mBookTime = null;

	// 选择的支付方式
	private int mChoosedPayType = -1;

	// 选择的司机等级
	private int mChoosedDriverLevel = 4;

	// 选择的优惠券名称
	private String mChoosedCouponTitle = null;
	// 选择的优惠券ID
	private String mChoosedCouponId = null;

	// 电话号码
	private String mPhoneNumber = null;

	private String mSelectedDriver = null;

	public static final String PARAM_DRIVER_ID = "PARAM_DRIVER_ID";

	// 设置按钮监听器
	private View.OnClickListener driverCountClickListener = new View.OnClickListener() {

		// The tapped button's text is parsed as the count, so each toggle's label must be a plain
		// integer. Tapping the one labelled 3 sets mChoosedDriverCount to 3 and hides the coupon
		// row; tapping 1 shows the row again.
		@Override
		public void onClick(View v) {
			ToggleButton tgb = (ToggleButton) v;
			int count = Integer.parseInt(tgb.getText().toString());
			mChoosedDriverCount = count;
			if (count > 1) {
				mViewSpilitCoupon.setVisibility(View.GONE);
				mLayoutCoupon.setVisibility(View.GONE);
			} else {
				mViewSpilitCoupon.setVisibility(View.VISIBLE);
				mLayoutCoupon.setVisibility(View.VISIBLE);
			}
			// 设置选中的按钮显示选择状态，同时设置其它按钮为非选择状态
			for (int i = 0; i < mToggleButtonArray.length; i++) {
				if (v.getId() == mToggleButtonArray[i].getId()) {
					mToggleButtonArray[i].setChecked(true);
				} else {
					mToggleButtonArray[i].setChecked(false);
				}

			}
		}
	};

	// 上次按下Back退出
	private long exitTime = 0;

	// 用户信息实体类
	private UserInfoModel mUserInfoModel = null;

	/**
	 * The order matters: setUpViews fills every view field that setUpListeners and initData then
	 * use. Calling either of them earlier would hit null fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_get_driver);
		setUpViews();
		setUpListeners();
		initData();
	}

	private void setUpViews() {
		mTextLocation = (TextView) findViewById(R.id.text_location_tip);
		mLayoutOrderTime = (RelativeLayout) findViewById(R.id.layout_order_time);
		mTextOrderTime = (TextView) findViewById(R.id.text_order_time);
		mLayoutChooseLevel = (RelativeLayout) findViewById(R.id.layout_choose_level);
		mTextChooseLevel = (TextView) findViewById(R.id.text_choose_level);
		// The label starts at four stars to match the default mChoosedDriverLevel of 4.
		mTextChooseLevel.setText("四星代驾司机");
		mTextQuestionPrice = (TextView) findViewById(R.id.text_question_price);
		mLayoutOrderAddress = (RelativeLayout) findViewById(R.id.layout_order_address);
		mTextOrderAddress = (TextView) findViewById(R.id.text_order_address);
		mViewSpilitCoupon = (View) findViewById(R.id.spilit_coupon);
		mLayoutChoosePayType = (RelativeLayout) findViewById(R.id.layout_pay_type);
		mTextPayType = (TextView) findViewById(R.id.text_paytype);
		mLayoutCoupon = (RelativeLayout) findViewById(R.id.layout_coupon);
		mTextCouponTip = (TextView) findViewById(R.id.text_coupon_tip);
		// Html.fromHtml renders two colored spans, the coupon label dark and its value white.
		mTextCouponTip.setText(Html.fromHtml("<font " + "color='#020202'>"
				+ "优惠券" + "</font>" + "<font " + "color='#FFFFFF'>"
				+ "无" + "</font>"));
		mTextCoupon = (TextView) findViewById(R.id.text_coupon);
		mImageRemoveCoupon = (ImageView) findViewById(R.id.image_remove);
		mToggleButton1 = (ToggleButton) findViewById(R.id.tgb_count_1);
		mToggleButton2 = (ToggleButton) findViewById(R.id.tgb_count_2);
		mToggleButton3 = (ToggleButton) findViewById(R.id.tgb_count_3);
		mToggleButton4 = (ToggleButton) findViewById(R.id.tgb_count_4);
		mToggleButton5 = (ToggleButton) findViewById(R.id.tgb_count_5);
		mToggleButtonArray = new ToggleButton[] { mToggleButton1,
				mToggleButton2, mToggleButton3, mToggleButton4, mToggleButton5 };
		mViewSpilit1 = (View) findViewById(R.id.view_spilit_1);
		mLayoutPhoneNumber = (RelativeLayout) findViewById(R.id.layout_phone_number1);
		mEditPhoneNumber = (EditText) findViewById(R.id.edit_phone_number1);
		mConfirmLayout = (LinearLayout) findViewById(R.id.layout_confirm_order);
		mLayoutMymap = (LinearLayout) findViewById(R.id.layout_my_map);
	}

	/**
	 * Layout and label clicks go to this activity's onClick switch, while the five count buttons
	 * share driverCountClickListener instead.
	 */
	private void setUpListeners() {
		mLayoutOrderTime.setOnClickListener(this);
		mLayoutChooseLevel.setOnClickListener(this);
		mTextQuestionPrice.setOnClickListener(this);
		mLayoutOrderAddress.setOnClickListener(this);
		mLayoutChoosePayType.setOnClickListener(this);
		mTextCoupon.setOnClickListener(this);
		mImageRemoveCoupon.setOnClickListener(this);
		for (int i = 0; i < mToggleButtonArray.length; i++) {
			mToggleButtonArray[i].setOnClickListener(driverCountClickListener);
		}
		mConfirmLayout.setOnClickListener(this);
		mLayoutMymap.setOnClickListener(this);
	}

	private void initData() {
		requestAdvert();
		// The order time starts as the current time. mBookTime copies the displayed text, so
		// showTimPicker can parse it back when it matches its format.
		mTextOrderTime.setText(DateUtil.time2string(System.currentTimeMillis()));
		mBookTime = mTextOrderTime.getText().toString();
		// Cached user info is optional. When it is absent, the phone field stays empty, the pay
		// type stays at -1 (not chosen) and the coupon label keeps its layout defaults.
		mUserInfoModel = (UserInfoModel) getMyApplication()
				.getDataCache()
				.get("CACHE_KEY_USERINFO");
		if (mUserInfoModel != null) {
			mPhoneNumber = mUserInfoModel.getAccount();
			mEditPhoneNumber.setText(mUserInfoModel.getAccount());
			// A positive balance leaves the choice open, with mChoosedPayType still -1. A zero or
			// negative balance forces cash (2) and disables the label, and onClick checks that
			// before opening the pay popup.
			if (mUserInfoModel.getMoney() > 0) {
				mTextPayType.setEnabled(true);
				mTextPayType.setTextColor(getResources().getColor(
						R.color.blue_text_color));
			} else {
				mChoosedPayType = 2;
				mTextPayType.setText("现金支付");
				mTextPayType.setTextColor(getResources().getColor(
						R.color.text_color_disable));
				mTextPayType.setEnabled(false);
			}
			// A positive coupon count makes the coupon label clickable; otherwise it is greyed out
			// and disabled. removeCoupon later restores this same state.
			if (mUserInfoModel.getCoupon() > 0) {
				mTextCoupon.setTextColor(getResources().getColor(
						R.color.blue_text_color));
				mTextCoupon.setText("点击使用");
				mTextCoupon.setEnabled(true);
			} else {
				mTextCoupon.setTextColor(getResources().getColor(
						R.color.text_color_disable));
				mTextCoupon.setText("没有优惠券");
				mTextCoupon.setEnabled(false);
			}
		}

		Object cachedAddress = getMyApplication().getDataCache().get(
				"RECEIVED_ADDRESS");
		// A null or empty cached address hides the location banner and leaves mStartAddressStr
		// null. confirmOrder's placeholder check on the address label then decides whether the
		// order can go on.
		String address = cachedAddress != null ? String
				.valueOf(cachedAddress) : null;
		Log.i("devTag", "GetDriverActivity, address: " + address);
		if (!TextUtils.isEmpty(address)) {
			mTextLocation.setText("您当前位置:" + address);
			mTextOrderAddress.setText(address);
			mStartAddressStr = address;
		}else{
			mTextLocation.setVisibility(View.GONE);
		}

		// 获取地图坐标
		LatLng myLoctionLatLng = (LatLng) getMyApplication()
				.getDataCache().get("RECEIVED_LOCATION");
		if (myLoctionLatLng != null) {
			mStartX = myLoctionLatLng.longitude;
			mStartY = myLoctionLatLng.latitude;
		}
	}

	/**
	 * Pickup longitude (X) and latitude (Y). A value of 0 means unknown, and confirmOrder then
	 * leaves out the matching PARAM_SRC_X or PARAM_SRC_Y extra.
	 */
	private double mStartX;
	private double mStartY;

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Only the views registered in setUpListeners with this activity as
		// listener arrive here.
		switch (v.getId()) {
		case R.id.layout_pay_type:
			// A disabled pay type label means initData forced cash, so the popup is skipped.
			if (mTextPayType.isEnabled()) {
				showChoosePayType(mTextPayType);
			}
			
			break;
		case R.id.text_coupon:
			// 优惠券中心
			goToCouponCenter();
			break;
		case R.id.image_remove:
			// 移除优惠券
			removeCoupon();
			break;
		case R.id.layout_choose_level:
			showChooseDriverLevel(mTextChooseLevel);
			break;
		case R.id.text_question_price:
			gotoPriceWeb();
			break;
		case R.id.layout_order_time:
			showTimPicker(mLayoutOrderTime);
			break;
		case R.id.layout_order_address:
			chooseDestination();
			break;
		case R.id.layout_confirm_order:
			// 预约订单确认
			confirmOrder();
			break;
		case R.id.layout_my_map:
			// 我的地图
			gotoMyMap();
			break;
		default:
			break;
		}

	}

	// 跳转到个人地图界面
	private void gotoMyMap() {
		Intent intent = new Intent(this, MyMapActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 请求广告
	 */
	private void requestAdvert() {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			UIUtils.showToast(this, R.drawable.icon_net_error,
					R.string.network_error_alert);
		} else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/customer/downAdvert");
			param.put("API_PROCESS", null);
			param.put("position", "DriverOrder");
			CommonRequest<AdvertInfoModel> request = new CommonRequest<AdvertInfoModel>(
					param, new TypeToken<Feed<AdvertInfoModel>>() {}.getType(),
					new Response.Listener<Feed<AdvertInfoModel>>() {

						@Override
						public void onResponse(Feed<AdvertInfoModel> response) {
							// A failed response or one with empty data is reported through
							// showTips with the server message, and the banner is left untouched.
							if (response.success()) {
								if ((response.data) != null) {
									final AdvertInfoModel advertInfoModel = response.data;
									final ImageView imageAd = (ImageView) findViewById(R.id.image_ad_getdriver);
									
									// The banner click opens the advert's url and title in
									// WebViewActivity without a toolbar.
									imageAd.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(IndexGetDriverActivity.this, WebViewActivity.class);
											intent.putExtra("PARAM_TITLE",
													advertInfoModel.getTitle());
											intent.putExtra("PARAM_URL",
													advertInfoModel.getUrl());
											intent.putExtra("PARAM_SHOW_TOOLBAR",
													false);
											startActivity(intent);
										}
									});
									
									// The click handler is attached even when there is no photo;
									// the image is loaded only when a photo url is present.
									if (!TextUtils.isEmpty(advertInfoModel
											.getPhoto())) {
										CommonDataLoader loader = CommonDataLoader.getInstance(IndexGetDriverActivity.this);
										loader.startImageLoader(imageAd, false,
												0, advertInfoModel.getPhoto());
									}
									
								} else {// 接口返回错误
									showTips(response.msg);
								}
							} else {// 接口返回错误
								showTips(response.msg);
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							// Transport errors are shown with the Volley error message, which may
							// be null.
							showTips(error.getMessage());
						}

						@Override
						public void onStart() {}
					});
			CommonDataLoader.getInstance(getApplicationContext()).request(request);
		}
	}

	/**
	 * Clearing both coupon fields makes confirmOrder send neither coupon extra.
	 */
	private void removeCoupon() {
		mChoosedCouponId = null;
		mChoosedCouponTitle = null;

		// Without mUserInfoModel from initData the label stays usable. Otherwise the coupon label
		// goes back to the same state initData gives it for the current coupon count.
		if (mUserInfoModel == null || mUserInfoModel.getCoupon() > 0) {
			mTextCoupon.setTextColor(getResources().getColor(
					R.color.blue_text_color));
			mTextCoupon.setText("点击使用");
			mTextCoupon.setEnabled(true);
		} else {
			mTextCoupon.setTextColor(getResources().getColor(
					R.color.text_color_disable));
			mTextCoupon.setText("没有优惠券");
			mTextCoupon.setEnabled(false);
		}

		// onActivityResult shows the remove button again only when a coupon with a title comes
		// back.
		mImageRemoveCoupon.setVisibility(View.GONE);
	}

	/**
	 * 预约时间弹窗
	 * 
	 */
	public void showTimPicker(View showAtView) {
		// Each popup builder first dismisses any open popup, because all three builders share
		// mPopupWindow and keep only the newest reference.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		View contentView = mLayoutInflater.inflate(R.layout.layout_time_picker,
				null);
		// 确认按钮
		TextView textConfirm = (TextView) contentView
				.findViewById(R.id.text_confirm);

		// 屏幕信息
		ScreenInfo screenInfo = new ScreenInfo(this);
		mTimeWheelMain = new WheelMain(contentView, 1);
		// The screen height is set on the picker before initDateTimePicker runs.
		mTimeWheelMain.screenheight = screenInfo.getHeight();

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		final String dateFormatString = "yyyy-MM-dd HH:mm";

		Calendar calendar = Calendar.getInstance();
		// The picker opens on mBookTime when it is valid in yyyy-MM-dd HH:mm form, and otherwise
		// on the current moment. For example, a placeholder text fails isDate, and the calendar
		// stays at now.
		if (DateTools.isDate(mBookTime, dateFormatString)) {
			try {
				calendar.setTime(dateFormat.parse(mBookTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so January reaches initDateTimePicker as 0.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		mTimeWheelMain.initDateTimePicker(year, month, day, hour, min);

		textConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmed time becomes both the label and mBookTime, which confirmOrder
				// sends as PARAM_BOOK_TIME.
				mTextOrderTime.setText(mTimeWheelMain.getTime());
				mBookTime = mTimeWheelMain.getTime();
				dismissPopUpWindow();
			}
		});

		// 得到contentView的测量值
		contentView.measure(-2, -2);

		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// Making the popup focusable and giving it a background drawable lets it close by Back or
		// by a tap outside. Every such close runs the dismiss listener.
		mPopupWindow.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				updateWindowAttr(1f);
			}
		});
		mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
		mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
		// This updateWindowAttr(0.3f) call is paired with updateWindowAttr(1f) in the dismiss
		// listener, so every way of closing the popup resets the window attribute.
		updateWindowAttr(0.3f);
	}

	/**
	 * 选择目的地址
	 */
	private void chooseDestination() {
		// Request code 1001 sends the picked address and coordinates back to onActivityResult.
		Intent intent = new Intent(this, ActivityDestination.class);
		startActivityForResult(intent, 1001);
	}

	private void goToCouponCenter() {
		// Request code 1002 sends the chosen coupon back to onActivityResult as PARAM_COUPON_TITLE
		// and PARAM_COUPON_ID.
		Intent intent = new Intent(this, ActivityMyCoupon.class);
		intent.putExtra("PARAM_WORK_TYPE", 1);
		intent.putExtra("PARAM_RESULT_CLSSS_NAME",
				"IndexGetDriverActivity");
		intent.putExtra("PARAM_ENABLE_EXCHANGE", true);
		startActivityForResult(intent, 1002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so earlier choices stay as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1001) {// 选择目的地址
				String resultAddress = data.getStringExtra("destinationName");
				// An empty destination name keeps the previous address in both the field and the
				// label.
				if (!TextUtils.isEmpty(resultAddress)) {
					mStartAddressStr = resultAddress;
					mTextOrderAddress.setText(resultAddress);
				}
				// A coordinate of 0 counts as missing and keeps the old value. For example, a
				// result with latitude 0 and longitude 121.5 changes only mStartX.
				double latitude = data.getDoubleExtra("latitude", 0);
				if (latitude != 0) {
					mStartY = latitude;
				}

				double longitude = data.getDoubleExtra("longitude", 0);
				if (longitude != 0) {
					mStartX = longitude;
				}
			} else if (requestCode == 1002) {
				mChoosedCouponTitle = data
						.getStringExtra("PARAM_COUPON_TITLE");
				// A missing id extra gives -1, so mChoosedCouponId becomes the string "-1" rather
				// than null. confirmOrder later turns it back into a long with Long.parseLong.
				mChoosedCouponId = data
						.getLongExtra("PARAM_COUPON_ID", -1) + "";

				// The label and the remove button change only when a title came back; an empty
				// title leaves them as they were.
				if (!TextUtils.isEmpty(mChoosedCouponTitle)) {
					mImageRemoveCoupon.setVisibility(View.VISIBLE);
					mTextCoupon.setText(mChoosedCouponTitle);
				}

			}
		}
	}

	/**
	 * 选择支付方式
	 * 
	 */
	private void showChoosePayType(View showAtView) {
		// The pay codes set here are 2 for cash and 1 for account balance. Cancel only closes the
		// popup and keeps the earlier value, including -1.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		View contentView = mLayoutInflater.inflate(R.layout.layout_pay_type,
				null);
		TextView textTypeCash = (TextView) contentView
				.findViewById(R.id.text_paytype_cash);
		TextView textTypeBalance = (TextView) contentView
				.findViewById(R.id.text_paytype_balance);
		TextView textCancel = (TextView) contentView
				.findViewById(R.id.text_cancel);

		// 设置点击事件
		textTypeCash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

		// 得到contentView的测量值
		contentView.measure(-2, -2);

		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		mPopupWindow.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				updateWindowAttr(1f);
			}
		});
		mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
		mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
		updateWindowAttr(0.3f);
	}

	/**
	 * Levels 4, 5 and 6 match the four, five and six star labels. confirmOrder sends the level as
	 * a string in PARAM_DRIVER_LEVEL.
	 */
	private void showChooseDriverLevel(View showAtView) {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		View contentView = mLayoutInflater.inflate(
				R.layout.layout_driver_level, null);
		TextView textLvel4 = (TextView) contentView
				.findViewById(R.id.text_level_4);
		TextView textLvel5 = (TextView) contentView
				.findViewById(R.id.text_level_5);
		TextView textLvel6 = (TextView) contentView
				.findViewById(R.id.text_level_6);
		TextView textCancel = (TextView) contentView
				.findViewById(R.id.text_cancel);

		// 设置点击事件
		textLvel4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChoosedDriverLevel = 4;
				mTextChooseLevel.setText("四星代驾司机");
				dismissPopUpWindow();
			}
		});
		textLvel5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChoosedDriverLevel = 5;
				mTextChooseLevel.setText("五星代驾司机");
				dismissPopUpWindow();
			}
		});
		textLvel6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChoosedDriverLevel = 6;
				mTextChooseLevel.setText("六星代驾司机");
				dismissPopUpWindow();
			}
		});
		textCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopUpWindow();
			}
		});

		// 得到contentView的测量值
		contentView.measure(-2, -2);

		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		mPopupWindow.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				updateWindowAttr(1f);
			}
		});
		mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
		mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
		updateWindowAttr(0.3f);
	}

	/**
	 * 价目表
	 * 
	 */
	private void gotoPriceWeb() {
		// The price list url is the configured host plus a fixed path, opened without a toolbar.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("PARAM_TITLE", "价目表");
		intent.putExtra("PARAM_URL", Config.getInstance(this)
				.getHostUrl() + "/leshifu/customer/priceList");
		intent.putExtra("PARAM_SHOW_TOOLBAR", false);
		startActivity(intent);
	}

	private void confirmOrder() {
		// The phone number is read from the edit field when the order is submitted, so edits made
		// after initData replace the cached account.
		mPhoneNumber = mEditPhoneNumber.getText().toString().trim();

		// 判断司机个数
		if (mChoosedDriverCount == 0) {
			showTips("请选择需要的司机个数");
		} else {
			String textTime = mTextOrderTime.getText().toString();
			// Validation compares the labels with literal placeholder texts and stops at the first
			// match with a tip. Any other text passes, including an address label that was never
			// filled.
			if ("请输入预约时间".equals(textTime)) {
				showTips("请输入预约时间");
			} else {
				String textAddress = mTextOrderAddress.getText().toString();
				if ("请输入预约上车地点".equals(textAddress)) {
					showTips("请输入预约上车地点");
				} else {
					// 跳转预约确认界面
					Intent intent = new Intent(this,
							ActivityConfirmOrder.class);
					intent.putExtra("PARAM_IS_FROM_BOOK",
							true);
					intent.putExtra("PARAM_DRIVER_COUNT",
							mChoosedDriverCount);
					intent.putExtra("PARAM_ORDER_TYPE", "1");
					intent.putExtra("PARAM_PAY_TYPE",
							mChoosedPayType);
					// Coupon extras are added only when set, so after removeCoupon the confirm
					// screen receives neither.
					if (mChoosedCouponId != null) {
						intent.putExtra(
								"PARAM_CHOOSED_COUPON_ID",
								Long.parseLong(mChoosedCouponId));
					}
					if (mChoosedCouponTitle != null) {
						intent.putExtra(
								"PARAM_CHOOSED_COUPON_TITLE",
								mChoosedCouponTitle);
					}
					// The same trimmed number is sent as both the displayed phone number and the
					// phone number.
					intent.putExtra(
							"PARAM_DISPLAY_PHONE_NUMBER",
							mPhoneNumber);
					intent.putExtra("PARAM_PHONE_NUMBER",
							mPhoneNumber);
					intent.putExtra("PARAM_DRIVER_LEVEL",
							String.valueOf(mChoosedDriverLevel));
					intent.putExtra("PARAM_SERVICE",
							"1.优惠券，2.湿巾纸");
					intent.putExtra(
							"PARAM_START_ADDRESS",
							mStartAddressStr);
					intent.putExtra("PARAM_BOOK_TIME",
							mBookTime);
					// Zero coordinates are left out instead of being sent as 0.
					if (mStartX != 0)
						intent.putExtra("PARAM_SRC_X",
								mStartX);
					if (mStartY != 0)
						intent.putExtra("PARAM_SRC_Y",
								mStartY);
					startActivity(intent);
				}
			}

		}

	}

	/**
	 * Only calls the base class; this activity has nothing of its own to release.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
