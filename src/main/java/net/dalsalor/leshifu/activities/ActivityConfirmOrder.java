/*
 * Builds the order confirmation screen from intent extras and submits the order as one network
 * request. onCreate binds the views, attaches click handlers and then runs initData, which copies
 * each extra into a field and uses the cached user info to decide which rows show and which
 * controls are enabled. The pay-type popup and the coupon screen result change only
 * mChoosedPayType and mChoosedCouponId plus their labels. confirmOrder checks the fields, builds a
 * parameter map and sends it through CommonDataLoader. On success it may broadcast a customer-info
 * refresh and opens MyMapActivity with the returned order id.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.activities.user.ActivityMyCoupon;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.StringUtil;
import net.dalsalor.leshifu.widget.CommonTitleBar;

/**
 * 
 * 功能： 确认订单
 */

public class ActivityConfirmOrder extends BaseActivity implements View.OnClickListener {

	// 请求参数
	public static final String PARAM_DRIVER_COUNT = "PARAM_DRIVER_COUNT";//代驾人数
	/**
	 * Intent extra keys that callers set before starting this screen; initData reads each one into
	 * the matching mParam field.
	 */
	public static final String PARAM_DISPLAY_PHONE_NUMBER = "PARAM_DISPLAY_PHONE_NUMBER";// 手机号码
	public static final String PARAM_BOOK_TIME = "PARAM_BOOK_TIME";// 预约时间
	public static final String PARAM_PAY_TYPE = "PARAM_PAY_TYPE";// 支付方式
	public static final String PARAM_START_ADDRESS = "PARAM_START_ADDRESS";// 代驾/预约搬家,起始地址
	public static final String PARAM_SERVICE = "PARAM_SERVICE";// 代驾服务备注
	public static final String PARAM_IS_FROM_BOOK = "PARAM_IS_FROM_BOOK";// 是否是预约页面过来
	public static final String PARAM_DRIVER_LEVEL = "PARAM_DRIVER_LEVEL";// 司机等级
	public static final String PARAM_DRIVER_LEVEL_DESC = "PARAM_DRIVER_LEVEL_DESC";// 司机等级汉字描述
	public static final String PARAM_SRC_X = "PARAM_SRC_X";// 用户位置坐标 X
	public static final String PARAM_SRC_Y = "PARAM_SRC_Y";// 用户位置坐标 Y
	public static final String PARAM_ORDER_TYPE = "PARAM_ORDER_TYPE";// 订单类型
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";// 手机号
	public static final String PARAM_DRIVER_ID = "PARAM_DRIVER_ID";// 司机ID
	public static final String PARAM_CHOOSED_COUPON_ID = "PARAM_CHOOSED_COUPON_ID";// 已选优惠券ID
	public static final String PARAM_CHOOSED_COUPON_TITLE = "PARAM_CHOOSED_COUPON_TITLE";// 已选优惠券名称

	// 标题
	private CommonTitleBar mTitleBar;

	private TextView mTextDriverCount;// 司机数
	private TextView mTextPhone;// 司机手机
	private TextView mTextBookAddressTip;
	private TextView mTextBookAddress;// 地址
	private View mSpilitDriverLevel;
	private RelativeLayout mLayoutDriverLevel;
	private View mSpilitBookAddress;
	private RelativeLayout mLayoutBookAddress;
	private View mSpilitBookTime;
	private RelativeLayout mLayoutBookTime;
	private TextView mTextBookTime;// 预约时间
	private TextView mTextDriverLevel;// 司机等级
	private View mViewSplitService;
	private RelativeLayout mLayoutService;
	private TextView mTextService;// 司机服务
	private View mViewSplitCoupon;
	private RelativeLayout mLayoutCoupon;// 优惠卷选择布局
	private View mSpilitPayType;
	private RelativeLayout mLayoutPayType;// 支付方式选择布局
	private TextView mTextPayType;// 支付方式
	private TextView mTextCoupon;// 优惠券
	private ImageView mImageRemoveCoupon;// 移除优惠券按钮
	private LinearLayout mLayoutConfirm;// 确定订单

	// 参数
	private UserInfoModel mUserInfoModel;
	private View mPopupView = null;
	private boolean mParamIsFromBook = false;
	private int mParamDriverCount;//司机数量
	private String mParamOrderType;//订单类型
	private String mParamDisplayPhoneNumber;//手机号码
	private String mParamPhoneNumber;//手机号码
	private String mParamBookTime;//预约时间
	private String mParamStartAddress;//代驾/预约搬家,起始地址
	private String mParamDriverLevel;//司机等级
	private String mParamDriverLevelDesc;//司机等级汉字描述
	private String mParamService;// 代驾服务备注
	private double mParamSRCX = 0;// 用户位置坐标 X
	private double mParamSRCY = 0;// 用户位置坐标 Y
	/**
	 * 0 means no designated driver, so driverId is added to the request only when it is non-zero.
	 */
	private long mParamDriverId = 0;//司机ID
	/**
	 * -1 means no pay type chosen, 1 means account balance and 2 means cash; confirmOrder rejects
	 * -1 unless the level description is 幸运免单.
	 */
	private int mChoosedPayType = -1;//选择的支付方式
	private String mChoosedCouponTitle = null;//优惠券名称
	/**
	 * -1 means no coupon; removeCoupon resets to this value and confirmOrder sends couponId only
	 * when it differs from -1.
	 */
	private long mChoosedCouponId = -1;//选择的优惠券ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		// Views must be bound first, because setUpListeners and initData both use the view fields
		// and would fail on null views otherwise.
		setUpViews();
		setUpListeners();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void setUpViews() {
		// 标题
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		// Called only after mTitleBar is assigned, because setTitleBar works on that field.
		setTitleBar();

		mTextDriverCount = (TextView) findViewById(R.id.text_driver_count);
		mTextPhone = (TextView) findViewById(R.id.text_driver_phone);
		mTextBookAddressTip = (TextView) findViewById(R.id.text_book_address_tip);
		mTextBookAddress = (TextView) findViewById(R.id.text_book_address);
		mSpilitDriverLevel = findViewById(R.id.spilit_driver_level);
		mLayoutDriverLevel = (RelativeLayout) findViewById(R.id.layout_driver_level);
		mSpilitBookAddress = findViewById(R.id.spilit_book_address);
		mLayoutBookAddress = (RelativeLayout) findViewById(R.id.layout_book_address);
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
		mLayoutPayType = (RelativeLayout) findViewById(R.id.layout_pay_type);
		mTextPayType = (TextView) findViewById(R.id.text_text_pay_type);
		mTextCoupon = (TextView) findViewById(R.id.text_coupon);
		mImageRemoveCoupon = (ImageView) findViewById(R.id.image_remove);
		mLayoutConfirm = (LinearLayout) findViewById(R.id.confirm_order_panel);
	}

	/**
	 * 设置TitleBar
	 */
	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("确认订单");
	}

	/**
	 * 设置监听器
	 */
	private void setUpListeners() {
		// TitleBar 监听器
		mTitleBar.setTitleBarListener(titleBarListener);

		// 设置支付方式、优惠券及确认订单监听
		mLayoutPayType.setOnClickListener(this);
		mTextCoupon.setOnClickListener(this);
		mLayoutConfirm.setOnClickListener(this);
		mImageRemoveCoupon.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The cached user info may be null; then the pay-type row stays clickable and the coupon
		// label shows that there are no coupons.
		mUserInfoModel = (UserInfoModel) DataCache.get("CACHE_KEY_USERINFO");
		// A pay type passed in by the caller is shown at once, so the user can confirm without
		// opening the popup.
		mChoosedPayType = getIntent().getIntExtra(PARAM_PAY_TYPE, -1);
		if (2 == mChoosedPayType) {
			mTextPayType.setText("现金支付");
		} else if (1 == mChoosedPayType) {
			mTextPayType.setText("账户支付");
		}
		// 用户账户金额为0则禁止选择支付方式
		if (mUserInfoModel != null && mUserInfoModel.getMoney() <= 0) {
			mLayoutPayType.setClickable(false);
			mTextPayType.setTextColor(getResources().getColor(R.color.text_color_disable));
			mTextPayType.setEnabled(false);
		} else {
			mLayoutPayType.setClickable(true);
			mTextPayType.setTextColor(getResources().getColor(R.color.blue_text_color));
			mTextPayType.setEnabled(true);
		}
		// A coupon chosen earlier arrives with both its id and title, and the title alone decides
		// whether it is shown with the remove button.
		mChoosedCouponId = getIntent().getLongExtra(PARAM_CHOOSED_COUPON_ID, -1);
		mChoosedCouponTitle = getIntent().getStringExtra(PARAM_CHOOSED_COUPON_TITLE);
		if (!TextUtils.isEmpty(mChoosedCouponTitle)) {
			mTextCoupon.setText(mChoosedCouponTitle);
			mImageRemoveCoupon.setVisibility(View.VISIBLE);
		} else {
			// Same label rule as removeCoupon: with a coupon count above 0 the text invites a tap,
			// otherwise it is greyed out and disabled.
			if (mUserInfoModel != null && mUserInfoModel.getCoupon() > 0) {
				mTextCoupon.setTextColor(getResources().getColor(R.color.blue_text_color));
				mTextCoupon.setText("点击使用");
				mTextCoupon.setEnabled(true);
			} else {
				mTextCoupon.setTextColor(getResources().getColor(R.color.text_color_disable));
				mTextCoupon.setText("没有优惠券");
				mTextCoupon.setEnabled(false);
			}
		}

		// 从预约页面过来，显示预约地址提示字并隐藏服务备注
		mParamIsFromBook = getIntent().getBooleanExtra(PARAM_IS_FROM_BOOK, false);
		if (mParamIsFromBook) {// 预约页面过来
			mTextBookAddressTip.setText("预约地址");
			mViewSplitService.setVisibility(View.GONE);
			mLayoutService.setVisibility(View.GONE);
		} else {// 首页过来
			mTextBookAddressTip.setText("起始地址");
			mViewSplitService.setVisibility(View.VISIBLE);
			mLayoutService.setVisibility(View.VISIBLE);
		}

		//数量
		mParamDriverCount = getIntent().getIntExtra(PARAM_DRIVER_COUNT, 1);//司机数
		//订单类型
		mParamOrderType = getIntent().getStringExtra(PARAM_ORDER_TYPE);
		// 手机号码
		mParamDisplayPhoneNumber = getIntent().getStringExtra(PARAM_DISPLAY_PHONE_NUMBER);
		// Commas become blank lines for display only, so "a,b" shows as a, an empty line, then b;
		// the number actually sent is mParamPhoneNumber.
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

		//手机号
		mParamPhoneNumber = getIntent().getStringExtra(PARAM_PHONE_NUMBER);
		// 预约时间
		mParamBookTime = getIntent().getStringExtra(PARAM_BOOK_TIME);
		// 起始地址
		mParamStartAddress = getIntent().getStringExtra(PARAM_START_ADDRESS);
		// 司机等级
		mParamDriverLevel = getIntent().getStringExtra(PARAM_DRIVER_LEVEL);
		// 司机等级汉字描述
		mParamDriverLevelDesc = getIntent().getStringExtra(PARAM_DRIVER_LEVEL_DESC);
		if ("幸运免单".equals(mParamDriverLevelDesc)) {// 幸运免单不需要选择支付方式，也无优惠劵
			mSpilitPayType.setVisibility(View.GONE);
			mLayoutPayType.setVisibility(View.GONE);
			mViewSplitCoupon.setVisibility(View.GONE);
			mLayoutCoupon.setVisibility(View.GONE);
		}
		// 代驾服务备注
		mParamService = getIntent().getStringExtra(PARAM_SERVICE);
		// 用户位置坐标 X
		mParamSRCX = getIntent().getDoubleExtra(PARAM_SRC_X, 0);
		// 用户位置坐标 Y
		mParamSRCY = getIntent().getDoubleExtra(PARAM_SRC_Y, 0);
		// 指定司机ID
		mParamDriverId = getIntent().getLongExtra(PARAM_DRIVER_ID, 0);

		//设置司机数量
		mTextDriverCount.setText(mParamDriverCount + " 位");

		//多个司机不能使用优惠劵
		if (mParamDriverCount > 1) {
			mLayoutCoupon.setVisibility(View.GONE);
			mViewSplitCoupon.setVisibility(View.GONE);
		} else {
			// This step must run after the 幸运免单 check above; otherwise a single-driver order would
			// show the coupon row again even though 幸运免单 hides it.
			if (!"幸运免单".equals(mParamDriverLevelDesc)) {
				mViewSplitCoupon.setVisibility(View.VISIBLE);
				mLayoutCoupon.setVisibility(View.VISIBLE);
			}
		}

		// An empty or missing address hides the address row and its divider; the request then
		// sends an empty address through getNotNullValue.
		if (!TextUtils.isEmpty(mParamStartAddress)) {
			mSpilitBookAddress.setVisibility(View.VISIBLE);
			mLayoutBookAddress.setVisibility(View.VISIBLE);
			mTextBookAddress.setText(mParamStartAddress);
		} else {
			mSpilitBookAddress.setVisibility(View.GONE);
			mLayoutBookAddress.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mParamBookTime)) {
			mSpilitBookTime.setVisibility(View.VISIBLE);
			mLayoutBookTime.setVisibility(View.VISIBLE);
			mTextBookTime.setText(mParamBookTime);
		} else {
			mSpilitBookTime.setVisibility(View.GONE);
			mLayoutBookTime.setVisibility(View.GONE);
		}

		// The driver level row is hidden for orders coming from the booking page even when a
		// description was passed.
		if (mParamIsFromBook || TextUtils.isEmpty(mParamDriverLevelDesc)) {
			mSpilitDriverLevel.setVisibility(View.GONE);
			mLayoutDriverLevel.setVisibility(View.GONE);
		} else {
			mSpilitDriverLevel.setVisibility(View.VISIBLE);
			mLayoutDriverLevel.setVisibility(View.VISIBLE);
			mTextDriverLevel.setText(mParamDriverLevelDesc);
		}
		mTextService.setText(mParamService);// 设置司机服务描述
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
		// Each case matches a view id given this listener in setUpListeners; btn_left simply
		// closes the screen.
		switch (v.getId()) {
			case R.id.layout_pay_type:
				showChoosePayType(mTextPayType);
				break;
			case R.id.text_coupon:// 使用优惠卷
				//跳转到优惠卷选择界面,带有回调
				goToCouponCenter();
				break;
			case R.id.image_remove:// 删除选择的优惠券
				removeCoupon();
				break;
			case R.id.confirm_order_panel:
				confirmOrder();
				break;
			case R.id.btn_left:
				finish();
				break;
		}
	}

	/**
	 * 删除选择的优惠卷
	 */
	private void removeCoupon() {
		// The coupon state returns to "none", so confirmOrder will leave couponId out and skip the
		// refresh broadcast.
		mChoosedCouponId = -1;
		mChoosedCouponTitle = null;
		if (mUserInfoModel != null && mUserInfoModel.getCoupon() > 0) {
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
	 * 跳转到优惠卷选择界面
	 */
	private void goToCouponCenter() {
		Intent intent = new Intent(this, ActivityMyCoupon.class);
		// Request code 1001 must match the check in onActivityResult, or the chosen coupon is
		// ignored.
		intent.putExtra("PARAM_WORK_TYPE", 1);
		intent.putExtra("PARAM_RESULT_CLSSS_NAME", "ActivityConfirmOrder");
		intent.putExtra("PARAM_ENABLE_EXCHANGE", true);
		startActivityForResult(intent, 1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The id is always overwritten from the result, but the label and remove button change
		// only when a title comes back.
		if (requestCode == 1001 && RESULT_OK == resultCode) {
			mChoosedCouponTitle = data.getStringExtra("PARAM_COUPON_TITLE");
			mChoosedCouponId = data.getLongExtra("PARAM_COUPON_ID", -1);
			if (!TextUtils.isEmpty(mChoosedCouponTitle)) {
				mTextCoupon.setText(mChoosedCouponTitle);
				mImageRemoveCoupon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 选择支付方式弹窗
	 */
	private void showChoosePayType(View showAtView) {

		// 弹出支付方式选择窗口
		if (mPopupWindow != null) {
			// Any popup still open is dismissed first, so at most one pay-type popup exists at a
			// time.
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		// 设置菜单显示的位置
		int[] location = new int[2];
		// 获取按钮的左上角坐标
		showAtView.getLocationOnScreen(location);
		Rect localRect = new Rect(location[0], location[1], location[0]
				+ showAtView.getWidth(), location[1] + showAtView.getHeight());
		View contentView = mLayoutInflater.inflate(R.layout.layout_pay_type,
				null);
		TextView textTypeCash = (TextView) contentView
				.findViewById(R.id.text_paytype_cash);
		TextView textTypeBalance = (TextView) contentView
				.findViewById(R.id.text_paytype_balance);
		TextView textCancel = (TextView) contentView
				.findViewById(R.id.text_cancel);
		textTypeCash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cash is stored as 2 and account balance as 1, the same codes initData maps from
				// PARAM_PAY_TYPE.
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
		// 设置popwindow的位置
		contentView.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int popupWidth = contentView.getMeasuredWidth();
		int popupHeight = contentView.getMeasuredHeight();
		int popupX = localRect.centerX() - popupWidth / 2;
		int offset = (int) (4.0f * getResources().getDisplayMetrics().density - 3);
		int popupY = localRect.bottom - popupHeight + offset;
		mPopupWindow = new PopupWindow(contentView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup with a background drawable can be dismissed by the back key or by a
		// touch outside it, and its dismiss listener restores the window value to 1.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				updateWindowAttr(1f);
			}
		});
		contentView.setFocusableInTouchMode(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置popWindow的背景、显示和消失动画
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
		// Shown at the bottom of the window; updateWindowAttr receives 0.3 here, and the dismiss
		// listener later passes 1.
		mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
		updateWindowAttr(0.3f);
	}


	/**
	 * 用户点击立即下单按钮后，请求报单
	 */
	private void confirmOrder() {
		// The required mobile number is checked before the pay type, so only one tip shows per
		// tap.
		if (TextUtils.isEmpty(mParamPhoneNumber)) {
			showTips("手机号码不能为空");
			return;
		}
		// 幸运免单 orders hide the pay-type row, so they may submit with payType -1.
		if (mChoosedPayType == -1 && !"幸运免单".equals(mParamDriverLevelDesc)) {// 没有选择支付方式
			showTips("请选择支付方式");
			return;
		}

		// API_METHOD and API_PROCESS go in the same map as the form fields, and CommonRequest
		// receives them all together.
		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/customer/upOrder");
		param.put("API_PROCESS", null);
		param.put("driverCount", String.valueOf(mParamDriverCount));//代驾人数
		param.put("srcX", String.valueOf(mParamSRCX));//用户位置坐标 X
		param.put("srcY", String.valueOf(mParamSRCY));//用户位置坐标 Y
		param.put("orderType", mParamOrderType);//订单类型
		param.put("payType", String.valueOf(mChoosedPayType));//支付类型
		// couponId is omitted entirely when no coupon is chosen, rather than being sent as -1.
		// 多个司机不能使用优惠劵: it is omitted too when more than one driver is ordered.
		if (mChoosedCouponId != -1 && mParamDriverCount <= 1) {
			param.put("couponId", String.valueOf(mChoosedCouponId));//优惠卷
		}
		param.put("mobile", StringUtil.getNotNullValue(mParamPhoneNumber));
		// The booking time gets seconds appended, so a value ending in 10:30 is sent ending in
		// 10:30:00; with no booking time an empty string is sent.
		param.put("subcribeDateStr", TextUtils.isEmpty(mParamBookTime) ? "" : mParamBookTime + ":00");// 预约时间
		param.put("address", StringUtil.getNotNullValue(mParamStartAddress));// 地址
		if (mParamDriverId != 0) {// 有指定司机
			param.put("driverId", String.valueOf(mParamDriverId));// 指定司机
		}
		// serviceType is omitted when no driver level was passed.
		if (!TextUtils.isEmpty(mParamDriverLevel)) {
			param.put("serviceType", mParamDriverLevel);// 司机等级
		}
		// The response is parsed as Feed<Long>, whose data field holds the new order id and whose
		// batch field holds a batch id.
		CommonRequest<Long> request = new CommonRequest<Long>(param, new TypeToken<Feed<Long>>() {
		}.getType(), new Response.Listener<Feed<Long>>() {
			@Override
			public void onResponse(Feed<Long> response) {
				dismissProgressDialog();
				mLayoutConfirm.setEnabled(true);
				// The button is enabled again before the success check, so a rejected order can be
				// resubmitted after the server message shows.
				if (!response.success()) {
					showTips(response.msg);
					return;
				}
				showTips("订单提交成功！");
				// Same condition under which couponId was sent, so the refresh broadcast goes out
				// only when a coupon was actually used.
				if (mChoosedCouponId != -1 && mParamDriverCount <= 1) {//选中了优惠卷后，刷新用户信息
					Intent intent = new Intent("INTENTFILTER_ACTION_REFRESH_CUSTOMER_INFO");
					sendBroadcast(intent);
				}
				long orderId = response.data;
				String batchId = response.batch;
				// With an order id of 0 the screen stays open and only the success tip shows.
				if (orderId != 0) {// 返回了订单ID，跳转到地图页面
					Log.i("orderTag", "orderIds is not empty: " + orderId);
					Intent intent = new Intent(ActivityConfirmOrder.this, MyMapActivity.class);
					intent.putExtra("PARAM_ORDER_ID", orderId);
					intent.putExtra("PARAM_BATCH_ID", batchId);
					intent.putExtra("isFromSubmitOrder", true);
					startActivity(intent);
					finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error path also enables the button again and hides the progress dialog,
				// matching the success path.
				mLayoutConfirm.setEnabled(true);
				showTips(error.getMessage());
				dismissProgressDialog();
			}
		}) {

			@Override
			public void onStart() {
				// The confirm panel is disabled while the request runs, which blocks a second
				// submission until one callback enables it again.
				showProgressDialog("处理中...");
				mLayoutConfirm.setEnabled(false);
			}
		};
		// The request is queued on the loader built from the application context rather than from
		// this activity.
		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}

	/**
	 * 标题监听器
	 */
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {
		@Override
		public void rightOnClick() {
		}

		@Override
		public void leftOnClick() {
			// The title bar's back action closes the screen without submitting anything; the right
			// button has no action.
			finish();
		}
	};
}
