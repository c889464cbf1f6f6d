/*
 * Shows a confirmation screen for a driver order built from the launching Intent's extras, lets
 * the user pick or drop a coupon, then submits an "upOrder" request and opens MyMapActivity for
 * the new order. onCreate runs setUpViews, setUpListeners and initData in that order, since
 * listeners and data both write into the views found first. initData copies each extra into an
 * mParam field and decides which rows are visible. The coupon choice lives in mChoosedCouponId and
 * mChoosedCouponTitle; onActivityResult and removeCoupon change it and confirmOrder reads it.
 * confirmOrder serializes a RequestParamsStarUpOrder into the "data" entry and hands a
 * CommonRequest to the shared CommonDataLoader, whose callbacks disable the confirm panel while
 * the request runs.
 */
package net.dalsalor.leshifu.activities.driverstar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.Map;

import net.dalsalor.leshifu.activities.MyMapActivity;
import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.activities.user.ActivityMyCoupon;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsStarUpOrder;
import net.dalsalor.leshifu.entity.StarOrderModel;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.widget.CommonTitleBar;

/**
 * Serves as its own click listener for the coupon text, remove icon, confirm panel and pay-type
 * row; onClick dispatches on view id.
 */
public class ConfirmStarOrder extends BaseActivity implements View.OnClickListener {
	private UserInfoModel mUserInfoModel;

	private View mPopupView = null;

	private TextView mTextDriverCount;
	private TextView mTextPhone;
	private View mSpilitBookAddress;
	private RelativeLayout mLayoutBookAddress;
	private TextView mTextBookAddressTip;
	private TextView mTextBookAddress;
	private View mSpilitDestAddress;
	private RelativeLayout mLayoutDestAddress;
	private TextView mTextDestAddressTip;
	private TextView mTextDestAddress;
	private View mSpilitDriverLevel;
	private RelativeLayout mLayoutDriverLevel;
	private TextView mTextDriverLevel;
	private View mViewSplitService;
	private RelativeLayout mLayoutService;
	private TextView mTextService;
	private View mViewSplitCoupon;
	private RelativeLayout mLayoutCoupon;
	private TextView mTextCoupon;
	private View mSpilitPayType;
	private RelativeLayout mLayoutPayType;
	private TextView mTextPayAmount;
	private TextView mTextPayType;
	private ImageView mImageRemoveCoupon;
	private LinearLayout mLayoutConfirm;
	private View mSpilitBookTime;
	private RelativeLayout mLayoutBookTime;
	private TextView mTextBookTime;

	/**
	 * Intent extra keys the caller must use when starting this screen; initData reads each one
	 * once, and missing extras fall back to the defaults given there.
	 */
	public static final String PARAM_PAY_TYPE = "PARAM_PAY_TYPE";
	public static final String PARAM_CHOOSED_COUPON_ID = "PARAM_CHOOSED_COUPON_ID";
	public static final String PARAM_CHOOSED_COUPON_TITLE = "PARAM_CHOOSED_COUPON_TITLE";
	public static final String PARAM_PLUS_DIS = "PARAM_PLUS_DIS";
	public static final String PARAM_PLUS_FEE = "PARAM_PLUS_FEE";
	public static final String PARAM_PREPAY_AMOUNT = "PARAM_PREPAY_AMOUNT";
	public static final String PARAM_IS_FROM_BOOK = "PARAM_IS_FROM_BOOK";
	public static final String PARAM_DRIVER_COUNT = "PARAM_DRIVER_COUNT";
	public static final String PARAM_ORDER_TYPE = "PARAM_ORDER_TYPE";
	public static final String PARAM_ORDER_AMOUNT = "PARAM_ORDER_AMOUNT";
	public static final String PARAM_DISPLAY_PHONE_NUMBER = "PARAM_DISPLAY_PHONE_NUMBER";
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_BOOK_TIME = "PARAM_BOOK_TIME";
	public static final String PARAM_START_ADDRESS = "PARAM_START_ADDRESS";
	public static final String PARAM_DEST_ADDRESS = "PARAM_DEST_ADDRESS";
	public static final String PARAM_DRIVER_LEVEL = "PARAM_DRIVER_LEVEL";
	public static final String PARAM_DRIVER_LEVEL_DESC = "PARAM_DRIVER_LEVEL_DESC";
	public static final String PARAM_SERVICE = "PARAM_SERVICE";
	public static final String PARAM_SRC_X = "PARAM_SRC_X";
	public static final String PARAM_SRC_Y = "PARAM_SRC_Y";
	public static final String PARAM_DST_X = "PARAM_DST_X";
	public static final String PARAM_DST_Y = "PARAM_DST_Y";
	public static final String PARAM_DRIVER_ID = "PARAM_DRIVER_ID";

	private int mParamWorkType;
	private int mParamPrepayAmount;
	private boolean mParamIsFromBook = false;
	private int mParamDriverCount;
	private String mParamOrderType;
	private String mParamOrderAmount;
	private String mParamDisplayPhoneNumber;
	private String mParamPhoneNumber;
	private String mParamBookTime;
	private String mParamStartAddress;
	private String mParamDestAddress;
	private String mParamDriverLevel;
	private String mParamDriverLevelDesc;
	private String mParamService;
	private int mParamPlusDis;
	private int mParamPlusFee;
	/**
	 * Coordinates stay 0.0 when the caller passes none, and confirmOrder then sends them as the
	 * string "0.0".
	 */
	private double mParamSRCX = 0.0;
	private double mParamSRCY = 0.0;
	private double mParamDSTX = 0.0;
	private double mParamDSTY = 0.0;
	private int mParamDriverId = 0;

	/**
	 * Holds the pay type from the Intent: 2 is shown as cash, 1 as account, and -1 means none was
	 * passed.
	 */
	private int mChoosedPayType = -1;
	/**
	 * -1 marks "no coupon chosen"; initData, removeCoupon, onActivityResult and confirmOrder all
	 * share this sentinel.
	 */
	private long mChoosedCouponId;
	private String mChoosedCouponTitle = null;
	private CommonTitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before setUpViews, because every findViewById there looks up
		// views inside it.
		setContentView(R.layout.activity_confirm_star_order);
		setUpViews();
		setUpListeners();
		initData();
	}

	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		// Called here rather than from onCreate because it needs mTitleBar, which is only assigned
		// on the line above.
		setTitleBar();
		mTextDriverCount = (TextView) findViewById(R.id.text_driver_count);
		mTextPhone = (TextView) findViewById(R.id.text_driver_phone);
		mSpilitBookAddress = findViewById(R.id.spilit_book_address);
		mLayoutBookAddress = (RelativeLayout) findViewById(R.id.layout_book_address);
		mTextBookAddressTip = (TextView) findViewById(R.id.text_book_address_tip);
		mTextBookAddress = (TextView) findViewById(R.id.text_book_address);
		mSpilitDestAddress = findViewById(R.id.spilit_destination_address);
		mLayoutDestAddress = (RelativeLayout) findViewById(R.id.layout_destination_address);
		mTextDestAddressTip = (TextView) findViewById(R.id.text_dest_address_tip);
		mTextDestAddress = (TextView) findViewById(R.id.text_dest_address);
		mSpilitDriverLevel = findViewById(R.id.spilit_driver_level);
		mLayoutDriverLevel = (RelativeLayout) findViewById(R.id.layout_driver_level);
		mSpilitBookTime = findViewById(R.id.spilit_book_time);
		mLayoutBookTime = (RelativeLayout) findViewById(R.id.layout_book_time);
		mTextBookTime = (TextView) findViewById(R.id.text_book_time);
		mTextDriverLevel = (TextView) findViewById(R.id.text_driver_level);
		mViewSplitService = findViewById(R.id.spilit_service);
		mLayoutService = (RelativeLayout) findViewById(R.id.layout_driver_service);
		mTextService = (TextView) findViewById(R.id.text_driver_service);
		mViewSplitCoupon = findViewById(R.id.spilit_coupon);
		mLayoutCoupon = (RelativeLayout) findViewById(R.id.layout_coupon);
		mSpilitPayType = findViewById(R.id.spilit_pay_type);
		mTextPayAmount = (TextView) findViewById(R.id.text_text_pay_amount);
		mLayoutPayType = (RelativeLayout) findViewById(R.id.layout_pay_type);
		mTextPayType = (TextView) findViewById(R.id.text_text_pay_type);
		mTextCoupon = (TextView) findViewById(R.id.text_coupon);
		mImageRemoveCoupon = (ImageView) findViewById(R.id.image_remove);
		mLayoutConfirm = (LinearLayout) findViewById(R.id.confirm_order_panel);
	}

	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("确认订单");
	}

	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mLayoutPayType.setOnClickListener(this);
		mTextCoupon.setOnClickListener(this);
		mLayoutConfirm.setOnClickListener(this);
		mImageRemoveCoupon.setOnClickListener(this);
	}

	private void initData() {
		// 现金账户余额
		// The cached user info may be absent. With no cached user info, the pay type stays
		// enabled.
		mUserInfoModel = (UserInfoModel) DataCache.get("CACHE_KEY_USERINFO");

		// 支付方式
		mChoosedPayType = getIntent().getIntExtra(PARAM_PAY_TYPE, -1);
		// Any value other than 1 or 2 leaves the pay-type label with its layout text.
		if (2 == mChoosedPayType) {
			mTextPayType.setText("现金支付");
		} else if (1 == mChoosedPayType) {
			mTextPayType.setText("账户支付");
		}

		// Only the label's colour and enabled state follow the balance; with a cached balance of
		// 0, the label is greyed and disabled but mChoosedPayType keeps whatever the Intent gave.
		if ((mUserInfoModel != null) && mUserInfoModel.getMoney() <= 0) {
			mTextPayType.setTextColor(getResources().getColor(
					R.color.text_color_disable));
			mTextPayType.setEnabled(false);
		} else {
			mTextPayType.setTextColor(getResources().getColor(
					R.color.blue_text_color));
			mTextPayType.setEnabled(true);
		}

		// A missing extra yields -1, so an order started without a coupon matches the sentinel
		// confirmOrder checks.
		mChoosedCouponId = getIntent().getLongExtra(PARAM_CHOOSED_COUPON_ID,
				-1);
		mChoosedCouponTitle = getIntent().getStringExtra(
				PARAM_CHOOSED_COUPON_TITLE);
		// Both extras default to -1 and are passed unchanged into the request.
		mParamPlusDis = getIntent().getIntExtra(PARAM_PLUS_DIS, -1);
		mParamPlusFee = getIntent().getIntExtra(PARAM_PLUS_FEE, -1);

		// A coupon title passed in takes priority over the cached coupon count; only then is the
		// remove icon shown, so it can be cleared.
		if (!TextUtils.isEmpty(mChoosedCouponTitle)) {
			mTextCoupon.setText(mChoosedCouponTitle);
			mImageRemoveCoupon.setVisibility(View.VISIBLE);
		} else {
			// 优惠券信息
			if ((mUserInfoModel != null) && mUserInfoModel.getCoupon() > 0) {
				mTextCoupon.setTextColor(getResources().getColor(
						R.color.blue_text_color));
				mTextCoupon.setText("点击使用");
				mTextCoupon.setEnabled(true);
			} else {
				// 如果没有优惠券，禁止优惠券操作
				mTextCoupon.setTextColor(getResources().getColor(
						R.color.text_color_disable));
				mTextCoupon.setText("没有优惠券");
				mTextCoupon.setEnabled(false);
			}
		}
		mParamPrepayAmount = getIntent().getIntExtra(PARAM_PREPAY_AMOUNT, 0);

		mParamIsFromBook = getIntent().getBooleanExtra(PARAM_IS_FROM_BOOK,
				false);
		// The booking flow relabels the address row and hides the service row; otherwise the
		// address row is labelled as the start address and the service row shows.
		if (mParamIsFromBook) {
			mTextBookAddressTip.setText("预约地址");
			mViewSplitService.setVisibility(View.GONE);
			mLayoutService.setVisibility(View.GONE);
		} else {
			mTextBookAddressTip.setText("起始地址");
			mViewSplitService.setVisibility(View.VISIBLE);
			mLayoutService.setVisibility(View.VISIBLE);
		}

		// Defaults to 1 driver, which keeps the coupon row eligible below.
		mParamDriverCount = getIntent().getIntExtra(PARAM_DRIVER_COUNT, 1);
		mParamOrderType = getIntent().getStringExtra(PARAM_ORDER_TYPE);
		mParamOrderAmount = getIntent().getStringExtra(PARAM_ORDER_AMOUNT);

		// The prepay amount is an integer shown with a yuan suffix, e.g. 30 becomes "30元".
		mTextPayAmount.setText(mParamPrepayAmount + "元");

		mParamDisplayPhoneNumber = getIntent().getStringExtra(
				PARAM_DISPLAY_PHONE_NUMBER);
		// Comma-separated numbers are shown one per block: "a,b,c" becomes "a\n\nb\n\nc", and the
		// last entry gets no trailing separator.
		if (!TextUtils.isEmpty(mParamDisplayPhoneNumber)) {
			String[] phoneNumber = mParamDisplayPhoneNumber.split(",");
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < phoneNumber.length; i++) {
				if (i == phoneNumber.length - 1) {
					builder.append(phoneNumber[i]);
				} else {
					builder.append(phoneNumber[i]).append("\n\n");
				}
			}

			mTextPhone.setText(builder.toString());

		}
		mParamPhoneNumber = getIntent().getStringExtra(PARAM_PHONE_NUMBER);

		mParamBookTime = getIntent().getStringExtra(PARAM_BOOK_TIME);
		mParamStartAddress = getIntent().getStringExtra(PARAM_START_ADDRESS);
		mParamDestAddress = getIntent().getStringExtra(PARAM_DEST_ADDRESS);
		mParamDriverLevel = getIntent().getStringExtra(PARAM_DRIVER_LEVEL);
		mParamDriverLevelDesc = getIntent().getStringExtra(
				PARAM_DRIVER_LEVEL_DESC);
		// With this fixed level description, the pay-type and coupon rows are hidden.
		if ("幸运免单".equals(mParamDriverLevelDesc)) {
			mSpilitPayType.setVisibility(View.GONE);
			mLayoutPayType.setVisibility(View.GONE);
			mViewSplitCoupon.setVisibility(View.GONE);
			mLayoutCoupon.setVisibility(View.GONE);
		}
		mParamService = getIntent().getStringExtra(PARAM_SERVICE);
		mParamSRCX = getIntent().getDoubleExtra(PARAM_SRC_X, 0);
		mParamSRCY = getIntent().getDoubleExtra(PARAM_SRC_Y, 0);
		mParamDSTX = getIntent().getDoubleExtra(PARAM_DST_X, 0);
		mParamDSTY = getIntent().getDoubleExtra(PARAM_DST_Y, 0);
		mParamDriverId = getIntent().getIntExtra(PARAM_DRIVER_ID, 0);

		mTextDriverCount.setText(new StringBuilder(String
				.valueOf(mParamDriverCount)).append(" 位").toString());

		// Coupons apply only to a single driver. This block runs after the free-order check, so
		// for one driver it shows the coupon row again only when that check did not hide it.
		if (mParamDriverCount > 1) {
			mLayoutCoupon.setVisibility(View.GONE);
			mViewSplitCoupon.setVisibility(View.GONE);
		} else {

			if (!"幸运免单".equals(mParamDriverLevelDesc)) {
				mViewSplitCoupon.setVisibility(View.VISIBLE);
				mLayoutCoupon.setVisibility(View.VISIBLE);
			}

		}

		// Empty or null start, destination and booking-time values hide their row together with
		// its divider.
		if (!TextUtils.isEmpty(mParamStartAddress)) {
			mSpilitBookAddress.setVisibility(View.VISIBLE);
			mLayoutBookAddress.setVisibility(View.VISIBLE);
			mTextBookAddress.setText(mParamStartAddress);
		} else {
			mSpilitBookAddress.setVisibility(View.GONE);
			mLayoutBookAddress.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mParamDestAddress)) {
			mSpilitDestAddress.setVisibility(View.VISIBLE);
			mLayoutDestAddress.setVisibility(View.VISIBLE);
			mTextDestAddress.setText(mParamDestAddress);
		} else {
			mSpilitDestAddress.setVisibility(View.GONE);
			mLayoutDestAddress.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mParamBookTime)) {
			mSpilitBookTime.setVisibility(View.VISIBLE);
			mLayoutBookTime.setVisibility(View.VISIBLE);
			mTextBookTime.setText(mParamBookTime);
		} else {
			mSpilitBookTime.setVisibility(View.GONE);
			mLayoutBookTime.setVisibility(View.GONE);
		}

		// The driver level row appears only outside the booking flow and only with a non-empty
		// description.
		if (!mParamIsFromBook && !TextUtils.isEmpty(mParamDriverLevelDesc)) {
			mSpilitDriverLevel.setVisibility(View.VISIBLE);
			mLayoutDriverLevel.setVisibility(View.VISIBLE);
			mTextDriverLevel.setText(mParamDriverLevelDesc);
		} else {
			mSpilitDriverLevel.setVisibility(View.GONE);
			mLayoutDriverLevel.setVisibility(View.GONE);
		}
		// Set unconditionally, even when the booking flow has hidden the service row.
		mTextService.setText(mParamService);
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

	/**
	 * Closes the screen from the title bar's left button; the right button is hidden by
	 * setTitleBar, so its handler does nothing.
	 */
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {
		
		@Override
		public void rightOnClick() {}
		
		@Override
		public void leftOnClick() {
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_coupon:
			goToCouponCenter();
			break;
		case R.id.image_remove:
			removeCoupon();
			break;
		case R.id.confirm_order_panel:
			confirmOrder();
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets to the no-coupon sentinel and reapplies the same enabled or disabled styling initData
	 * uses when no coupon title was passed.
	 */
	private void removeCoupon() {
		mChoosedCouponId = -1;
		mChoosedCouponTitle = null;
		// 优惠券信息
		if ((mUserInfoModel != null) && mUserInfoModel.getCoupon() > 0) {
			mTextCoupon.setTextColor(getResources().getColor(
					R.color.blue_text_color));
			mTextCoupon.setText("点击使用");
			mTextCoupon.setEnabled(true);
		} else {
			// 如果没有优惠券，禁止优惠券操作
			mTextCoupon.setTextColor(getResources().getColor(
					R.color.text_color_disable));
			mTextCoupon.setText("没有优惠券");
			mTextCoupon.setEnabled(false);
		}
		mImageRemoveCoupon.setVisibility(View.GONE);
	}

	/**
	 * Opens the coupon list for a result; request code 1001 is what onActivityResult matches, and
	 * the extras identify this screen as the caller.
	 */
	private void goToCouponCenter() {
		Intent intent = new Intent(this, ActivityMyCoupon.class);
		intent.putExtra("PARAM_WORK_TYPE", 2);
		intent.putExtra("PARAM_RESULT_CLSSS_NAME", "ConfirmStarOrder");
		intent.putExtra("PARAM_ENABLE_EXCHANGE", true);
		startActivityForResult(intent, 1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return is applied. The id is overwritten even when the returned title
		// is empty, but the text and remove icon change only for a non-empty title.
		if (requestCode == 1001 && Activity.RESULT_OK == resultCode) {
			mChoosedCouponTitle = data.getStringExtra("PARAM_COUPON_TITLE");
			mChoosedCouponId = data.getLongExtra("PARAM_COUPON_ID", -1);
			if (!TextUtils.isEmpty(mChoosedCouponTitle)) {
				mTextCoupon.setText(mChoosedCouponTitle);
				mImageRemoveCoupon.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressWarnings("serial")
	private void confirmOrder() {

		// A phone number is required; without one a tip is shown and no request is built.
		if (TextUtils.isEmpty(mParamPhoneNumber)) {
			showTips("手机号码不能为空");
			return;
		}

		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/service");
		param.put("API_PROCESS", null);

		RequestModel requestModel = getBasicRequestModel();
		requestModel.setMethod("upOrder");
		RequestParamsStarUpOrder paramsModel = new RequestParamsStarUpOrder();
		paramsModel.setAddress(mParamStartAddress);
		paramsModel.setDestination(mParamDestAddress);

		// Seconds are appended to the booking time, so a value ending in "10:30" is sent ending in
		// "10:30:00"; an empty time is sent as null.
		String bookTimeStr = TextUtils.isEmpty(mParamBookTime) ? null : mParamBookTime + ":00";
		paramsModel.setSubcribeDateStr(bookTimeStr);
		paramsModel.setSrcX(String.valueOf(mParamSRCX));
		paramsModel.setSrcY(String.valueOf(mParamSRCY));
		paramsModel.setDstX(String.valueOf(mParamDSTX));
		paramsModel.setDstY(String.valueOf(mParamDSTY));
		paramsModel.setPlusDis(mParamPlusDis);
		paramsModel.setPlusFee(mParamPlusFee);
		paramsModel.setPrepay(mParamPrepayAmount);
		// The work type and order type are fixed values here. Cash (2) is sent only when picked; otherwise the account (1).
		paramsModel.setWorkType(2);
		paramsModel.setOrderType(1);
		paramsModel.setPayType(mChoosedPayType == 2 ? 2 : 1);
		// The coupon id is set only when one is chosen, so the sentinel -1 never reaches the
		// server.
		if (mChoosedCouponId != -1) {
			paramsModel.setCouponId(mChoosedCouponId);
		}
		paramsModel.setDriverCount(mParamDriverCount);
		paramsModel.setDriverId(mParamDriverId);
		paramsModel.setMobile(mParamPhoneNumber);

		requestModel.setParams(paramsModel);
		// The whole request model travels as one JSON string under the "data" key, beside the API
		// routing entries.
		param.put("data", requestModelToJson(requestModel));

		// The TypeToken tells the loader to parse the reply as Feed<StarOrderModel>, which the
		// listener below receives.
		CommonRequest<StarOrderModel> request = new CommonRequest<StarOrderModel>(
				param, new TypeToken<Feed<StarOrderModel>>() {
				}.getType(),
				new Response.Listener<Feed<StarOrderModel>>() {
					@Override
					public void onResponse(Feed<StarOrderModel> response) {
						// Success and failure both clear the dialog and re-enable the panel that
						// onStart disabled.
						dismissProgressDialog();
						mLayoutConfirm.setEnabled(true);
						if (response.success()) {
							if (response.data != null) {
								// 发送广播，刷新用户信息
								if (mChoosedCouponId != -1) {
									Intent intent = new Intent(
											"INTENTFILTER_ACTION_REFRESH_CUSTOMER_INFO");
									ConfirmStarOrder.this.sendBroadcast(intent);
								}

								StarOrderModel model = response.data;
								if (model != null) {

									// The map screen receives the new order id and batch number;
									// finishing afterwards keeps Back from returning to this
									// already submitted form.
									Intent intent = new Intent(
											ConfirmStarOrder.this,
											MyMapActivity.class);

									intent.putExtra("PARAM_ORDER_ID",
											model.getOrderId());
									intent.putExtra("PARAM_BATCH_ID",
											model.getBatchNo());
									intent.putExtra("isNeedFastDiver", false);
									intent.putExtra("isFromSubmitOrder", true);

									startActivity(intent);
									ConfirmStarOrder.this.finish();
								}
							}

						} else {
							// A failed feed shows the server's message and leaves the form as it
							// is, so the user can submit again.
							showTips(response.msg);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or parse error re-enables the panel and shows the error
						// message.
						mLayoutConfirm.setEnabled(true);
						showTips(error.getMessage());
						dismissProgressDialog();
					}

					@Override
					public void onStart() {
						// Disabling the confirm panel while the request is in flight blocks a
						// second submission of the same order.
						showProgressDialog("处理中...");
						mLayoutConfirm.setEnabled(false);
					}
				});
		// The loader is obtained with the application context rather than this activity.
		CommonDataLoader.getInstance(ConfirmStarOrder.this.getApplicationContext()).request(request);

	}
}
