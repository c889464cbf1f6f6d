/*
 * Lets the user book a driver for a time window, in one of two modes chosen by the
 * PARAM_BUSINESS_TYPE extra: type 1 asks only for a pickup address, while other types also need a
 * destination and a one-way or round-trip choice. Address pickers and the coupon list are started
 * for a result, and onActivityResult copies their extras into shared fields; bottom popups set the
 * trip type and the start and finish times. After each such change, requestEvaluatePrice asks the
 * server for a price once every required input is present, and keeps the returned PreOrderModel.
 * doSubmit checks the same fields, sends the order with that price as prepay, and on success opens
 * MyMapActivity and closes this screen.
 */
package net.dalsalor.leshifu.activities.rent;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.ActivityExchangeCoupon;
import net.dalsalor.leshifu.activities.ActivityGetDestination;
import net.dalsalor.leshifu.activities.MyMapActivity;
import net.dalsalor.leshifu.activities.WebViewActivity;
import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.activities.user.ActivityMyCoupon;
import net.dalsalor.leshifu.activities.user.ActivityRecharge;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.MyCouponModel;
import net.dalsalor.leshifu.entity.PreOrderModel;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsMycoupon;
import net.dalsalor.leshifu.entity.RequestParamsStarEvaluate;
import net.dalsalor.leshifu.entity.RequestParamsStarUpOrder;
import net.dalsalor.leshifu.entity.StarOrderModel;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.timepicker.NewWheelMain;
import net.dalsalor.leshifu.timepicker.WheelMain;
import net.dalsalor.leshifu.util.DateTools;
import net.dalsalor.leshifu.util.ScreenInfo;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.CommonTitleBar.TitleBarListener;

/**
 * All state lives in instance fields that the click handlers, the popup callbacks and the network
 * listeners read and write on the UI thread. mPopupWindow and mLayoutInflater are not declared
 * here; they come from BaseActivity.
 */
public class DayRentActivity extends BaseActivity implements OnClickListener {

	/**
	 * Intent extra key read in initData. The value 1 selects the single-address layout, and any
	 * other value, including the -1 default when the extra is absent, selects the destination
	 * layout.
	 */
	public static final String PARAM_BUSINESS_TYPE = "PARAM_BUSINESS_TYPE";
	/**
	 * Request code for the coupon list, handled in onActivityResult beside the literal codes 1001
	 * (pickup address) and 1002 (destination address).
	 */
	private static final int REQUEST_CODE_FOR_COUPON = 1005;

	private CommonTitleBar mTitleBar;
	private View mPopupView = null;
	private RelativeLayout mLayoutStartAddress;
	private TextView mTextStartAddress;
	private RelativeLayout mLayoutDestAddress;
	private TextView mTextDestAddress;
	private View mViewSpilitDest;

	private RelativeLayout mLayoutStrokeType;
	private View mViewSpilitStrokeType;
	private TextView mTextStrokeType;
	private RelativeLayout mLayoutStartTime;
	private TextView mTextStartTime;
	private RelativeLayout mLayoutFinishTime;
	private TextView mTextFinishTime;
	private TextView mTextTotalTime;
	private RelativeLayout mLayoutCoupon;
	private TextView mTextCoupon;
	private TextView mTextGetCoupon;
	private ImageView mImageRemoveCoupon;
	private LinearLayout mLayoutPrice;
	private LinearLayout mLayoutPriceTip;
	private TextView mTextPrice;
	private TextView mTextPriceDetail;
	private LinearLayout mLayoutSubmit;
	private WheelMain mWheelMain;
	private NewWheelMain mStartWheelMain;
	private WheelMain mEndWheelMain;

	/**
	 * The four coordinates stay 0 until a picker returns one, and requestEvaluatePrice treats any
	 * value below 1 as not yet chosen.
	 */
	private double mStartX; // 起点经度
	private double mStartY; // 起点纬度
	private double mDestX; // 终点经度
	private double mDestY; // 终点纬度
	/**
	 * Filled from the intent extra in initData. 1 hides the destination and trip-type rows, and
	 * doSubmit compares it with 2 to require those fields.
	 */
	private int mChoosedBusinessType = -1;
	/**
	 * Stays -1 until the trip-type popup sets it; both requestEvaluatePrice and doSubmit stop
	 * while it is -1 for non-type-1 bookings.
	 */
	private int mChoosedStrokeType = -1;// 2--往返，1--单程
	private int mChoosedDriverType = 0;

	private String mStartAddressStr = null;
	private String mDestAddressStr = null;
	/**
	 * Both times hold the picker's "yyyy-MM-dd HH:mm" text; null means the user has not confirmed
	 * that time yet.
	 */
	private String mBookStartTime = null;
	private String mBookFinishTime = null;
	private UserInfoModel mUserInfoModel = null;
	/**
	 * Latest price from upCheckOrder. Each successful quote replaces it, and doSubmit sends its
	 * amount as prepay when it is non-null.
	 */
	private PreOrderModel mPreOrderModel = null;
	private String mChoosedCouponTitle = null;
	/**
	 * -1 means no coupon. removeCoupon resets it to -1, and doSubmit attaches a coupon id only
	 * when the value differs from -1.
	 */
	private long mChoosedCouponId = -1L;

	private int mDriverDdistance = 0;
	private int mDestdistance = 0;

	/**
	 * Only the left title button does anything: it closes the screen. The right button is hidden
	 * in setTitleBar.
	 */
	private TitleBarListener titleBarListener = new TitleBarListener() {
		@Override
		public void leftOnClick() {
			finish();
		}

		@Override
		public void rightOnClick() {
		}
	};

	/**
	 * The order matters: initData reads the intent and writes to views, so the views must be
	 * looked up first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_rent);

		setUpViews();
		setUpListeners();

		initData();
	}

	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mLayoutStartAddress = (RelativeLayout) findViewById(R.id.layout_start_address);
		mTextStartAddress = (TextView) findViewById(R.id.text_start_address);

		mLayoutDestAddress = (RelativeLayout) findViewById(R.id.layout_dest_address);
		mTextDestAddress = (TextView) findViewById(R.id.text_destination_address);
		mViewSpilitDest = findViewById(R.id.view_spilit_dest);

		mLayoutStrokeType = (RelativeLayout) findViewById(R.id.layout_stroke_type);
		mViewSpilitStrokeType = findViewById(R.id.view_spilit_stroke_type);
		mTextStrokeType = (TextView) findViewById(R.id.text_stroke_type);
		mLayoutStartTime = (RelativeLayout) findViewById(R.id.layout_start_time);
		mTextStartTime = (TextView) findViewById(R.id.text_start_time);
		mLayoutFinishTime = (RelativeLayout) findViewById(R.id.layout_finish_time);
		mTextFinishTime = (TextView) findViewById(R.id.text_finish_time);
		mTextTotalTime = (TextView) findViewById(R.id.text_total_time);
		mLayoutCoupon = (RelativeLayout) findViewById(R.id.layout_coupon);
		mTextCoupon = (TextView) findViewById(R.id.text_coupon);
		mTextGetCoupon = (TextView) findViewById(R.id.text_get_coupon);
		mImageRemoveCoupon = (ImageView) findViewById(R.id.image_remove);
		mLayoutPrice = (LinearLayout) findViewById(R.id.layout_price);
		mLayoutPriceTip = (LinearLayout) findViewById(R.id.layout_price_tip);
		mTextPrice = (TextView) findViewById(R.id.text_price);
		mTextPriceDetail = (TextView) findViewById(R.id.text_price_cal_detail);
		// Html.fromHtml with <u> gives the link-style label an underline.
		mTextPriceDetail.setText(Html.fromHtml("<u> 计费明细</u>"));
		mLayoutSubmit = (LinearLayout) findViewById(R.id.layout_submit);
	}

	/**
	 * The right button is hidden, yet it is still given an image resource.
	 */
	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnImageRes(R.drawable.image_choose_driver);
	}

	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);

		mLayoutStartAddress.setOnClickListener(this);
		mLayoutDestAddress.setOnClickListener(this);
		mLayoutStartTime.setOnClickListener(this);
		mLayoutFinishTime.setOnClickListener(this);
		mLayoutStrokeType.setOnClickListener(this);
		mTextCoupon.setOnClickListener(this);
		mTextGetCoupon.setOnClickListener(this);
		mImageRemoveCoupon.setOnClickListener(this);
		mTextPriceDetail.setOnClickListener(this);
		mLayoutSubmit.setOnClickListener(this);
	}

	/**
	 * Switches the layout by business type, sets up the coupon label from the cached user info,
	 * then starts the coupon prefetch.
	 */
	private void initData() {
		mChoosedBusinessType = getIntent().getIntExtra(PARAM_BUSINESS_TYPE, -1);
		if (mChoosedBusinessType == 1) {
			mTitleBar.setTitle("日租");
			mLayoutDestAddress.setVisibility(View.GONE);
			mViewSpilitDest.setVisibility(View.GONE);
			mLayoutStrokeType.setVisibility(View.GONE);
			mViewSpilitStrokeType.setVisibility(View.GONE);
		} else {
			mTitleBar.setTitle("长途");
			mLayoutDestAddress.setVisibility(View.VISIBLE);
			mViewSpilitDest.setVisibility(View.VISIBLE);
			mLayoutStrokeType.setVisibility(View.VISIBLE);
			mViewSpilitStrokeType.setVisibility(View.VISIBLE);
		}

		// If no user info is cached, the coupon label keeps its layout default. The prefetch below
		// can still overwrite it.
		DataCache dataCache = getMyApplication().getDataCache();
		mUserInfoModel = (UserInfoModel) dataCache.get("CACHE_KEY_USERINFO");
		if (mUserInfoModel != null) {
			// getCoupon() is treated as a count: a positive value makes the label tappable, and
			// zero or less disables it.
			if (mUserInfoModel.getCoupon() > 0) {
				mTextCoupon.setTextColor(getResources().getColor(
						R.color.blue_text_color));
				mTextCoupon.setText("点击使用");
				mTextCoupon.setClickable(true);
			} else {
				mTextCoupon.setTextColor(getResources().getColor(
						R.color.text_color_disable));
				mTextCoupon.setText("没有优惠券");
				mTextCoupon.setClickable(false);
			}
		}
		requesAvailableCoupon();
	}

	/**
	 * Fetches page "1" with one row of status-1 coupons for work type 4. If the server returns
	 * one, it becomes the preselected coupon, exactly as if the user had picked it from the list.
	 */
	private void requesAvailableCoupon() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/service");
		// A null map value is stored as is, since HashMap accepts null values.
		param.put("API_PROCESS", null);

		RequestModel model = getBasicRequestModel();
		model.setMethod("downCouponList");

		RequestParamsMycoupon params = new RequestParamsMycoupon();
		params.setWorkType(4);
		params.setPage("1");
		params.setRows("1");
		params.setStatus(String.valueOf(1));
		model.setParams(params);
		param.put("data", requestModelToJson(model));

		CommonRequest<List<MyCouponModel>> request = new CommonRequest<List<MyCouponModel>>(
				param,
				new TypeToken<Feed<List<MyCouponModel>>>() {
				}.getType(),
				new Response.Listener<Feed<List<MyCouponModel>>>() {
					@Override
					public void onResponse(Feed<List<MyCouponModel>> response) {
						// Both the success-flag check and the non-empty list check are needed; an
						// empty list leaves the current coupon state untouched.
						if (response.success()) {
							if (response.data != null) {
								List<MyCouponModel> couponModelList = response.data;
								if (couponModelList != null
										&& couponModelList.size() > 0) {
									MyCouponModel model = couponModelList
											.get(0);
									if (model != null) {

										mChoosedCouponTitle = model.getTitle();
										mChoosedCouponId = model.getId();
										// The id was assigned above even if the title is empty,
										// but the remove icon and label change only when there is
										// a title.
										if (!TextUtils
												.isEmpty(mChoosedCouponTitle)) {
											mImageRemoveCoupon
													.setVisibility(View.VISIBLE);
											mTextCoupon
													.setText(mChoosedCouponTitle);
										}
									}
								}
							}
						} else {
							// Server failures and transport errors both only show a tip; the
							// coupon prefetch is not retried.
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
	 * One handler for every registered view, dispatching on the view id.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_submit:
			doSubmit();
			break;
		case R.id.text_coupon:
			goToCouponCenter();
			break;
		case R.id.image_remove:
			removeCoupon();
			break;
		// The address pickers return "address", "destX" and "destY" extras, read in
		// onActivityResult under codes 1001 and 1002.
		case R.id.layout_start_address: {
			Intent startIntent = new Intent(this,
					ActivityGetDestination.class);
			startIntent.putExtra("PARAM_PAGE_TITLE", "接车地址");
			startIntent.putExtra("PARAM_CLASS_NAME",
					"family.GetFamilyActivity");
			startActivityForResult(startIntent, 1001);
			break;
		}
		case R.id.layout_dest_address: {
			Intent DestIntent = new Intent(this,
					ActivityGetDestination.class);
			DestIntent.putExtra("PARAM_PAGE_TITLE", "到达地址");
			DestIntent.putExtra("PARAM_CLASS_NAME",
					"family.GetFamilyActivity");
			startActivityForResult(DestIntent, 1002);
			break;
		}
		case R.id.layout_stroke_type:
			chooseStrokeType(mLayoutStrokeType);
			break;
		case R.id.layout_start_time:
			// Type 1 uses NewWheelMain, whose confirm step also limits the start to 07:00–19:00.
			// Other types use WheelMain with no hour limit. Every picker is anchored to
			// mLayoutCoupon, but each is placed at the window bottom.
			if(mChoosedBusinessType == 1){
				showNewStartTimPicker(mLayoutCoupon);
			}else{
				showStartTimPicker(mLayoutCoupon);
			}
			
			break;
		case R.id.layout_finish_time:
			showEndTimPicker(mLayoutCoupon);
			break;
		case R.id.text_get_coupon:
			goToGetCoupon();
			break;
		case R.id.text_price_cal_detail:
			gotoPriceWeb();
			break;
		case R.id.text_get_recharge:
			goToRecharge();
			break;
		default:
			break;
		}
	}

	private void goToRecharge() {
		Intent intent = new Intent(this, ActivityRecharge.class);
		startActivity(intent);
	}

	/**
	 * The extras tell ActivityMyCoupon to show work-type-4 coupons, to allow exchanging them, and
	 * to return a choice, which arrives under REQUEST_CODE_FOR_COUPON.
	 */
	private void goToCouponCenter() {
		Intent intent = new Intent(this, ActivityMyCoupon.class);
		intent.putExtra("PARAM_WORK_TYPE", 4);
		intent.putExtra("PARAM_RESULT_CLSSS_NAME",
				"DayRentActivity");
		intent.putExtra("PARAM_ENABLE_EXCHANGE", true);
		startActivityForResult(intent, REQUEST_CODE_FOR_COUPON);
	}

	private void goToGetCoupon() {
		Intent intent = new Intent(this, ActivityExchangeCoupon.class);
		startActivity(intent);
	}

	/**
	 * The price-list URL is the configured host plus a fixed path, with workType=4 as the query.
	 */
	private void gotoPriceWeb() {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("PARAM_TITLE", "价目表");
		intent.putExtra(
				"PARAM_URL",
				Config.getInstance(this).getHostUrl()
						+ "/leshifu/customer/priceList" + "?workType="
						+ "4");
		intent.putExtra("PARAM_SHOW_TOOLBAR", false);
		startActivity(intent);
	}

	/**
	 * Clears the chosen coupon and restores the label. A null mUserInfoModel is treated like a
	 * user who has coupons, so the label becomes tappable.
	 */
	private void removeCoupon() {
		mChoosedCouponId = -1L;
		mChoosedCouponTitle = null;
		if (mUserInfoModel == null || mUserInfoModel.getCoupon() > 0) {
			mTextCoupon
					.setTextColor(getResources().getColor(R.color.blue_text_color));
			mTextCoupon.setText("点击使用");
			mTextCoupon.setEnabled(true);
		} else {
			mTextCoupon.setTextColor(getResources().getColor(
					R.color.text_color_disable));
			mTextCoupon.setText("没有优惠券");
			mTextCoupon.setEnabled(false);
		}

		mImageRemoveCoupon.setVisibility(View.GONE);
	}

	/**
	 * Every branch runs only for RESULT_OK, so a cancelled picker leaves the fields as they were.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1001:
				String resultAddress = data.getStringExtra("address");
				if (!TextUtils.isEmpty(resultAddress)) {
					mStartAddressStr = resultAddress;
					mTextStartAddress.setText(resultAddress);
				}

				// The extra named destY is stored in mStartX and destX in mStartY.
				// requestEvaluatePrice builds LatLng(mStartY, mStartX) from them, so change both
				// places together. An address result without coordinates stores 0, which the price
				// check treats as unset.
				mStartX = data.getDoubleExtra("destY", 0);
				mStartY = data.getDoubleExtra("destX", 0);

				// Every address change asks for a new price; requestEvaluatePrice returns early
				// while other inputs are still missing.
				requestEvaluatePrice();
				break;
			case 1002:
				String resultAddress2 = data.getStringExtra("address");
				if (!TextUtils.isEmpty(resultAddress2)) {
					mDestAddressStr = resultAddress2;
					mTextDestAddress.setText(resultAddress2);
				}

				mDestX = data.getDoubleExtra("destY", 0);
				mDestY = data.getDoubleExtra("destX", 0);

				requestEvaluatePrice();
				break;
			// The title and id come back as separate extras. A missing id gives -1, which means no
			// coupon at submit time.
			case REQUEST_CODE_FOR_COUPON:
				mChoosedCouponTitle = data
						.getStringExtra("PARAM_COUPON_TITLE");
				mChoosedCouponId = data.getLongExtra(
						"PARAM_COUPON_ID", -1L);
				// Without a title, the label and remove icon keep their previous state, but the id
				// read above is still replaced.
				if (!TextUtils.isEmpty(mChoosedCouponTitle)) {
					mImageRemoveCoupon.setVisibility(View.VISIBLE);
					mTextCoupon.setText(mChoosedCouponTitle);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Asks the server for a price (upCheckOrder) from the current inputs. It is called after every
	 * address, trip-type or time change, and it returns silently until all of them are present.
	 */
	private void requestEvaluatePrice() {

		// A coordinate below 1 counts as missing. For example, mStartX = 0 (no address chosen yet)
		// stops the quote. Type 1 needs only the start point.
		if (mChoosedBusinessType == 1) {
			if (mStartX < 1 || mStartY < 1) {
				return;
			}
		} else {
			if (mStartX < 1 || mStartY < 1 || mDestX < 1 || mDestY < 1) {
				return;
			}
		}

		// Both times must be confirmed before any quote is made.
		if (TextUtils.isEmpty(mBookStartTime)
				|| TextUtils.isEmpty(mBookFinishTime)) {
			return;
		}

		// Only non-type-1 bookings carry a trip type, so only they wait for it.
		if (mChoosedBusinessType != 1) {
			if (mChoosedStrokeType == -1) {
				return;
			}
		}

		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/service");
		param.put("API_PROCESS", null);

		RequestModel model = getBasicRequestModel();
		model.setMethod("upCheckOrder");

		RequestParamsStarEvaluate params = new RequestParamsStarEvaluate();
		params.setSrcX(String.valueOf(mStartX));
		params.setSrcY(String.valueOf(mStartY));
		if (mChoosedBusinessType != 1) {
			params.setDstX(String.valueOf(mDestX));
			params.setDstY(String.valueOf(mDestY));
		}

		// LatLng takes latitude first, so the Y fields go first; the distance in metres is
		// truncated to an int and sent as mileage.
		LatLng userLatLng = new LatLng(mStartY, mStartX);
		LatLng destLatLng = new LatLng(mDestY, mDestX);

		mDestdistance = (int) DistanceUtil.getDistance(userLatLng, destLatLng);

		params.setMileage(String.valueOf(mDestdistance));
		params.setWorkType(String.valueOf(4));
		params.setOrderType(String.valueOf(1));
		params.setPayType((String.valueOf(1)));
		// For type 1, neither destination coordinates nor trim are set on the request.
		if (mChoosedBusinessType != 1) {
			params.setTrim(mChoosedStrokeType);
		}
		params.setServiceType(mChoosedBusinessType);

		// Stored times have minute precision; the request needs seconds, so 09:30 becomes
		// 09:30:00. If parsing fails, the date fields stay unset and the request is still sent.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat dateFormatAll = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date dateStart = dateFormat.parse(mBookStartTime);
			Date dateFinish = dateFormat.parse(mBookFinishTime);
			params.setStartDateStr(dateFormatAll.format(dateStart));
			params.setEndDateStr(dateFormatAll.format(dateFinish));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		model.setParams(params);
		param.put("data", requestModelToJson(model));

		CommonRequest<PreOrderModel> request = new CommonRequest<PreOrderModel>(
				param,
				new TypeToken<Feed<PreOrderModel>>() {
				}.getType(),
				new Response.Listener<Feed<PreOrderModel>>() {
					@Override
					public void onResponse(Feed<PreOrderModel> response) {
						// A successful quote shows the price rows and the amount followed by the
						// yuan sign. A failure leaves any earlier price on screen and in
						// mPreOrderModel.
						if (response.success()) {
							if (response.data != null) {
								mPreOrderModel = response.data;
								if (mPreOrderModel != null) {
									mLayoutPrice.setVisibility(View.VISIBLE);
									mLayoutPriceTip.setVisibility(View.VISIBLE);
									mTextPrice.setText(mPreOrderModel
											.getAmount() + "元");
								}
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
	 * Checks run in this order and stop at the first gap, showing one tip: pickup address, then
	 * for type 2 the destination and trip type, then the start time, then the finish time.
	 */
	private void doSubmit() {

		if (TextUtils.isEmpty(mStartAddressStr)) {
			showTips("请输入接车地址");
			return;
		}

		// Only business type 2 requires a destination and a trip type; type 1 and any other value
		// skip these two checks.
		if (mChoosedBusinessType == 2 && TextUtils.isEmpty(mDestAddressStr)) {
			showTips("请输入到达地址");
			return;
		}

		if (mChoosedBusinessType == 2 && mChoosedStrokeType == -1) {
			showTips("请选择行程类型");
			return;
		}

		if (TextUtils.isEmpty(mBookStartTime)) {
			showTips("请选择服务开始时间");
			return;
		}
		if (TextUtils.isEmpty(mBookFinishTime)) {
			showTips("请选择服务结束时间");
			return;
		}

		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/service");
		param.put("API_PROCESS", null);

		RequestModel model = getBasicRequestModel();
		model.setMethod("upOrder");

		RequestParamsStarUpOrder params = new RequestParamsStarUpOrder();

		// Destination and destination coordinates are always sent, even when they are null or 0
		// for type 1. Trim is sent even when it is -1.
		params.setAddress(mStartAddressStr);
		params.setDestination(mDestAddressStr);
		params.setSrcX(String.valueOf(mStartX));
		params.setSrcY(String.valueOf(mStartY));

		params.setDstX(String.valueOf(mDestX));
		params.setDstY(String.valueOf(mDestY));

		params.setWorkType(4);
		params.setOrderType(1);
		params.setPayType(1);

		// The -1 default means no coupon, so no couponId is set.
		if (mChoosedCouponId != -1) {
			params.setCouponId(mChoosedCouponId);
		}
		params.setTrim(mChoosedStrokeType);
		// The raw minute-precision strings are set first, so they stay on the request if parsing
		// below fails. On success they are replaced with the seconds form.
		params.setStartDateStr(mBookStartTime);
		params.setEndDateStr(mBookFinishTime);
		params.setDriverCount(1);

		// The prepay comes from the last quote. If no quote has arrived, prepay is left unset.
		if (mPreOrderModel != null) {
			params.setPrepay(mPreOrderModel.getAmount());
		}
		params.setServiceType(String.valueOf(mChoosedBusinessType));

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat dateFormatAll = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date dateStart = dateFormat.parse(mBookStartTime);
			Date dateFinish = dateFormat.parse(mBookFinishTime);
			params.setStartDateStr(dateFormatAll.format(dateStart));
			params.setEndDateStr(dateFormatAll.format(dateFinish));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		model.setParams(params);
		param.put("data", requestModelToJson(model));

		CommonRequest<StarOrderModel> request = new CommonRequest<StarOrderModel>(
				param,
				new TypeToken<Feed<StarOrderModel>>() {
				}.getType(),
				new Response.Listener<Feed<StarOrderModel>>() {
					// onStart disables the submit row to block repeat taps. Both onResponse and
					// onErrorResponse turn it back on and close the progress dialog.
					@Override
					public void onResponse(Feed<StarOrderModel> response) {
						dismissProgressDialog();
						mLayoutSubmit.setEnabled(true);
						if (response.success()) {
							if (response.data != null) {
								StarOrderModel model = response.data;
								if (model != null) {
									// The order id and batch number go to MyMapActivity, and
									// finish() removes this booking screen from the back stack.
									Intent intent = new Intent(
											DayRentActivity.this,
											MyMapActivity.class);
									intent.putExtra(
											"PARAM_ORDER_ID",
											model.getOrderId());
									intent.putExtra(
											"PARAM_BATCH_ID",
											model.getBatchNo());
									intent.putExtra("isFromSubmitOrder", true);
									startActivity(intent);
									finish();
								}
							}
						} else {
							showTips(response.msg);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						mLayoutSubmit.setEnabled(true);
						showTips(error.getMessage());
						dismissProgressDialog();
					}

					@Override
					public void onStart() {
						showProgressDialog("处理中...");
						mLayoutSubmit.setEnabled(false);
					}
				});

		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}

	/**
	 * Bottom popup for choosing one-way (1) or round trip (2). Either choice updates the label,
	 * closes the popup and asks for a new price.
	 */
	private void chooseStrokeType(View showAtView) {
		// Only one popup is kept in mPopupWindow, so an open one is dismissed before a new one is
		// built.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		/*
		 * UI
		 */
		View contentView = mLayoutInflater.inflate(
				R.layout.layout_stroke_type, null);
		TextView textSingle = (TextView) contentView
				.findViewById(R.id.text_single_service);
		TextView textPly = (TextView) contentView
				.findViewById(R.id.text_ply_service);
		TextView textCancel = (TextView) contentView
				.findViewById(R.id.text_cancel);

		/*
		 * event
		 */
		textSingle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mChoosedStrokeType = 1;
				mTextStrokeType.setText("单程服务");
				dismissPopUpWindow();
				requestEvaluatePrice();
			}
		});

		textPly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mChoosedStrokeType = 2;
				mTextStrokeType.setText("往返服务");
				dismissPopUpWindow();
				requestEvaluatePrice();
			}
		});

		textCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopUpWindow();
			}
		});

		/*
		 * set it
		 */
		contentView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Full width and content height. Focusable lets the popup take back and outside touches,
		// and on older platform versions PopupWindow needs a background, here a transparent
		// ColorDrawable, before it will dismiss on those events.
		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		// Every dismissal path (choice, cancel, back key or outside touch) calls
		// updateWindowAttr(1.0f), which undoes the updateWindowAttr(0.3f) call made after showing.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				updateWindowAttr(1.0f);
			}
		});
		mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
		// showAtLocation uses the anchor only for its window token; Gravity.BOTTOM with zero
		// offsets puts the popup at the bottom edge.
		mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
		updateWindowAttr(0.3f);
	}

	/**
	 * Show time picker
	 */
	public void showStartTimPicker(View showAtView) {
		// Start-time popup for non-type-1 bookings. It opens at the confirmed start time if there
		// is one, otherwise at the current time.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		/*
		 * UI
		 */
		View contentView = mLayoutInflater.inflate(
				R.layout.layout_time_picker, null);
		TextView textConfirm = (TextView) contentView
				.findViewById(R.id.text_confirm);

		ScreenInfo screenInfo = new ScreenInfo(this);
		mWheelMain = new WheelMain(contentView, Calendar.YEAR);
		mWheelMain.screenheight = screenInfo.getHeight();

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		String dateFormatString = "yyyy-MM-dd HH:mm";
		Calendar calendar = Calendar.getInstance();
		// The saved start time is parsed only if DateTools.isDate accepts it in the same pattern.
		// Otherwise the Calendar keeps the current time.
		if (DateTools.isDate(mBookStartTime, dateFormatString)) {
			try {
				calendar.setTime(dateFormat.parse(mBookStartTime));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		mWheelMain.initDateTimePicker(year, month, day, hour, min);

		/*
		 * event
		 */
		textConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				try {
					// When a finish time exists, the new start must be at least 15 minutes (900000
					// ms) before it. For example, a 10:00 start with a 10:10 finish gives 600000
					// ms and is rejected.
					Date dateStart = dateFormat.parse(mWheelMain.getTime());
					if (mBookFinishTime != null) {
						Date dateFinish = dateFormat.parse(mBookFinishTime);

						if (dateFinish.getTime() <= dateStart.getTime()) {
							showTips("服务结束时间不能早于接车时间");
							return;
						} else if (dateFinish.getTime() - dateStart.getTime() < 15 * 60 * 1000) {
							showTips("服务结束时间，必须比接车时间晚15分钟以上");
							return;
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// A ParseException above is only printed, so the wheel value is still stored here.
				mBookStartTime = mWheelMain.getTime();
				mTextStartTime.setText(mWheelMain.getTime());

				// A price is requested only when both times are set; otherwise the popup just
				// closes.
				if (mBookStartTime != null && mBookFinishTime != null) {
					calculateInterval();
					dismissPopUpWindow();
					requestEvaluatePrice();
				} else {
					dismissPopUpWindow();
				}
			}
		});

		/*
		 * set it
		 */
		contentView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				updateWindowAttr(1.0f);
			}
		});
		mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
		mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();

		updateWindowAttr(0.3f);
	}

	/**
	 * Start-time popup for type 1 bookings. It works like showStartTimPicker, but confirm also
	 * requires the start to fall between 07:00 and 19:00 inclusive: 19:00 passes, while 19:01 and
	 * 06:59 are rejected. It then applies the same 15-minute gap against any finish time.
	 */
	public void showNewStartTimPicker(View showAtView) {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		/*
		 * UI
		 */
		View contentView = mLayoutInflater.inflate(
				R.layout.layout_time_picker, null);
		TextView textConfirm = (TextView) contentView
				.findViewById(R.id.text_confirm);

		ScreenInfo screenInfo = new ScreenInfo(this);
		mStartWheelMain = new NewWheelMain(contentView, Calendar.YEAR);
		mStartWheelMain.screenheight = screenInfo.getHeight();

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		String dateFormatString = "yyyy-MM-dd HH:mm";
		Calendar calendar = Calendar.getInstance();
		if (DateTools.isDate(mBookStartTime, dateFormatString)) {
			try {
				calendar.setTime(dateFormat.parse(mBookStartTime));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		mStartWheelMain.initDateTimePicker(year, month, day, hour, min);

		/*
		 * event
		 */
		textConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				try {
					Date dateStart = dateFormat.parse(mStartWheelMain.getTime());
					
					// The hour and minute come from the deprecated Date getters, which use the
					// default time zone that the parser also used.
					if (dateStart.getHours() < 7) {
						showTips("开始时间不能早于7点");
						return;
					} else if (dateStart.getHours() > 19
							|| (dateStart.getHours() == 19 && dateStart.getMinutes() > 0)) {
						showTips("开始时间不能晚于19点");
						return;
					}

					if (mBookFinishTime != null) {
						Date dateFinish = dateFormat.parse(mBookFinishTime);
						if (dateFinish.getTime() <= dateStart.getTime()) {
							showTips("服务结束时间不能早于接车时间");
							return;
						} else if (dateFinish.getTime() - dateStart.getTime() < 15 * 60 * 1000) {
							showTips("服务结束时间，必须比接车时间晚15分钟以上");
							return;
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// As in the other start picker, a parse failure only prints, and the wheel value
				// is still stored.
				mBookStartTime = mStartWheelMain.getTime();
				mTextStartTime.setText(mStartWheelMain.getTime());

				if (mBookStartTime != null && mBookFinishTime != null) {
					calculateInterval();
					dismissPopUpWindow();
					requestEvaluatePrice();
				} else {
					dismissPopUpWindow();
				}
			}
		});

		/*
		 * set it
		 */
		contentView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				updateWindowAttr(1.0f);
			}
		});
		mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
		mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();

		updateWindowAttr(0.3f);
	}

	/**
	 * Show time picker
	 */
	public void showEndTimPicker(View showAtView) {
		// Finish-time popup. It opens at the confirmed finish time, or at the current time if
		// there is none.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		/*
		 * UI
		 */
		View contentView = mLayoutInflater.inflate(
				R.layout.layout_time_picker, null);
		TextView textConfirm = (TextView) contentView
				.findViewById(R.id.text_confirm);

		ScreenInfo screenInfo = new ScreenInfo(this);
		mEndWheelMain = new WheelMain(contentView, Calendar.YEAR);
		mEndWheelMain.screenheight = screenInfo.getHeight();

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		String dateFormatString = "yyyy-MM-dd HH:mm";
		Calendar calendar = Calendar.getInstance();
		if (DateTools.isDate(mBookFinishTime, dateFormatString)) {
			try {
				calendar.setTime(dateFormat.parse(mBookFinishTime));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		mEndWheelMain.initDateTimePicker(year, month, day, hour, min);

		/*
		 * event
		 */
		textConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				try {
					Date dateFinish = dateFormat.parse(mEndWheelMain.getTime());
					// The same check from the other side: with a start time set, the finish must
					// come at least 900000 ms (15 minutes) after it.
					if (mBookStartTime != null) {
						Date dateStart = dateFormat.parse(mBookStartTime);

						if (dateFinish.getTime() <= dateStart.getTime()) {
							showTips("服务结束时间不能早于接车时间");
							return;
						} else if (dateFinish.getTime() - dateStart.getTime() < 15 * 60 * 1000) {
							showTips("服务结束时间，必须比接车时间晚15分钟以上");
							return;
						}
					}

					// Unlike the start pickers, the time is stored inside the try block, so a
					// parse failure leaves mBookFinishTime unchanged.
					mBookFinishTime = mEndWheelMain.getTime();
					mTextFinishTime.setText(mEndWheelMain.getTime());

				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Runs even when the new time was not stored, so an earlier pair of times can
				// still be quoted again here.
				if (mBookStartTime != null && mBookFinishTime != null) {
					calculateInterval();
					dismissPopUpWindow();
					requestEvaluatePrice();
				} else {
					dismissPopUpWindow();
				}
			}
		});

		/*
		 * set it
		 */
		contentView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				updateWindowAttr(1.0f);
			}
		});
		mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
		mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();

		updateWindowAttr(0.3f);
	}

	/**
	 * Shows the total service time in mTextTotalTime. Callers invoke it only after both times are
	 * non-null; a parse failure only prints and leaves the label unchanged.
	 */
	private void calculateInterval() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		try {
			Date dateStart = dateFormat.parse(mBookStartTime);
			Date dateFinish = dateFormat.parse(mBookFinishTime);

			if (mBookStartTime != null && mBookFinishTime != null) {
				mTextTotalTime.setText("服务时间为："
						+ getDatePoor(dateStart, dateFinish));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 时间间隔
	 * 
	 * @param startDate
	 *            开始时间
	 * @param endDate
	 *            结束时间
	 */
	private String getDatePoor(Date startDate, Date endDate) {
		// Splits the difference into days, hours and minutes, leaving out zero parts. For example,
		// 95400000 ms gives 1 day (86400000), 2 hours (7200000) and 30 minutes (1800000), so
		// "1天2小时30分钟".
		long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
		long nh = 1000 * 60 * 60;// 一小时的毫秒数
		long nm = 1000 * 60;// 一分钟的毫秒数
		// 获得两个时间的毫秒时间差异
		long diff = endDate.getTime() - startDate.getTime();
		long day = diff / nd;// 计算差多少天
		long hour = diff % nd / nh;// 计算差多少小时
		long min = diff % nd % nh / nm;// 计算差多少分钟

		Log.i("debugTag", "getDatePoor(), day: " + day + ", hour: " + hour
				+ ", min: " + min);

		StringBuilder stingBuilder = new StringBuilder();

		// A gap under one minute yields an empty string, but the pickers' 15-minute rule keeps
		// real gaps above that.
		if (day > 0) {
			stingBuilder.append(day).append("天");
		}

		if (hour > 0) {
			stingBuilder.append(hour).append("小时");
		}

		if (min > 0) {
			stingBuilder.append(min).append("分钟");
		}

		return stingBuilder.toString();
	}

	/**
	 * Bottom popup built like chooseStrokeType, from the pay-type layout. Its two rows store 1 or
	 * 2 in mChoosedDriverType and close the popup, and they ask for no new price.
	 */
	private void chooseDriverType(View showAtView) {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		/*
		 * UI
		 */
		View contentView = mLayoutInflater.inflate(R.layout.layout_pay_type,
				null);
		TextView textTypeCash = (TextView) contentView
				.findViewById(R.id.text_paytype_cash);
		TextView textTypeBalance = (TextView) contentView
				.findViewById(R.id.text_paytype_balance);
		TextView textCancel = (TextView) contentView
				.findViewById(R.id.text_cancel);

		/*
		 * event
		 */
		textTypeCash.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mChoosedDriverType = 1;
				dismissPopUpWindow();
			}
		});

		textTypeBalance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mChoosedDriverType = 2;
				dismissPopUpWindow();
			}
		});

		textCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopUpWindow();
			}
		});

		/*
		 * set it
		 */
		contentView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				updateWindowAttr(1.0f);
			}
		});
		mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
		mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
		updateWindowAttr(0.3f);
	}
}
