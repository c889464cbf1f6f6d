/*
 * Collects a booking request for a driver service and hands it to ActivityConfirmOrder as intent
 * extras. onCreate finds the views, wires the listeners, then fills in defaults. The default
 * booking time is the current time. The phone number, pay type and coupon state come from the
 * cached user info, and the pickup address and coordinates come from the launching intent or,
 * failing that, from the app data cache. An asynchronous coupon request may then preselect the
 * first available coupon. The three bottom pickers share one mPopupWindow and dim the window while
 * open. The address and coupon screens report back through onActivityResult with request codes
 * 1001 and 1002.
 */
package net.dalsalor.leshifu.activities;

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
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.activities.user.ActivityMyCoupon;
import net.dalsalor.leshifu.activities.user.ActivityRecharge;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.entity.AdvertInfoModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.MyCouponModel;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsMycoupon;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.timepicker.WheelMain;
import net.dalsalor.leshifu.util.DateTools;
import net.dalsalor.leshifu.util.DateUtil;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.ScreenInfo;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.widget.CommonTitleBar;

/**
 * The activity is itself the click listener for the form rows and dispatches on view id in
 * onClick. The count toggles and the title bar have their own listener fields.
 */
public class GetDriverActivity extends BaseActivity implements View.OnClickListener {
    public static final String PARAM_DRIVER_ID = "PARAM_DRIVER_ID";
    // 顶部标题栏
    private CommonTitleBar mTitleBar;
    // 位置显示
    private TextView mTextLocation;
    // 选择时间
    private RelativeLayout mLayoutOrderTime;
    // 显示预约时间
    private TextView mTextOrderTime;
    // 选择代驾司机等级
    private RelativeLayout mLayoutChooseLevel;
    // 显示选择的代驾司机等级
    private TextView mTextChooseLevel;
    // 代驾价目表
    private TextView mTextQuestionPrice;
    // 上车地点的父布局
    private RelativeLayout mLayoutOrderAddress;
    // 显示上车地点
    private TextView mTextOrderAddress;
    // 选择支付方式
    private RelativeLayout mLayoutChoosePayType;
    // 显示选择的支付方式
    private TextView mTextPayType;
    // 立即充值
    private TextView mTextGetRecharge;
    // 优惠券标题
    private TextView mTextCouponTip;
    // 优惠券的父布局
    private RelativeLayout mLayoutCoupon;
    // 显示选择的优惠券
    private TextView mTextCoupon;
    // 领取优惠券
    private TextView mTextGetCoupon;
    // 移除优惠券的图标按钮
    private ImageView mImageRemoveCoupon;
    // 选择代驾数量按钮
    private ToggleButton mToggleButton1, mToggleButton2, mToggleButton3, mToggleButton4, mToggleButton5;
    private View mViewSpilit1;
    /**
     * Holds the five count toggles in display order so driverCountClickListener can loop over them
     * and leave exactly one checked, like a single-choice group.
     */
    private ToggleButton[] mToggleButtonArray;
    // 优惠券线
    private View mViewSpilitCoupon;
    // 手机号码
    private RelativeLayout mLayoutPhoneNumber;
    // 手机号码输入栏
    private EditText mEditPhoneNumber;
    // 确认代驾
    private LinearLayout mConfirmLayout;
    // 我的位置
    private LinearLayout mLayoutMymap;

    // 时间选择器
    private WheelMain mTimeWheelMain;
    /**
     * Starts at 1, which matches the coupon row being visible at launch. It is overwritten with
     * the integer label of whichever count toggle is tapped.
     */
    private int mChoosedDriverCount = 1;

    // 选择时间等Pop的View
    private View mPopupView = null;
    // 出发地址
    private String mStartAddressStr = null;
    /**
     * Kept equal to the order-time label. showTimPicker parses it with the pattern "yyyy-MM-dd
     * HH:mm" to preset the wheels, and confirmOrder sends it as PARAM_BOOK_TIME.
     */
    private String mBookTime = null;
      // 支付方式
    private int mChoosedPayType = -1;
    // 司机等级
    private int mChoosedDriverLevel = 4;
    /**
     * Null means no coupon is chosen. It is set by the coupon prefill or by the coupon screen
     * result, and cleared by removeCoupon. confirmOrder sends it only when non-null.
     */
    private String mChoosedCouponTitle = null;
    /**
     * -1 is the "no coupon" sentinel. confirmOrder leaves out PARAM_CHOOSED_COUPON_ID while it
     * holds -1.
     */
    private long mChoosedCouponId = -1;
    /**
     * Seeded from the account name, then replaced by the trimmed contents of the phone field each
     * time confirmOrder runs.
     */
    private String mPhoneNumber = null;
    private String mSelectedDriver = null;
    // 退出时间
    private long exitTime = 0;
    // 出发地X坐标
    private double mStartX;
    // 出发地Y坐标
    private double mStartY;
    /**
     * Read from the application data cache under "CACHE_KEY_USERINFO" and may be null. In that
     * case the pay type stays -1 and the coupon label keeps its layout text.
     */
    private UserInfoModel mUserInfoModel = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: setUpListeners and initData both dereference the view fields that
        // setUpViews assigns, so swapping the calls would throw a NullPointerException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_driver);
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

        mLayoutChooseLevel = (RelativeLayout) findViewById(R.id.layout_choose_level);
        mTextChooseLevel = (TextView) findViewById(R.id.text_choose_level);
        // This default label corresponds to the initial mChoosedDriverLevel of 4. The two must be
        // changed together.
        mTextChooseLevel.setText("四星代驾司机");
        mTextQuestionPrice = (TextView) findViewById(R.id.text_question_price);
        mLayoutOrderAddress = (RelativeLayout) findViewById(R.id.layout_order_address);
        mTextOrderAddress = (TextView) findViewById(R.id.text_order_address);

        mViewSpilitCoupon = findViewById(R.id.spilit_coupon);
        mLayoutChoosePayType = (RelativeLayout) findViewById(R.id.layout_pay_type);
        mTextPayType = (TextView) findViewById(R.id.text_paytype);
        mTextGetRecharge = (TextView) findViewById(R.id.text_get_recharge);
        mLayoutCoupon = (RelativeLayout) findViewById(R.id.layout_coupon);
        mTextCouponTip = (TextView) findViewById(R.id.text_coupon_tip);
        // Html.fromHtml is used only to give the coupon title label an inline font color.
        mTextCouponTip.setText(Html.fromHtml("<font color='#020202'>优惠券</font>"));
        mTextCoupon = (TextView) findViewById(R.id.text_coupon);
        mTextGetCoupon = (TextView) findViewById(R.id.text_get_coupon);
        mImageRemoveCoupon = (ImageView) findViewById(R.id.image_remove);

        mToggleButton1 = (ToggleButton) findViewById(R.id.tgb_count_1);
        mToggleButton2 = (ToggleButton) findViewById(R.id.tgb_count_2);
        mToggleButton3 = (ToggleButton) findViewById(R.id.tgb_count_3);
        mToggleButton4 = (ToggleButton) findViewById(R.id.tgb_count_4);
        mToggleButton5 = (ToggleButton) findViewById(R.id.tgb_count_5);
        mToggleButtonArray = new ToggleButton[] { mToggleButton1, mToggleButton2, mToggleButton3, mToggleButton4, mToggleButton5 };
        mViewSpilit1 = findViewById(R.id.view_spilit_1);
        mLayoutPhoneNumber = (RelativeLayout) findViewById(R.id.layout_phone_number1);
        mEditPhoneNumber = (EditText) findViewById(R.id.edit_phone_number1);
        mConfirmLayout = (LinearLayout) findViewById(R.id.layout_confirm_order);
        mLayoutMymap = (LinearLayout) findViewById(R.id.layout_my_map);
    }

    /**
     * Hides the right-side button and progress indicator, so only the left button, handled by
     * titleBarListener, does anything.
     */
    private void setTitleBar() {
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setRightProgressVisible(View.GONE);
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setTitle("我要代驾");
    }

    /**
     * Every form row goes to onClick. The five count toggles share driverCountClickListener so the
     * count logic lives in one place.
     */
    private void setUpListeners() {
        mTitleBar.setTitleBarListener(titleBarListener);

        mLayoutOrderTime.setOnClickListener(this);
        mLayoutChooseLevel.setOnClickListener(this);
        mTextQuestionPrice.setOnClickListener(this);
        mLayoutOrderAddress.setOnClickListener(this);
        mLayoutChoosePayType.setOnClickListener(this);
        mTextGetRecharge.setOnClickListener(this);
        mTextCoupon.setOnClickListener(this);
        mTextGetCoupon.setOnClickListener(this);
        mImageRemoveCoupon.setOnClickListener(this);

        for ( int i = 0; i < mToggleButtonArray.length; i ++ ) {
            mToggleButtonArray[i].setOnClickListener(driverCountClickListener);
        }

        mConfirmLayout.setOnClickListener(this);
        mLayoutMymap.setOnClickListener(this);
    }

    /**
     * Sets the form defaults in this order: booking time, then user-dependent pay type and coupon
     * state, then the pickup location, and finally the coupon prefill request that may override
     * the coupon label.
     */
    private void initData() {
        mTextOrderTime.setText(DateUtil.time2string(System.currentTimeMillis()));
        // Copying back from the label guarantees mBookTime holds exactly the text the user sees,
        // whatever format DateUtil.time2string produces.
        mBookTime = mTextOrderTime.getText().toString();
        mUserInfoModel = (UserInfoModel) getMyApplication().getDataCache().get("CACHE_KEY_USERINFO");
        if ( mUserInfoModel != null ) {
            mPhoneNumber = mUserInfoModel.getAccount();
            mEditPhoneNumber.setText(mUserInfoModel.getAccount());
            // A positive balance defaults to account payment (1) with the row enabled. Otherwise
            // cash (2) is forced and the label is disabled. onClick checks that enabled flag, so
            // with a zero balance the pay-type picker never opens.
            if ( mUserInfoModel.getMoney() > 0 ) {
                mTextPayType.setEnabled(true);
                mChoosedPayType = 1;
                mTextPayType.setText("账户支付");
                mTextPayType.setTextColor(getResources().getColor(R.color.blue_text_color));
            } else {
                mChoosedPayType = 2;
                mTextPayType.setText("现金支付");
                mTextPayType.setTextColor(getResources().getColor(R.color.text_color_disable));
                mTextPayType.setEnabled(false);
            }
            // The coupon label is tappable only when the user has at least one coupon. With zero
            // it reads as disabled and onClick never receives taps from it.
            if ( mUserInfoModel.getCoupon() > 0 ) {
                mTextCoupon.setTextColor(getResources().getColor(R.color.blue_text_color));
                mTextCoupon.setText("点击使用");
                mTextCoupon.setEnabled(true);
            } else {
                mTextCoupon.setTextColor(getResources().getColor(R.color.text_color_disable));
                mTextCoupon.setText("没有优惠券");
                mTextCoupon.setEnabled(false);
            }
        }
        // Missing extras come back as null for the address and 0 for the coordinates. A coordinate
        // of exactly 0 is therefore treated as absent.
        String choosedAddress = getIntent().getStringExtra("address");
        double startX = getIntent().getDoubleExtra("x", 0);
        double startY = getIntent().getDoubleExtra("y", 0);
        // 预约中转页面传过来的是空，才执行这一步
        if ( TextUtils.isEmpty(choosedAddress) || startX == 0 || startY == 0 ) {
            String address = (String) getMyApplication().getDataCache().get("RECEIVED_ADDRESS");
            Log.i("GetDriverTag", "GetDriverActivity, address: " + address);
            if ( !TextUtils.isEmpty(address) ) {
                mTextLocation.setText("您当前位置:" + address);
                mTextOrderAddress.setText(address);
                mStartAddressStr = address;
            } else {
                mTextLocation.setVisibility(View.GONE);
            }
            // LatLng longitude maps to X and latitude to Y. If nothing is cached, both stay 0, and
            // confirmOrder then leaves out the coordinate extras.
            LatLng myLoctionLatLng = (LatLng) getMyApplication().getDataCache().get("RECEIVED_LOCATION");
            if ( myLoctionLatLng != null ) {
                mStartX = myLoctionLatLng.longitude;
                mStartY = myLoctionLatLng.latitude;
            }
        } else {
            mStartAddressStr = choosedAddress;
            mStartX = startX;
            mStartY = startY;
            if ( !TextUtils.isEmpty(mStartAddressStr) ) {
                mTextLocation.setText("您当前位置:" + mStartAddressStr);
                mTextOrderAddress.setText(mStartAddressStr);
            } else {
                mTextLocation.setVisibility(View.GONE);
            }
        }
        // Runs after the coupon label defaults are set, so a successful response can overwrite
        // "点击使用" with the title of the first coupon.
        requesAvailableCoupon();
    }

    /**
     * Builds the shared base request model with method "downCouponList" and workType 1. It
     * serialises the model to JSON under the "data" key and posts it to the service path. Only the
     * first coupon in the response is used, and it becomes the preselected one.
     */
    private void requesAvailableCoupon() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("API_METHOD", "/leshifu/api/service");
        param.put("API_PROCESS", null);
        RequestModel model = getBasicRequestModel();
        model.setMethod("downCouponList");

        RequestParamsMycoupon params = new RequestParamsMycoupon();
        params.setWorkType(1);
        // Page "1" with rows "1" asks the server for at most one coupon, which is all the prefill
        // needs.
        params.setPage("1");
        params.setRows("1");
        params.setStatus("1");
        model.setParams(params);
        param.put("data", requestModelToJson(model));

        // The anonymous TypeToken subclass keeps the full generic type Feed<List<MyCouponModel>>
        // at runtime, so Gson can deserialise the list elements despite type erasure.
        CommonRequest<List<MyCouponModel>> request = new CommonRequest<List<MyCouponModel>>(param
                , new TypeToken<Feed<List<MyCouponModel>>>(){}.getType(), new Response.Listener<Feed<List<MyCouponModel>>>() {

            @Override
            public void onResponse(Feed<List<MyCouponModel>> response) {
                // A response that is not successful shows the server message. A successful
                // response with no data or an empty list leaves the coupon state as initData set
                // it.
                if ( response.success() ) {
                    if ( response.data != null ) {
                        List<MyCouponModel> couponModelList = (List<MyCouponModel>) response.data;
                        if ( couponModelList != null && couponModelList.size() > 0 ) {
                            MyCouponModel model = couponModelList.get(0);
                            if ( model != null ) {
                                mChoosedCouponTitle = model.getTitle();
                                mChoosedCouponId = model.getId();
                                // The id is stored even when the title is empty. Only a non-empty
                                // title shows the remove icon and replaces the label text.
                                if ( !TextUtils.isEmpty(mChoosedCouponTitle) ) {
                                    mImageRemoveCoupon.setVisibility(View.VISIBLE);
                                    mTextCoupon.setText(mChoosedCouponTitle);
                                }
                            }
                        }
                    }
                } else {
                    showTips(response.msg);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or parse failures surface only as a tip holding the Volley error
                // message. The coupon state is left untouched.
                showTips(error.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
        // The application context is used for the loader singleton. The response callback still
        // updates this activity's views when it arrives.
        CommonDataLoader.getInstance(getApplicationContext()).request(request);
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one action. Pay-type taps are ignored while the pay label is disabled,
        // which initData does when the account balance is not positive.
        switch (v.getId()) {
            case R.id.layout_pay_type:
                if (mTextPayType.isEnabled()) {
                    showChoosePayType(mTextPayType);
                }
                break;
            case R.id.text_coupon:
                goToCouponCenter();
                break;
            case R.id.image_remove:
                removeCoupon();
                break;
            case R.id.text_get_coupon:
                goToGetCoupon();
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
            case R.id.text_get_recharge:
                goRecharge();
                break;
            case R.id.layout_confirm_order:
                confirmOrder();
                break;
            case R.id.layout_my_map:
                gotoMyMap();
                break;
        }
    }

    /**
     * Starts the recharge screen without asking for a result. Nothing here re-reads the balance
     * when the user returns.
     */
    private void goRecharge() {
        Intent intent = new Intent(this, ActivityRecharge.class);
        startActivity(intent);
    }

    private void gotoMyMap() {
        Intent intent = new Intent(this, MyMapActivity.class);
        startActivity(intent);
    }

    /**
     * Skips the request and shows a network error toast when the network is down. Otherwise it
     * asks for the advert at position "DriverOrder", makes the ad image open the advert URL in
     * WebViewActivity, and loads the photo only when a photo URL is present.
     */
    private void requestAdvert() {
        if ( !NetWorkUtil.isNetworkAvailable(this) ) {
            UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);
        } else {
            Map<String, String> param = new HashMap<String, String>();
            param.put("API_METHOD", "/leshifu/api/customer/downAdvert");
            param.put("API_PROCESS", null);
            param.put("position", "DriverOrder");
            CommonRequest<AdvertInfoModel> request = new CommonRequest<AdvertInfoModel>(param
                    , new TypeToken<Feed<AdvertInfoModel>>(){}.getType(), new Response.Listener<Feed<AdvertInfoModel>>() {

                @Override
                public void onResponse(Feed<AdvertInfoModel> response) {
                    if ( response.success() ) {
                        if ( response.data != null ) {
                            // Declared final so the anonymous click listener below can capture it.
                            final AdvertInfoModel advertInfoModel = (AdvertInfoModel) response.data;
                            ImageView imageAd = (ImageView) findViewById(R.id.image_ad_getdriver);

                            imageAd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(GetDriverActivity.this, WebViewActivity.class);
                                    intent.putExtra("PARAM_TITLE", advertInfoModel.getTitle());
                                    intent.putExtra("PARAM_URL", advertInfoModel.getUrl());
                                    intent.putExtra("PARAM_SHOW_TOOLBAR", false);
                                    startActivity(intent);
                                }
                            });
                            if ( !TextUtils.isEmpty(advertInfoModel.getPhoto()) ) {
                                CommonDataLoader.getInstance(GetDriverActivity.this).startImageLoader(imageAd, false, 0, advertInfoModel.getPhoto());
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
    }

    /**
     * Resets the coupon fields to their "none" sentinels and restores the label. It stays tappable
     * when the user info is unknown or shows at least one coupon, and is disabled only for a known
     * user with zero coupons.
     */
    private void removeCoupon() {
        mChoosedCouponId = -1;
        mChoosedCouponTitle = null;
        if ( mUserInfoModel == null || mUserInfoModel.getCoupon() > 0 ) {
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
     * 显示弹出选择时间窗口
     * @param v
     */
    public void showTimPicker(View v) {
        // All three pickers use the single mPopupWindow, so any popup still open is dismissed and
        // dropped before a new one is built.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        View menuView = mLayoutInflater.inflate(R.layout.layout_time_picker, null);
        TextView textConfirm = (TextView) menuView.findViewById(R.id.text_confirm);
        ScreenInfo screenInfo = new ScreenInfo(this);
        // screenheight is assigned right after construction so the wheel has the screen height
        // before initDateTimePicker runs.
        mTimeWheelMain = new WheelMain(menuView, 1);
        mTimeWheelMain.screenheight = screenInfo.getHeight();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String patternFormat = "yyyy-MM-dd HH:mm";
        Calendar calendar = Calendar.getInstance();
        // If mBookTime does not match the pattern, the calendar keeps the current time. The catch
        // is a second guard in case parsing fails anyway, and it leaves the calendar unchanged.
        if ( DateTools.isDate(mBookTime, patternFormat) ) {
            // 预约过，则要显示预约过的时间
            try {
                calendar.setTime(format.parse(mBookTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // 设置默认时间
        int year = calendar.get(java.util.Calendar.YEAR);
        // Calendar.MONTH is zero-based, and it is passed to initDateTimePicker unchanged.
        int month = calendar.get(java.util.Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        mTimeWheelMain.initDateTimePicker(year, month, day,hour, min);
        textConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel's getTime string becomes both the label and mBookTime. Its format is
                // what the next showTimPicker call must match against "yyyy-MM-dd HH:mm" to
                // restore the wheels.
                mTextOrderTime.setText(mTimeWheelMain.getTime());
                mBookTime = mTimeWheelMain.getTime();
                dismissPopUpWindow();
            }
        });

        menuView.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Full screen width, with the height wrapped to the picker content.
        mPopupWindow = new PopupWindow(menuView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 点击其他区域消失
        mPopupWindow.setFocusable(true);
        menuView.setFocusableInTouchMode(true);
        // A transparent ColorDrawable supplies the background that a focusable PopupWindow needs
        // to close on outside touches and the back key, without drawing anything visible.
        ColorDrawable dw = new ColorDrawable(0);
        // 透明，无背景
        mPopupWindow.setBackgroundDrawable(dw);
        // 关闭时恢复背景
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing the popup passes through this listener, so the window
                // dimming set below is always undone.
                updateWindowAttr(1f);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
        // 在底部显示
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // 如果窗口存在，则更新
        mPopupWindow.update();
        // Called after showAtLocation so the dimming applies only once the popup is actually
        // showing. The dismiss listener resets the value to 1.
        updateWindowAttr(0.3f);
    }

    /**
     * 选择上车地点
     */
    private void chooseDestination() {
        // Request code 1001 tells onActivityResult to read the pickup name and coordinates from
        // the result.
        Intent intent = new Intent(this, ActivityDestination.class);
        startActivityForResult(intent, 1001);
    }

    /**
     * Request code 1002 routes the chosen coupon back to onActivityResult. Work type 1 matches the
     * one used by requesAvailableCoupon.
     */
    private void goToCouponCenter() {
        Intent intent = new Intent(this, ActivityMyCoupon.class);
        intent.putExtra("PARAM_WORK_TYPE", 1);
        intent.putExtra("PARAM_RESULT_CLSSS_NAME", "GetDriverActivity");
        intent.putExtra("PARAM_ENABLE_EXCHANGE", true);
        startActivityForResult(intent, 1002);
    }

    /**
     * Opened without a result, so a coupon obtained there is not selected automatically on return.
     */
    private void goToGetCoupon() {
        Intent intent = new Intent(this, ActivityExchangeCoupon.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelling either child screen leaves the form as it was.
        // On RESULT_OK the returned Intent is dereferenced without a null check.
        if (resultCode == Activity.RESULT_OK) {
            if ( requestCode == 1001 ) {
                String resultAddress = data.getStringExtra("destinationName");
                // Each value replaces the current one only when present. An empty name or a
                // coordinate of 0 keeps the previous value, so a result with latitude 0 leaves
                // mStartY unchanged. The "您当前位置" tip is not updated here.
                if ( !TextUtils.isEmpty(resultAddress) ) {
                    mStartAddressStr = resultAddress;
                    mTextOrderAddress.setText(resultAddress);
                }
                double latitude = data.getDoubleExtra("latitude", 0);
                if ( latitude != 0 ) {
                    mStartY = latitude;
                }
                double longitude = data.getDoubleExtra("longitude", 0);
                if ( longitude != 0 ) {
                    mStartX = longitude;
                }
            } else if ( requestCode == 1002 ) {
                // A missing id reads as -1, the "no coupon" sentinel. With an empty title the id
                // is still stored, but the label and remove icon stay as they were.
                mChoosedCouponTitle = data.getStringExtra("PARAM_COUPON_TITLE");
                mChoosedCouponId = data.getLongExtra("PARAM_COUPON_ID", -1);
                if ( !TextUtils.isEmpty(mChoosedCouponTitle) ) {
                    mImageRemoveCoupon.setVisibility(View.VISIBLE);
                    mTextCoupon.setText(mChoosedCouponTitle);
                }
            }
        }
    }

    /**
     * Uses the same shared popup setup as showTimPicker. Cash sets type 2 and balance sets type 1,
     * matching the codes initData uses. The label color is not changed here.
     */
    private void showChoosePayType(View v) {
        if ( mPopupWindow != null ) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        View view = mLayoutInflater.inflate(R.layout.layout_pay_type, null);
        TextView textTypeCash = (TextView) view.findViewById(R.id.text_paytype_cash);
        TextView textTypeBalance = (TextView) view.findViewById(R.id.text_paytype_balance);
        TextView textCancel = (TextView) view.findViewById(R.id.text_cancel);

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

        view.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 点击其他区域消失
        mPopupWindow.setFocusable(true);
        view.setFocusableInTouchMode(true);
        ColorDrawable dw = new ColorDrawable(0);
        // 透明，无背景
        mPopupWindow.setBackgroundDrawable(dw);
        // 关闭时恢复背景
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateWindowAttr(1f);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
        // 在底部显示
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // 如果窗口存在，则更新
        mPopupWindow.update();
        updateWindowAttr(0.3f);
    }

    /**
     * Offers levels 4, 5 and 6. Each option sets mChoosedDriverLevel and the matching label
     * together, so the text and the code sent to the confirm screen stay paired.
     */
    private void showChooseDriverLevel(View v) {
        if ( mPopupWindow != null ) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        View view = mLayoutInflater.inflate(R.layout.layout_driver_level, null);
        TextView textLvel4 = (TextView) view.findViewById(R.id.text_level_4);
        TextView textLvel5 = (TextView) view.findViewById(R.id.text_level_5);
        TextView textLvel6 = (TextView) view.findViewById(R.id.text_level_6);
        TextView textCancel = (TextView) view.findViewById(R.id.text_cancel);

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

        view.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 点击其他区域消失
        mPopupWindow.setFocusable(true);
        view.setFocusableInTouchMode(true);
        ColorDrawable dw = new ColorDrawable(0);
        // 透明，无背景
        mPopupWindow.setBackgroundDrawable(dw);
        // 关闭时恢复背景
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateWindowAttr(1f);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
        // 在底部显示
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // 如果窗口存在，则更新
        mPopupWindow.update();
        updateWindowAttr(0.3f);
    }

    /**
     * The price list URL is built from the configured host plus a fixed path with workType=1, and
     * it is shown without the web toolbar.
     */
    private void gotoPriceWeb() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("PARAM_TITLE", "价目表");
        intent.putExtra("PARAM_URL", Config.getInstance(this).getHostUrl() + "/leshifu/customer/priceList" + "?workType=" + 1);
        intent.putExtra("PARAM_SHOW_TOOLBAR", false);
        startActivity(intent);
    }
    /**
     * Validation compares label text against the placeholder strings, so any other text counts as
     * filled in. The phone number is not validated, and an empty string is passed through as is.
     */
    private void confirmOrder() {
        // The phone field is read at confirm time so edits made after initData are included.
        mPhoneNumber = mEditPhoneNumber.getText().toString().trim();
        if ( mChoosedDriverCount == 0 ) {
            showTips("请选择需要的司机个数");
            return;
        }
        String textTime = mTextOrderTime.getText().toString();
        if ( "请输入预约时间".equals(textTime)) {
            showTips("请输入预约时间");
            return;
        }
        String textAddress = mTextOrderAddress.getText().toString();
        if ( "请输入预约上车地点".equals(textAddress)) {
            showTips("请输入预约上车地点");
            return;
        }

        Intent intent = new Intent(GetDriverActivity.this, ActivityConfirmOrder.class);
        intent.putExtra("PARAM_IS_FROM_BOOK", true);
        intent.putExtra("PARAM_DRIVER_COUNT", mChoosedDriverCount);
        intent.putExtra("PARAM_ORDER_TYPE", "1");
        intent.putExtra("PARAM_PAY_TYPE", mChoosedPayType);
        // Optional values are added only when set. The coupon id is left out at -1, the title when
        // null, and each coordinate when 0, so the receiver sees an absent extra rather than a
        // sentinel.
        if ( mChoosedCouponId != -1 ) {
            intent.putExtra("PARAM_CHOOSED_COUPON_ID", mChoosedCouponId);
        }
        if ( mChoosedCouponTitle != null ) {
            intent.putExtra("PARAM_CHOOSED_COUPON_TITLE", mChoosedCouponTitle);
        }
        intent.putExtra("PARAM_DISPLAY_PHONE_NUMBER", mPhoneNumber);
        intent.putExtra("PARAM_PHONE_NUMBER", mPhoneNumber);
        // The level is sent as a String, so level 5 arrives as "5". The pay type, by contrast,
        // stays an int.
        intent.putExtra("PARAM_DRIVER_LEVEL", String.valueOf(mChoosedDriverLevel));
        intent.putExtra("PARAM_SERVICE", "1.优惠券，2.湿巾纸");
        intent.putExtra("PARAM_START_ADDRESS", mStartAddressStr);
        intent.putExtra("PARAM_BOOK_TIME", mBookTime);
        if (mStartX != 0 ) {
            intent.putExtra("PARAM_SRC_X", mStartX);
        }
        if ( mStartY != 0 ) {
            intent.putExtra("PARAM_SRC_Y", mStartY);
        }
        // This activity is not finished, so going back from the confirm screen returns to the
        // filled-in form.
        startActivity(intent);
    }

    /**
     * The left title button closes the screen. The right button is hidden in setTitleBar and its
     * handler does nothing.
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
     * The count comes from the tapped toggle's label, so each label must parse as an integer or
     * parseInt throws. Tapping "3", for example, sets the count to 3 and hides the coupon row, but
     * any selected coupon id and title are kept and still sent.
     */
    private View.OnClickListener driverCountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToggleButton tgb = (ToggleButton) v;
            int count = Integer.parseInt(tgb.getText().toString());
            mChoosedDriverCount = count;
            // 只有1个司机时，才显示优惠券
            if ( count > 1 ) {
                mViewSpilitCoupon.setVisibility(View.GONE);
                mLayoutCoupon.setVisibility(View.GONE);
            } else {
                mViewSpilitCoupon.setVisibility(View.VISIBLE);
                mLayoutCoupon.setVisibility(View.VISIBLE);
            }
            // A ToggleButton flips its own state on click, so a second tap would uncheck it. This
            // loop forces the tapped button back to checked and clears the others, which keeps
            // exactly one selected.
            for (int i = 0; i < mToggleButtonArray.length; i++) {
                if (v.getId() == mToggleButtonArray[i].getId()) {
                    mToggleButtonArray[i].setChecked(true);
                } else {
                    mToggleButtonArray[i].setChecked(false);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Only delegates to the base class. No requests or popups are cancelled here.
        super.onDestroy();
    }
}
