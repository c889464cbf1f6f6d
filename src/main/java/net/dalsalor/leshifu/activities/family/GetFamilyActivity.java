/*
 * Collects and submits a family pick-up order: each form row opens a chooser screen with
 * startActivityForResult or a bottom popup, and onActivityResult or the popup handlers store the
 * answer in fields and show it in the matching TextView. initData reads cached user info to preset
 * which payment types and coupons can be chosen. doSubmit checks the required fields in a fixed
 * order, packs them into a RequestParamsStarUpOrder sent as JSON under "data", and on success
 * opens MyMapActivity with the new order and closes this screen. The time and payment popups share
 * the inherited mPopupWindow, and each dismisses the previous one before building its own, so at
 * most one is open.
 */
package net.dalsalor.leshifu.activities.family;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.dalsalor.leshifu.activities.ActivityDestination;
import net.dalsalor.leshifu.activities.ActivityGetDestination;
import net.dalsalor.leshifu.activities.MyMapActivity;
import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.activities.user.ActivityMyCoupon;
import net.dalsalor.leshifu.activities.user.ActivityRecharge;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsStarUpOrder;
import net.dalsalor.leshifu.entity.StarOrderModel;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.timepicker.WheelMain;
import net.dalsalor.leshifu.util.DateTools;
import net.dalsalor.leshifu.util.ScreenInfo;
import net.dalsalor.leshifu.widget.CommonTitleBar;

public class GetFamilyActivity extends BaseActivity implements View.OnClickListener{

	private CommonTitleBar mTitleBar;
	private RelativeLayout mLayoutGetTime;
	private RelativeLayout mLayoutStartAddress;
	private View mPopupView = null;
	private RelativeLayout mLayoutDestAddress;
	private RelativeLayout mLayoutForWho;
	private RelativeLayout mLayoutRequire;
	private TextView mTextGetTime;
	private TextView mTextForWho;
	private TextView mTextStartAddress;
	private TextView mTextDestAddress;

	/**
	 * Request codes let onActivityResult tell which chooser returned; each must stay distinct,
	 * since a shared value would route one screen's extras into another field.
	 */
	private static final int REQUEST_CODE_START_ADDRESS = 1001;
	private static final int REQUEST_CODE_DEST_ADDRESS = 1002;
	private static final int REQUEST_CODE_FOR_WHO = 1003;
	private static final int REQUEST_CODE_REQUIRE = 1004;

	private static final int REQUEST_CODE_FOR_COUPON = 1005;
	private String mStartAddressStr = null;
	private TextView mTextRequire;
	private LinearLayout mLayoutSubmit;
	private WheelMain mTimeWheelMain;
	/**
	 * Coordinates come back from the address chooser as "destX"/"destY" and default to 0 when an
	 * extra is missing.
	 */
	private double mStartX;
	private double mStartY;
	private double mDestX;
	private double mDestY;
	private String mDestAddressStr = null;
	private String mBookGetTime = null;
	private String mBookName = null;
	private String mBookPhoneNumber = null;
	/**
	 * Service type sent with the order; stays "0" until the requirement screen returns one.
	 */
	private String mServiceType = "0";
	private String mBookRequire = null;
	private RelativeLayout mLayoutPayType;
	private TextView mTextPayType;
	/**
	 * Payment type sent to the server: -1 means none chosen yet and blocks doSubmit, 1 is account
	 * balance, 2 is cash.
	 */
	private int mChoosedPayType = -1;
	private TextView mTextGetRecharge;
	private UserInfoModel mUserInfoModel = null;
	private TextView mTextCoupon;
	private RelativeLayout mLayoutCoupon;
	private ImageView mImageRemoveCoupon;
	private String mChoosedCouponTitle = null;
	/**
	 * -1 marks no coupon; doSubmit only sets a coupon id when this differs from -1.
	 */
	private long mChoosedCouponId = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before listeners are attached and before initData changes their
		// text, so this call order matters.
		setContentView(R.layout.activity_get_family);
		setUpViews();
		setUpListeners();
		initData();
	}
	private void setUpViews() {
		mTitleBar = (CommonTitleBar)findViewById(R.id.title_bar);
		setTitleBar();
		mLayoutGetTime=(RelativeLayout)findViewById(R.id.layout_get_time);
		mTextGetTime=(TextView)findViewById(R.id.text_get_time);
		mLayoutStartAddress=(RelativeLayout)findViewById(R.id.layout_start_address);
		mTextStartAddress=(TextView)findViewById(R.id.text_start_address);
		
		mLayoutDestAddress=(RelativeLayout)findViewById(R.id.layout_dest_address);
		mTextDestAddress=(TextView)findViewById(R.id.text_destination_address);
		mLayoutForWho=(RelativeLayout)findViewById(R.id.layout_for_who);
		mTextForWho=(TextView)findViewById(R.id.text_for_who);
		mLayoutRequire=(RelativeLayout)findViewById(R.id.layout_require);
		mTextRequire=(TextView)findViewById(R.id.text_require);
		mLayoutPayType=(RelativeLayout)findViewById(R.id.layout_pay_type);
		mTextPayType=(TextView)findViewById(R.id.text_paytype);
		mTextGetRecharge=(TextView)findViewById(R.id.text_get_recharge);
		mLayoutCoupon=(RelativeLayout)findViewById(R.id.layout_coupon);
		mTextCoupon=(TextView)findViewById(R.id.text_coupon);

		mImageRemoveCoupon=(ImageView)findViewById(R.id.image_remove);
		mLayoutSubmit=(LinearLayout)findViewById(R.id.layout_submit);
	}
	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		// The right button is given an image but stays hidden, and rightOnClick does nothing.
		mTitleBar.setRightBtnImageRes(R.drawable.image_choose_driver);
		mTitleBar.setTitle("接送家人");
	}
	
	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mLayoutGetTime.setOnClickListener(this);
		mLayoutStartAddress.setOnClickListener(this);
		mLayoutDestAddress.setOnClickListener(this);
		mLayoutForWho.setOnClickListener(this);
		mLayoutRequire.setOnClickListener(this);
		mLayoutSubmit.setOnClickListener(this);
		mTextPayType.setOnClickListener(this);
		mTextGetRecharge.setOnClickListener(this);
		mTextCoupon.setOnClickListener(this);
		mImageRemoveCoupon.setOnClickListener(this);
	}
	
	/**
	 * With no cached user info, neither branch runs: payment stays unchosen at -1 and the coupon
	 * text keeps its layout defaults.
	 */
	private void initData() {
		// 根据金额判断支付类型是否可选
		mUserInfoModel = (UserInfoModel) DataCache.get("CACHE_KEY_USERINFO");
		if(mUserInfoModel != null ){
			// A zero or negative balance forces cash (2) and disables the payment row, so
			// doSubmit's payment check is already satisfied in that case.
			if(mUserInfoModel.getMoney() > 0) {
				mTextPayType.setEnabled(true);
				mTextPayType.setTextColor(getResources().getColor(R.color.blue_text_color));
			}else {
				mChoosedPayType = 2;
				mTextPayType.setText("现金支付");
				mTextPayType.setTextColor(getResources().getColor(R.color.text_color_disable));
				mTextPayType.setEnabled(false);
			}
			if(mUserInfoModel.getCoupon() > 0) {
				mTextCoupon.setTextColor(getResources().getColor(R.color.blue_text_color));
				mTextCoupon.setText("点击使用");
				mTextCoupon.setClickable(true);
			}else {
				mTextCoupon.setTextColor(getResources().getColor(R.color.text_color_disable));
				mTextCoupon.setText("没有优惠券");
				mTextCoupon.setClickable(false);
			}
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
	public void onClick(View view) {
		// Every view registered in setUpListeners is routed here by id; an id missing from this
		// switch falls to default and does nothing.
		switch (view.getId()) {
			case R.id.layout_submit:
				doSubmit();
				break;
			case R.id.text_coupon:
				goToCouponCenter();
				break;
			case R.id.image_remove:
				removeCoupon();
				break;
			case R.id.layout_start_address:
				// Start and destination both use the same chooser screen, told apart only by the
				// title extra and the request code; its result extras are read in
				// onActivityResult.
				Intent startIntent = new Intent(this, ActivityGetDestination.class);
				startIntent.putExtra("PARAM_PAGE_TITLE", "接人地址");
				startIntent.putExtra("PARAM_CLASS_NAME", "family.GetFamilyActivity");
				startActivityForResult(startIntent, REQUEST_CODE_START_ADDRESS);
				break;
			case R.id.layout_dest_address:
				Intent destIntent = new Intent(this, ActivityGetDestination.class);
				destIntent.putExtra("PARAM_PAGE_TITLE", "到达地址");
				destIntent.putExtra("PARAM_CLASS_NAME", "family.GetFamilyActivity");
				startActivityForResult(destIntent, REQUEST_CODE_DEST_ADDRESS);
				break;
			case R.id.text_paytype:
				showChoosePayType(mLayoutPayType);
				break;
			case R.id.text_get_recharge:
				goToRecharge();
				break;
			case R.id.layout_get_time:
				showTimPicker(mTextGetTime);
				break;
			case R.id.layout_for_who:
				Intent whoIntent = new Intent(this, ActivityForWho.class);
				startActivityForResult(whoIntent, REQUEST_CODE_FOR_WHO);
				break;
			case R.id.layout_require:
				Intent requireIntent = new Intent(this, ActivityCarRequire.class);
				startActivityForResult(requireIntent, REQUEST_CODE_REQUIRE);
				break;
			default:
				break;
		}
		
	}
	
	private void goToRecharge() {
		Intent intent = new Intent(this, ActivityRecharge.class);
		startActivity(intent);
	}
	private void goToCouponCenter() {
		Intent intent = new Intent(this, ActivityMyCoupon.class);
		// Work type 5 matches the work type doSubmit puts on the order.
		intent.putExtra("PARAM_WORK_TYPE", 5);
		intent.putExtra("PARAM_RESULT_CLSSS_NAME", "GetFamilyActivity");
		intent.putExtra("PARAM_ENABLE_EXCHANGE", true);
		startActivityForResult(intent, REQUEST_CODE_FOR_COUPON);
	}
	private void removeCoupon() {
		mChoosedCouponId = -1;
		mChoosedCouponTitle = null;
		// Restores the same coupon state initData set up, based on the cached coupon count; with
		// no cached user info the coupon text stays usable.
		if(mUserInfoModel == null || mUserInfoModel.getCoupon() > 0) {
			mTextCoupon.setTextColor(getResources().getColor(R.color.blue_text_color));
			mTextCoupon.setText("点击使用");
			mTextCoupon.setEnabled(true);
		}else {
			mTextCoupon.setTextColor(getResources().getColor(R.color.text_color_disable));
			mTextCoupon.setText("没有优惠券");
			mTextCoupon.setEnabled(false);
		}
		mImageRemoveCoupon.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, as from a chooser closed without a result, leaves every field unchanged.
		if(data != null) {
			switch (requestCode) {
				case REQUEST_CODE_START_ADDRESS:
					mStartAddressStr = data.getStringExtra("address");
					mTextStartAddress.setText(mStartAddressStr);
					mStartX = data.getDoubleExtra("destX", 0);
					mStartY = data.getDoubleExtra("destY", 0);
					break;
				case REQUEST_CODE_DEST_ADDRESS:
					mDestAddressStr = data.getStringExtra("address");
					mTextDestAddress.setText(mDestAddressStr);
					mDestX = data.getDoubleExtra("destX", 0);
					mDestY = data.getDoubleExtra("destY", 0);
					break;
				case REQUEST_CODE_FOR_WHO:
					mBookName = data.getStringExtra("name");
					mBookPhoneNumber = data.getStringExtra("phoneNumber");
					mTextForWho.setText(mBookName);
					break;
				case REQUEST_CODE_REQUIRE:
					mServiceType = data.getStringExtra("serviceType");
					mBookRequire = data.getStringExtra("detailRequire");
					mTextRequire.setText(mBookRequire);
					break;
				case REQUEST_CODE_FOR_COUPON:
					mChoosedCouponTitle = data.getStringExtra("PARAM_COUPON_TITLE");
					// The id is stored even when the title is empty; in that case the remove icon
					// and the coupon text keep their previous state.
					mChoosedCouponId = data.getLongExtra("PARAM_COUPON_ID", -1);
					if(!TextUtils.isEmpty(mChoosedCouponTitle)) {
						mImageRemoveCoupon.setVisibility(View.VISIBLE);
						mTextCoupon.setText(mChoosedCouponTitle);
					}
					break;
				default:
					break;
			}
		}
	}
	
	private void doSubmit() {
		// Checks run in this order and stop at the first failure, so only one tip shows per tap;
		// for example, with a time but no start address the user sees only the start-address tip.
		if(TextUtils.isEmpty(mBookGetTime)){
			showTips("请选择接送时间");
		}else if (TextUtils.isEmpty(mStartAddressStr)) {
			showTips("请输入接人地址");
		}else if(TextUtils.isEmpty(mDestAddressStr)) {
			showTips("请输入到达地址");
		}
		else if(TextUtils.isEmpty(mBookName)){
			showTips("请填写为谁订车");
		}else if(TextUtils.isEmpty(mBookPhoneNumber)){
			showTips("手机号码不能为空");
		}
		else if(mChoosedPayType == -1) {
			showTips("请选择支付方式");
		}else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/service");
			// An API_PROCESS key is present but mapped to null.
			param.put("API_PROCESS", null);
			RequestModel model = getBasicRequestModel();
			model.setMethod("upOrder");
			RequestParamsStarUpOrder params = new RequestParamsStarUpOrder();
			params.setSubcribeDateStr(mBookGetTime);
			params.setAddress(mStartAddressStr);
			params.setDestination(mDestAddressStr);
			// Each X field is filled from the stored Y value and each Y field from the stored X
			// value.
			params.setSrcX(String.valueOf(mStartY));
			params.setSrcY(String.valueOf(mStartX));
			params.setDstX(String.valueOf(mDestY));
			params.setDstY(String.valueOf(mDestX));
			params.setWorkType(5);
			// Order type, driver count and work type are fixed for this screen; only the values
			// collected in the form vary.
			params.setOrderType(1);
			params.setPayType(mChoosedPayType);
			params.setConsignee(mBookName);
			if(mChoosedCouponId != -1) {
				params.setCouponId(mChoosedCouponId);
			}
			params.setDriverCount(1);
			params.setMobile(mBookPhoneNumber);
			params.setRemark(mBookRequire);
			// 车辆要求
			params.setServiceType(mServiceType);
			model.setParams(params);
			// The model with its params is serialized to JSON and sent as a single "data" form
			// field alongside the API method.
			param.put("data", requestModelToJson(model));
			CommonRequest<StarOrderModel> request = new CommonRequest<>(param, new TypeToken<Feed<StarOrderModel>>(){}.getType(),
					new Response.Listener<Feed<StarOrderModel>>() {
						
						@Override
						public void onResponse(Feed<StarOrderModel> response) {
							dismissProgressDialog();
							mLayoutSubmit.setEnabled(true);
							// On success with a non-null order, the map screen gets the order id
							// and batch number and this screen finishes; a success with no data
							// only re-enables the button, with no message.
							if(response.success()){	
								if(response.data != null) {
									StarOrderModel model = response.data;
									if(model != null) {
										Intent intent = new Intent(GetFamilyActivity.this, MyMapActivity.class);
										intent.putExtra("PARAM_ORDER_ID", model.getOrderId());
										intent.putExtra("PARAM_BATCH_ID", model.getBatchNo());
										intent.putExtra("isNeedFastDiver", false);
										intent.putExtra("isFromSubmitOrder", true);
										startActivity(intent);
										finish();
									}
								}
							}else{
								showTips(response.msg);
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							// Re-enabling the submit row here and in onResponse undoes the disable
							// from onStart, so a failed request can be retried.
							mLayoutSubmit.setEnabled(true);
							showTips(error.getMessage());
							dismissProgressDialog();
						}

						@Override
						public void onStart() {
							// Disabling the submit row while the request runs keeps repeated taps
							// from sending duplicate orders.
							showProgressDialog("处理中...");
							mLayoutSubmit.setEnabled(false);
						}
					});
			// The request goes through the application context, not the activity.
			CommonDataLoader.getInstance(getApplicationContext()).request(request);
		}
		
	}

	private void chooseDestination(int requestCode) {
		Intent intent = new Intent(this, ActivityDestination.class);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 时间类型选择器
	 *
	 */
	public void showTimPicker(View showAtView) {
		// Dismissing first keeps a payment popup from staying open under the time picker; its
		// dismiss listener also resets the window attribute.
		if(mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		View contentView=mLayoutInflater.inflate(R.layout.layout_time_picker, null);
		TextView textConfirm = (TextView)contentView.findViewById(R.id.text_confirm);
		ScreenInfo screenInfo = new ScreenInfo(this);
		mTimeWheelMain = new WheelMain(contentView, 1);
		mTimeWheelMain.screenheight = screenInfo.getHeight();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
		String dateFormatString = "yyyy-MM-dd HH:mm";
		Calendar calendar = Calendar.getInstance();
		// The picker opens on the previously chosen time when it parses as yyyy-MM-dd HH:mm,
		// otherwise on the current time; a ParseException is printed and the current time kept.
		if(DateTools.isDate(mBookGetTime, dateFormatString)){
			try {
				calendar.setTime(dateFormat.parse(mBookGetTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0), and the value is passed to the wheel
		// unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		mTimeWheelMain.initDateTimePicker(year, month, day, hour, min);
		
		textConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picked text becomes both the label and mBookGetTime, the string doSubmit
				// sends as the booking date and the one parsed again on the next open.
				mTextGetTime.setText(mTimeWheelMain.getTime());
				mBookGetTime = mTimeWheelMain.getTime();
				dismissPopUpWindow();
			}
		});
		
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        // Restoring 1.0f on dismiss undoes the 0.3f set below, whether the popup closes by
        // confirm, by focus loss or by being replaced.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateWindowAttr(1.0f);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
        // The popup is anchored to the bottom of the window containing the passed view, at zero
        // offset.
        mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
        updateWindowAttr(0.3f);// 选择框显示时背景暗效果 
    
	}
	
	/**
	 * 支付方式选择菜单
	 */
	private void showChoosePayType(View showAtView) {
		// Same replace-then-build pattern as the time picker, so opening the payment menu closes
		// an open time picker first.
		if(mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		View contentView = mLayoutInflater.inflate(R.layout.layout_pay_type, null);
		TextView textTypeCash = (TextView)contentView.findViewById(R.id.text_paytype_cash);
		TextView textTypeBalance = (TextView)contentView.findViewById(R.id.text_paytype_balance);
		TextView textCancel = (TextView)contentView.findViewById(R.id.text_cancel);
		textTypeCash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing cash or balance sets both the code sent to the server and the label;
				// cancel leaves the previous choice untouched.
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
		// Popup setup matches the time picker: full width, content height, focusable, transparent
		// background, slide animation, and the window attribute lowered while shown and restored
		// on dismiss.
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        updateWindowAttr(0.3f);// 选择框显示时背景暗效果 
		
	}

}
