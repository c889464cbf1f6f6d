/*
 * Runs the booking screen for a driver order of work type 6. onCreate binds the views, routes
 * every tap to onClick and calls initData, which pre-fills the pickup point, phone and user
 * profile from the intent or the app data cache and then asks the server for one coupon and four
 * random drivers. Choosing a time, an address or an add-on fee calls requestEvaluatePrice, whose
 * amount updateTotalPrice shows next to mPlusFee. requestSubmit sends the m* fields gathered so
 * far; on success a ten-second MyCountDownTimer either opens the order detail screen or is stopped
 * by cancelOrder after the server confirms the cancel. Both pickers share the mPopupWindow field,
 * which comes from BaseActivity.
 */
package net.dalsalor.leshifu.activities.national;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.Listener;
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

import net.dalsalor.leshifu.activities.ActivityDestination;
import net.dalsalor.leshifu.activities.WebViewActivity;
import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.activities.user.ActivityMyCoupon;
import net.dalsalor.leshifu.activities.user.RegisterActivity;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.MyCouponModel;
import net.dalsalor.leshifu.entity.NationalDriverDetailModel;
import net.dalsalor.leshifu.entity.NationalDriverModel;
import net.dalsalor.leshifu.entity.PreOrderModel;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsMycoupon;
import net.dalsalor.leshifu.entity.RequestParamsRandomDrivers;
import net.dalsalor.leshifu.entity.RequestParamsStarEvaluate;
import net.dalsalor.leshifu.entity.RequestParamsStarUpOrder;
import net.dalsalor.leshifu.entity.RequestParamsUpMember;
import net.dalsalor.leshifu.entity.StarOrderModel;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.timepicker.NationalWheelMain;
import net.dalsalor.leshifu.util.CommonUtils;
import net.dalsalor.leshifu.util.DateTools;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.ScreenInfo;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.util.StringUtil;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.CommonTitleBar.TitleBarListener;

/**
 * 全民开车之待点击开车界面
 */
public class GetNationalDriver extends BaseActivity implements OnClickListener {

    private CommonTitleBar mTitleBar;//头部
    private TextView mTextStartTime;// 开单时间
    private TextView mTextStartAddress;// 上车地址
    private TextView mTextDestAddress;// 目的地
    private EditText mEditPhoneNumber;//用户手机号码。
    private CheckBox mCheckDriverAll;//全部代驾司机
    private CheckBox mCheckDriverMale;//有车男司机
    private CheckBox mCheckDriverFemale;//有车女司机
    private TextView mTextChooseCoupon;// 优惠券
    private ImageView mImageRemoveCoupon;//删除抵用券
    private LinearLayout mLayoutFilterDriver;//过滤司机条件布局
    private TextView mTextAppointDriver;//指定司机名字
    private CheckBox mCheckMoney1;//加价1
    private CheckBox mCheckMoney2;//加价2
    private CheckBox mCheckMoney3;//加价3
    private RelativeLayout mLayoutTotalPrice;//预估总金额
    private TextView mTextTotalPrice;//预估总金额文本
    private TextView mTextPriceWeb;//跳转到H5价格明细页
    private RelativeLayout mLayoutTotalDistance; //预估总路程
    private TextView mTextTotalDistance;//预估总路程
    private Button mBtnConfirmSubmit;//确认提交

    private ImageView mImagePhoto1;//头像1
    private ImageView mImagePhoto2;//头像2
    private ImageView mImagePhoto3;//头像3
    private ImageView mImagePhoto4;//头像4
    /**
     * Slot i shows the driver at index i of mRandomDriverList, which lets getDriverId map an
     * avatar tap back to a driver id.
     */
    private ImageView[] mPhotoArray;
    private TextView mTextSwitchDrivers;//换一批司机

    private RelativeLayout mLayoutCountDown;//倒计时
    private TextView mTextRemainSeconds;//剩余时间
    private TextView mTextCancelOrder;//取消代驾订单

    private RelativeLayout mLayoutFillInfo;//填写个人信息
    private EditText mEditUserName;//填写个人信息之-姓名
    private TextView mTextUserSex;//填写个人信息之-性别
    private int mChoosedSex = -1;//【-1:未选择；0:女；1:男】

    private Button mBtnCancelFill;//取消填写
    private Button mBanConfirmFill;//确认填写完毕

    private UserInfoModel mUserInfoModel = null;
    /**
     * Only initData's cache fallback branch sets this; requestSubmit refuses to submit while it is
     * null or has a non-positive coordinate.
     */
    private LatLng myLoctionLatLng = null;
    private NationalWheelMain mStartWheelMain;//始发起时间
    /**
     * Holds "yyyy-MM-dd HH:mm" text from the time picker and stays null until a time is confirmed.
     * upOrder sends it as is, and upCheckOrder sends it reformatted with seconds.
     */
    private String mBookStartTime = null;
    private String mStartAddressStr = null;//上车地址
    private String mDestAddressStr = null;//目的地位置
    private String mChoosedCouponTitle = null;//选中的优惠券名字
    /**
     * -1 means no coupon; requestSubmit then leaves couponId out of the order.
     */
    private long mChoosedCouponId = -1;//选中的优惠券ID
    /**
     * -1 means no specific driver. It is set from the driver detail extra or from the driver
     * detail screen's result, and upOrder always sends it.
     */
    private long mChoosedDriverId = -1;//选中的司机ID
    private String mChoosedGender = null;//选中的司机性别,(null)不限制性别 (1)限制司机女  (0)限制司机男
    private MyCountDownTimer mCountDownTimer = null;// 倒数10秒的计时器
    /**
     * Amount from the last successful upCheckOrder response; it stays 0 until the first estimate
     * arrives.
     */
    private int mOrderPrice = 0;//预估的总价格
    /**
     * Holds 0, 15, 20 or 25, set by the three add-on checkboxes, of which at most one is ticked.
     */
    private int mPlusFee = 0;//加价费用
    /**
     * X fields hold longitude and Y fields latitude, as initData's fallback branch copies them
     * from LatLng. A value of 0 means not chosen yet.
     */
    private double mStartX;
    private double mStartY;
    private double mDestX;
    private double mDestY;
    /**
     * Intent extra key; when present, initData fixes the order to that driver and hides the gender
     * filter.
     */
    public static final String PARAM_DRIVER_DETAIL = "PARAM_DRIVER_DETAIL";//传递司机信息

    /**
     * Replaced by each successful downDriverRandom response; a failed request keeps the previous
     * list.
     */
    private List<NationalDriverModel> mRandomDriverList = null;//随机的司机集合
    /**
     * Non-null only after an estimate has succeeded. requestSubmit sends a prepay amount only when
     * it is set.
     */
    private PreOrderModel mPreOrderModel = null;//提前预估后返回的数据
    private NationalDriverDetailModel mNationalDriverDetailModel = null;

    /**
     * One key used both ways: goDriverDetail sends the driver id under it, and onActivityResult
     * reads the chosen id back under it for request code 1003.
     */
    public static  final String PARAM_DRIVER_ID="PARAM_DRIVER_ID";

    /**
     * setUpViews must run first because setUpListeners and initData use the view fields it
     * assigns; initData also starts the first network requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_national_driver);
        setUpViews();
        setUpListeners();
        initData();
    }

    /**
     * Cancelling the timer here stops its onFinish from opening the order detail screen and
     * calling finish after this activity has been destroyed.
     */
    @Override
    public void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    private void setUpViews() {
        mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        setTitleBar();
        mTextStartTime = (TextView) findViewById(R.id.text_reserve_time);
        mTextStartAddress = (TextView) findViewById(R.id.text_start_address);
        mTextDestAddress = (TextView) findViewById(R.id.text_dest_address);
        mEditPhoneNumber = (EditText) findViewById(R.id.edit_user_phone);
        mCheckDriverAll = (CheckBox) findViewById(R.id.check_driver_all);
        mCheckDriverMale = (CheckBox) findViewById(R.id.check_driver_male);
        mCheckDriverFemale = (CheckBox) findViewById(R.id.check_driver_female);
        mTextChooseCoupon = (TextView) findViewById(R.id.text_choose_coupon);
        mImageRemoveCoupon = (ImageView) findViewById(R.id.image_remove);
        mLayoutFilterDriver = (LinearLayout) findViewById(R.id.layout_filter_driver);
        mTextAppointDriver = (TextView) findViewById(R.id.text_appoint_driver);
        mCheckMoney1 = (CheckBox) findViewById(R.id.check_money1);
        mCheckMoney2 = (CheckBox) findViewById(R.id.check_money2);
        mCheckMoney3 = (CheckBox) findViewById(R.id.check_money3);
        mLayoutTotalPrice = (RelativeLayout) findViewById(R.id.layout_total_price);
        mTextTotalPrice = (TextView) findViewById(R.id.text_total_price);
        mTextPriceWeb = (TextView) findViewById(R.id.text_price_detail);

        // Html.fromHtml with a <u> tag underlines the label, so it looks like a link to the price
        // page.
        mTextPriceWeb.setText(Html.fromHtml("<u>" + "计费明细" + "</u>"));

        mLayoutTotalDistance = (RelativeLayout) findViewById(R.id.layout_total_distance);
        mTextTotalDistance = (TextView) findViewById(R.id.text_total_distance);
        mBtnConfirmSubmit = (Button) findViewById(R.id.btn_confirm_submit);

        mTextSwitchDrivers = (TextView) findViewById(R.id.text_switch_drivers);
        mImagePhoto1 = (ImageView) findViewById(R.id.image_photo_01);
        mImagePhoto2 = (ImageView) findViewById(R.id.image_photo_02);
        mImagePhoto3 = (ImageView) findViewById(R.id.image_photo_03);
        mImagePhoto4 = (ImageView) findViewById(R.id.image_photo_04);
        // The array order has to match image_photo_01 to 04 and the list positions 0 to 3 that
        // onClick passes to getDriverId.
        mPhotoArray = new ImageView[]{mImagePhoto1, mImagePhoto2, mImagePhoto3, mImagePhoto4};

        mLayoutCountDown = (RelativeLayout) findViewById(R.id.layout_count_down);
        mTextRemainSeconds = (TextView) findViewById(R.id.text_remain_seconds);
        mTextCancelOrder = (TextView) findViewById(R.id.text_cancel_national_order);

        mLayoutFillInfo = (RelativeLayout) findViewById(R.id.layout_fill_info);
        mEditUserName = (EditText) findViewById(R.id.edit_user_name);
        mTextUserSex = (TextView) findViewById(R.id.text_user_sex);

        mBtnCancelFill = (Button) findViewById(R.id.btn_cancel_fill);
        mBanConfirmFill = (Button) findViewById(R.id.btn_confirm_fill);

    }

    /**
     * 初始化标题栏
     */
    private void setTitleBar() {
        // Hides the title bar's right button and progress indicator, so only the left button acts,
        // through titleBarListener.
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setRightProgressVisible(View.GONE);
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setTitle("全民代驾");
    }

    /**
     * 头部点击事件
     */
    private TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void rightOnClick() {
        }

        @Override
        public void leftOnClick() {
            finish();
        }
    };

    /**
     * Every clickable view, including the driver and fee label TextViews looked up by id, uses
     * this activity as its listener, so onClick's switch decides what each tap does.
     */
    private void setUpListeners() {

        mTitleBar.setTitleBarListener(titleBarListener);

        mTextStartTime.setOnClickListener(this);
        mTextStartAddress.setOnClickListener(this);
        mTextDestAddress.setOnClickListener(this);

        mCheckDriverAll.setOnClickListener(this);
        mCheckDriverMale.setOnClickListener(this);
        mCheckDriverFemale.setOnClickListener(this);

        findViewById(R.id.text_driver_all).setOnClickListener(this);
        findViewById(R.id.text_driver_male).setOnClickListener(this);
        findViewById(R.id.text_driver_female).setOnClickListener(this);

        mTextChooseCoupon.setOnClickListener(this);
        mImageRemoveCoupon.setOnClickListener(this);
        mCheckMoney1.setOnClickListener(this);
        mCheckMoney2.setOnClickListener(this);
        mCheckMoney3.setOnClickListener(this);

        findViewById(R.id.text_money1).setOnClickListener(this);
        findViewById(R.id.text_money2).setOnClickListener(this);
        findViewById(R.id.text_money3).setOnClickListener(this);

        mTextPriceWeb.setOnClickListener(this);
        mBtnConfirmSubmit.setOnClickListener(this);
        mTextCancelOrder.setOnClickListener(this);
        mBtnCancelFill.setOnClickListener(this);
        mBanConfirmFill.setOnClickListener(this);
        mTextUserSex.setOnClickListener(this);
        mTextSwitchDrivers.setOnClickListener(this);
        mImagePhoto1.setOnClickListener(this);
        mImagePhoto2.setOnClickListener(this);
        mImagePhoto3.setOnClickListener(this);
        mImagePhoto4.setOnClickListener(this);

    }

    @SuppressWarnings("unchecked")
    private void initData() {
        // A driver passed in from a detail screen turns this into an order for that driver: its id
        // becomes mChoosedDriverId, its nickname is shown and the gender filter row is hidden.
        if (getIntent().getSerializableExtra(PARAM_DRIVER_DETAIL) != null) {
            mNationalDriverDetailModel = (NationalDriverDetailModel) getIntent().getSerializableExtra(PARAM_DRIVER_DETAIL);
            mChoosedDriverId = mNationalDriverDetailModel.getDriverId();
            mTextAppointDriver.setText(mNationalDriverDetailModel.getNickname());
            mTextAppointDriver.setVisibility(View.VISIBLE);
            mLayoutFilterDriver.setVisibility(View.GONE);
        }

        String choosedAddress = getIntent().getStringExtra("address");
        double startX = getIntent().getDoubleExtra("x", 0);
        double startY = getIntent().getDoubleExtra("y", 0);

        // The intent's pickup is used only when it carries a non-empty address and non-zero x and
        // y. Otherwise the last received address, location and cached user info are used. The user
        // profile is therefore read only in this fallback branch.
        if (TextUtils.isEmpty(choosedAddress)
                || startX == 0 || startY == 0) {
            mStartAddressStr = StringUtil.getNotNullValue(String.valueOf(MyApplication.getDataCache().get("RECEIVED_ADDRESS")));
            mTextStartAddress.setText(mStartAddressStr);
            mUserInfoModel = (UserInfoModel) MyApplication.getDataCache().get("CACHE_KEY_USERINFO");
            myLoctionLatLng = (LatLng) MyApplication.getDataCache().get("RECEIVED_LOCATION");
            if (myLoctionLatLng != null) {
                // Copies LatLng longitude to X and latitude to Y; requestEvaluatePrice and
                // requestSubmit rely on this order.
                mStartX = myLoctionLatLng.longitude;
                mStartY = myLoctionLatLng.latitude;
            }

        } else {
            mStartAddressStr = choosedAddress;
            mStartX = startX;
            mStartY = startY;
            mTextStartAddress.setText(mStartAddressStr);
        }
        // Pre-fills the name and phone fields. The fill-info panel is shown when the nickname is
        // empty or the gender is negative, and doConfirmFill later requires both values.
        if (mUserInfoModel != null) {
            mEditUserName.setText(mUserInfoModel.getNickname());
            if (TextUtils.isEmpty(mUserInfoModel.getNickname())
                    || mUserInfoModel.getGender() < 0) {
                mLayoutFillInfo.setVisibility(View.VISIBLE);
            }

            // Only gender 1 or 0 preselects a sex. Any other value leaves mChoosedSex at -1, so
            // doConfirmFill asks the user to choose one.
            if (mUserInfoModel.getGender() == 1) {
                mChoosedSex = 1;
                mTextUserSex.setText("男");
            } else if (mUserInfoModel.getGender() == 0) {
                mChoosedSex = 0;
                mTextUserSex.setText("女");
            }
            mEditPhoneNumber.setText(mUserInfoModel.getMobile());
        }

        // The two requests are independent and run asynchronously; their responses can arrive in
        // either order.
        requesAvailableCoupon();//请求获取可用的抵用券。
        requestRandomDrivers();//请求随机司机。
    }

    /**
     * 获取可用的优惠券
     */
    private void requesAvailableCoupon() {

        // Same envelope as the other service calls: API_METHOD holds the service path, and data
        // holds the JSON of a RequestModel whose method names the server operation.
        Map<String, String> param = new HashMap<>();
        param.put("API_METHOD", "/leshifu/api/service");
        param.put("API_PROCESS", null);

        RequestModel<RequestParamsMycoupon> model = getBasicRequestModel();
        model.setMethod("downCouponList");

        RequestParamsMycoupon params = new RequestParamsMycoupon();
        params.setWorkType(6);//全民约车工作类型为6
        // Page 1 with one row asks for at most one coupon of work type 6 and status 1, which is
        // then preselected.
        params.setPage("1");
        params.setRows("1");
        params.setStatus(String.valueOf(1));
        model.setParams(params);
        param.put("data",
                requestModelToJson(model));
        CommonRequest<List<MyCouponModel>> request = new CommonRequest<List<MyCouponModel>>(param,
                new TypeToken<Feed<List<MyCouponModel>>>() {
                }.getType(),
                new Listener<Feed<List<MyCouponModel>>>() {

                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onResponse(Feed<List<MyCouponModel>> response) {
                        if (response.success()) {
                            if (response.data != null) {
                                List<MyCouponModel> couponModelList = response.data;
                                if (couponModelList != null && couponModelList.size() > 0) {
                                    // Only the first coupon is used. Its id is stored even when
                                    // its title is empty, but the label and remove icon change
                                    // only when there is a title.
                                    MyCouponModel model = couponModelList.get(0);
                                    if (model != null) {
                                        mChoosedCouponTitle = model.getTitle();
                                        mChoosedCouponId = model.getId();
                                        if (!TextUtils.isEmpty(mChoosedCouponTitle)) {
                                            mTextChooseCoupon.setText(mChoosedCouponTitle);
                                            mImageRemoveCoupon.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        } else {
                            // When the server reports failure, its message is shown and the coupon
                            // selection stays as it was.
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

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids with no case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.text_reserve_time:
                showNewStartTimPicker(mTitleBar);
                break;
            case R.id.text_start_address:
                // Both addresses use the same picker screen; request code 1000 (pickup) or 1001
                // (destination) tells onActivityResult which fields to update.
                chooseDestination(1000);
                break;
            case R.id.text_dest_address:
                chooseDestination(1001);
                break;
            case R.id.text_choose_coupon:
                goToCouponCenter();
                break;
            case R.id.image_remove:
                removeCoupon();
                break;
            // The three gender boxes act as a radio group: tapping a box or its label checks only
            // that one. The value affects only the next requestRandomDrivers call and is not part
            // of the order.
            case R.id.check_driver_all:
            case R.id.text_driver_all:
                mCheckDriverAll.setChecked(true);
                mCheckDriverMale.setChecked(false);
                mCheckDriverFemale.setChecked(false);
                mChoosedGender = null;//都可以。
                break;
            case R.id.check_driver_male:
            case R.id.text_driver_male:
                mCheckDriverAll.setChecked(false);
                mCheckDriverMale.setChecked(true);
                mCheckDriverFemale.setChecked(false);
                mChoosedGender = "0";//男
                break;
            case R.id.check_driver_female:
            case R.id.text_driver_female:
                mCheckDriverAll.setChecked(false);
                mCheckDriverMale.setChecked(false);
                mCheckDriverFemale.setChecked(true);
                mChoosedGender = "1";//女
                break;
            // Tapping a fee box clears the other two. Its own checked state picks the fee: ticking
            // box 2 gives 20, and tapping it again unticks it and gives 0.
            case R.id.check_money1:
                mCheckMoney2.setChecked(false);
                mCheckMoney3.setChecked(false);
                if (mCheckMoney1.isChecked()) {
                    mPlusFee = 15;
                } else {
                    mPlusFee = 0;
                }
                // updateTotalPrice shows the new fee against the current estimate at once, then
                // requestEvaluatePrice refreshes the estimate. The estimate request itself does
                // not carry the fee.
                updateTotalPrice();
                requestEvaluatePrice();
                break;
            case R.id.check_money2:
                mCheckMoney1.setChecked(false);
                mCheckMoney3.setChecked(false);
                if (mCheckMoney2.isChecked()) {
                    mPlusFee = 20;
                } else {
                    mPlusFee = 0;
                }
                updateTotalPrice();
                requestEvaluatePrice();
                break;
            case R.id.check_money3:
                mCheckMoney1.setChecked(false);
                mCheckMoney2.setChecked(false);
                if (mCheckMoney3.isChecked()) {
                    mPlusFee = 25;
                } else {
                    mPlusFee = 0;
                }
                updateTotalPrice();
                requestEvaluatePrice();
                break;
            case R.id.text_price_detail:
                goPriceWebView();
                break;
            case R.id.btn_confirm_submit:
                requestSubmit();
                break;
            // getDriverId returns -1 for a slot with no driver, so tapping an empty avatar does
            // nothing.
            case R.id.image_photo_01:
                if (getDriverId(0) != -1) {
                    goDriverDetail(getDriverId(0));
                }
                break;
            case R.id.image_photo_02:
                if (getDriverId(1) != -1) {
                    goDriverDetail(getDriverId(1));
                }
                break;
            case R.id.image_photo_03:
                if (getDriverId(2) != -1) {
                    goDriverDetail(getDriverId(2));
                }
                break;
            case R.id.image_photo_04:
                if (getDriverId(3) != -1) {
                    goDriverDetail(getDriverId(3));
                }
                break;
            // Fetches a new batch of four using whatever gender filter is currently selected.
            case R.id.text_switch_drivers:
                requestRandomDrivers();
                break;
            case R.id.text_cancel_national_order:
                cancelOrder();
                break;

            case R.id.text_user_sex:
                showChooseSex(mTitleBar);
                break;
            // Cancelling the profile form closes the whole booking screen, not just the panel.
            case R.id.btn_cancel_fill:
                finish();
                break;
            case R.id.btn_confirm_fill:
                doConfirmFill();
                break;

            default:
                break;

        }
    }

    /**
     * 根据playce获取到相应的driverId
     */
    private long getDriverId(int position) {
        long driverId = -1;
        if (mRandomDriverList != null && mRandomDriverList.size() > 0) {
            if (mRandomDriverList.size() > position) {
                driverId = mRandomDriverList.get(position).getDriverId();
            }
        }
        return driverId;
    }

    /**
     * 更新总计费用
     */
    private void updateTotalPrice() {
        mLayoutTotalPrice.setVisibility(View.VISIBLE);
        if (mOrderPrice > 0) {
            if (mPlusFee > 0) {
                mTextTotalPrice.setText("总金额：" + mOrderPrice + "元" + " + " + mPlusFee + "元");
            } else {
                mTextTotalPrice.setText("总金额：" + mOrderPrice + "元");
            }
        } else {
            mTextTotalPrice.setText("总金额：" + mOrderPrice + "元");
        }
    }

    /**
     * 选择起始点，目的地
     */
    private void chooseDestination(int typeFlag) {
        Intent intent = new Intent(this, ActivityDestination.class);
        startActivityForResult(intent, typeFlag);
    }

    /**
     * 跳到领券中心
     */
    private void goToCouponCenter() {
        Intent intent = new Intent(this, ActivityMyCoupon.class);
        intent.putExtra("PARAM_WORK_TYPE", 6); //6 为全民约车，相应的领取优惠券时的workType也是6。
        intent.putExtra("PARAM_RESULT_CLSSS_NAME", "GetNationalDriver");
        intent.putExtra("PARAM_ENABLE_EXCHANGE", true);
        startActivityForResult(intent, 1002);
    }

    /**
     * 移除当前的抵用券
     */
    private void removeCoupon() {
        mChoosedCouponId = -1;
        mChoosedCouponTitle = null;
        mTextChooseCoupon.setText("点击使用");
        mImageRemoveCoupon.setVisibility(View.GONE);
    }

    /**
     * 跳转到司机详情页
     */
    private void goDriverDetail(long driverId) {
        Intent intent = new Intent(this, ActivityNationalDriverDetail.class);
        intent.putExtra("PARAM_IS_FROM_CHOOSE", true);
        intent.putExtra(PARAM_DRIVER_ID, driverId);
        startActivityForResult(intent, 1003);
    }

    /**
     * 跳转到计费详情
     */
    private void goPriceWebView() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("PARAM_TITLE", "计费明细");
        intent.putExtra(
                "PARAM_URL",
                new StringBuilder(String.valueOf(Config.getInstance(this).getHostUrl()))
                        .append("/leshifu/customer/priceList")
                        .append("?workType=").append(6)
                        .toString());
        intent.putExtra("PARAM_SHOW_TOOLBAR",
                false);
        startActivity(intent);
    }

    /**
     * Anything other than RESULT_OK is ignored, so cancelling a picker leaves the current
     * selection unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                String resultAddress = data.getStringExtra("destinationName");
                // An empty name or zero coordinates leave the earlier value in place, so a partial
                // result updates only the fields it carries.
                if (!TextUtils.isEmpty(resultAddress)) {
                    mStartAddressStr = resultAddress;
                    mTextStartAddress.setText(mStartAddressStr);
                }

                double latitude = data.getDoubleExtra("latitude", 0);
                if (latitude != 0) {
                    mStartY = latitude;
                }

                double longitude = data.getDoubleExtra("longitude", 0);
                if (longitude != 0) {
                    mStartX = longitude;
                }
                // Re-estimates the price; requestEvaluatePrice returns early until both pickup and
                // destination have coordinates.
                requestEvaluatePrice();
            } else if (requestCode == 1001) {
                String resultAddress = data.getStringExtra("destinationName");
                if (!TextUtils.isEmpty(resultAddress)) {
                    mDestAddressStr = resultAddress;
                    mTextDestAddress.setText(mDestAddressStr);
                }
                double latitude = data.getDoubleExtra("latitude", 0);
                if (latitude != 0) {
                    mDestY = latitude;
                }
                double longitude = data.getDoubleExtra("longitude", 0);
                if (longitude != 0) {
                    mDestX = longitude;
                }
                requestEvaluatePrice();
            } else if (requestCode == 1002) {
                mChoosedCouponTitle = data.getStringExtra("PARAM_COUPON_TITLE");
                mChoosedCouponId = data.getLongExtra("PARAM_COUPON_ID", -1);
                if (!TextUtils.isEmpty(mChoosedCouponTitle)) {
                    mTextChooseCoupon.setText(mChoosedCouponTitle);
                    mImageRemoveCoupon.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 1003) {
                long driverId = data.getLongExtra(PARAM_DRIVER_ID, -1);
                for (NationalDriverModel nationalDriverModel : mRandomDriverList) {
                    if (driverId == nationalDriverModel.getDriverId()) {
                        mTextAppointDriver.setText(nationalDriverModel.getNickname());
                        mChoosedDriverId = driverId;
                        mTextAppointDriver.setVisibility(View.VISIBLE);
                        mLayoutFilterDriver.setVisibility(View.GONE);
                    }
                }

            }
        }
    }


    @SuppressLint("SimpleDateFormat")
    public void showNewStartTimPicker(View showAtView) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        View contentView = mLayoutInflater.inflate(
                R.layout.layout_time_picker, null);
        TextView textConfirm = (TextView) contentView
                .findViewById(R.id.text_confirm);
        ScreenInfo screenInfo = new ScreenInfo(this);
        mStartWheelMain = new NationalWheelMain(contentView, 1);
        mStartWheelMain.screenheight = screenInfo.getHeight();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        String dateFormatString = "yyyy-MM-dd HH:mm";
        Calendar calendar = Calendar.getInstance();
        // The wheel starts at the previously booked time if that text parses as "yyyy-MM-dd
        // HH:mm", otherwise at the current time.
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

        textConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm");
                try {
                    Date dteStart = dateFormat.parse(mStartWheelMain.getTime());
                    // A time at or before now shows a warning and returns before the popup is
                    // dismissed, so the user can pick again.
                    if (dteStart.getTime() <= new Date().getTime()) {
                        showTips("预约时间不能早于当前时间");
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Stores the chosen text for the order and the estimate, and shows it.
                mBookStartTime = mStartWheelMain.getTime();
                mTextStartTime.setText(mStartWheelMain.getTime());
                requestEvaluatePrice();
                dismissPopUpWindow();
            }
        });

        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // 设置允许在外点击消失
        contentView.setFocusableInTouchMode(true);
        // 设置背景
        ColorDrawable dw = new ColorDrawable(0);
        // A transparent background is set together with focusable mode so that a tap outside the
        // popup can close it, as the existing comments state.
        mPopupWindow.setBackgroundDrawable(dw);
        // Whichever way the popup closes, onDismiss calls updateWindowAttr(1f), undoing the 0.3f
        // value applied right after it is shown.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateWindowAttr(1f);
            }
        });
        // 设置动画
        mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
        mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
        updateWindowAttr(0.3f);
    }

    /**
     * 弹出选择性别弹框
     */
    private void showChooseSex(View showAtView) {
        // Hides the keyboard from the name field first so it does not cover the popup at the
        // bottom.
        UIUtils.hideSoftKeyboard(mEditUserName, this);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        View contentView = mLayoutInflater.inflate(R.layout.layout_driverstar_type, null);
        TextView textSexFemale = (TextView) contentView.findViewById(R.id.text_sex_female);
        TextView textSexMale = (TextView) contentView.findViewById(R.id.text_sex_male);
        TextView textSexAll = (TextView) contentView.findViewById(R.id.text_sex_all);
        // Reuses the driver-type layout, so its "all" entry is relabelled 取消 and only closes the
        // popup.
        textSexAll.setText("取消");

        textSexFemale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 for female and 1 for male are the values RequestParamsUpMember receives in
                // doConfirmFill.
                mChoosedSex = 0;
                mTextUserSex.setText("女");
                dismissPopUpWindow();
            }
        });

        textSexMale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mChoosedSex = 1;
                mTextUserSex.setText("男");
                dismissPopUpWindow();
            }
        });
        textSexAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopUpWindow();
            }
        });

        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        ColorDrawable dw = new ColorDrawable(0);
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
     * 请求随机司机
     */
    private void requestRandomDrivers() {
        Map<String, String> param = new HashMap<>();
        param.put("API_METHOD", "/leshifu/api/service");
        param.put("API_PROCESS", null);

        RequestModel<RequestParamsRandomDrivers> model = getBasicRequestModel();
        model.setMethod("downDriverRandom");

        RequestParamsRandomDrivers params = new RequestParamsRandomDrivers();
        params.setType("3");//对应车主类型，传3对应全民司机
        params.setGender(mChoosedGender);//选中的司机性别（1）限制女司机 （0）限制司机男
        // Four drivers match the four avatar slots in mPhotoArray.
        params.setRandRows(4);//随机个数为4;
        model.setParams(params);
        param.put("data",
                requestModelToJson(model));
        CommonRequest<List<NationalDriverModel>> request = new CommonRequest<List<NationalDriverModel>>(param,
                new TypeToken<Feed<List<NationalDriverModel>>>() {
                }.getType(),
                new Listener<Feed<List<NationalDriverModel>>>() {

                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onResponse(Feed<List<NationalDriverModel>> response) {
                        if (response.success()) {
                            mRandomDriverList = response.data;
                            setUpRandomDrivers();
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
     * 设置随机司机
     */
    private void setUpRandomDrivers() {
        // Loads each driver's photo into the slot with the same index. Slots past the end of the
        // list, and entries with no photo, keep whatever image they already had.
        if (mRandomDriverList != null) {
            for (int i = 0; i < mRandomDriverList.size(); i++) {
                NationalDriverModel model = mRandomDriverList.get(i);
                if (model != null) {
                    if (!TextUtils.isEmpty(model.getPhoto())) {
                        CommonDataLoader.getInstance(this).startImageLoader(mPhotoArray[i],
                                false, 0, model.getPhoto());
                    }
                }
            }
        }
    }

    /**
     * 填写个人信息
     */
    private void doConfirmFill() {
        // Checks the name first, then the sex, and sends upMember only when both are set.
        String userName = mEditUserName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showTips("姓名不能为空!");
        } else if (mChoosedSex == -1) {
            showTips("请选择性别!");
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("API_METHOD", "/leshifu/api/service");
            param.put("API_PROCESS", null);

            RequestModel<RequestParamsUpMember> model = getBasicRequestModel();
            model.setMethod("upMember");

            RequestParamsUpMember params = new RequestParamsUpMember(userName, mChoosedSex);//0）女，1）男
            model.setParams(params);
            param.put("data",
                    requestModelToJson(model));
            CommonRequest<Object> request = new CommonRequest<Object>(param,
                    new TypeToken<Feed<Object>>() {
                    }.getType(),
                    new Listener<Feed<Object>>() {

                        @SuppressWarnings("rawtypes")
                        @Override
                        public void onResponse(Feed<Object> response) {
                            // On success the cached profile is refreshed and the panel hidden; on
                            // failure the panel stays visible so the user can retry.
                            if (response.success()) {
                                showTips("提交成功!");
                                requestUserInfo();
                                mLayoutFillInfo.setVisibility(View.GONE);
                            } else {
                                showTips(response.msg);
                                mLayoutFillInfo.setVisibility(View.VISIBLE);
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
     * 获取用户信息
     */
    private void requestUserInfo() {
        // Without a network this only shows the error dialog and sends no request.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            showNetWorkErrorDialog();
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("API_METHOD",
                    "/leshifu/api/customer/downCustomerInfo");
            param.put("API_PROCESS", null);
            CommonRequest<UserInfoModel> request = new CommonRequest<UserInfoModel>(
                    param,
                    new TypeToken<Feed<UserInfoModel>>() {
                    }.getType(),
                    new Listener<Feed<UserInfoModel>>() {

                        @SuppressWarnings("rawtypes")
                        @Override
                        public void onResponse(Feed<UserInfoModel> response) {
                            // Successful data replaces both the field and the CACHE_KEY_USERINFO
                            // cache entry that initData reads. A response the server marks as
                            // failed opens RegisterActivity instead.
                            if (response.success()) {
                                if (response.data != null) {
                                    mUserInfoModel = response.data;
                                    MyApplication.getDataCache().put(
                                            "CACHE_KEY_USERINFO",
                                            mUserInfoModel);
                                } else {
                                    showTips(response.msg);
                                }
                            } else {
                                Intent intent = new Intent(
                                        GetNationalDriver.this,
                                        RegisterActivity.class);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onErrorResponse(
                                VolleyError error) {
                            showTips(error.getMessage());
                        }

                        @Override
                        public void onStart() {

                        }
                    });
            CommonDataLoader.getInstance(getApplicationContext()).request(
                    request);
        }
    }

    /**
     * 开始倒计时
     */
    class MyCountDownTimer extends CountDownTimer {

        private long orderId;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, long orderId) {
            super(millisInFuture, countDownInterval);
            this.orderId = orderId;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time; for example, 9400 ms left shows "9S".
            mTextRemainSeconds.setText(millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {
            // When the countdown runs out without a cancel, the order detail screen opens, and
            // jumpToDriveDetail also finishes this activity.
            jumpToDriveDetail(orderId);
            cancel();
        }
    }

    /**
     * 下单后，倒数10秒
     */
    private void showCancelOrder(long orderId) {
        // Disables submit so no second order can be placed while the countdown is shown;
        // cancelOrder enables it again.
        mBtnConfirmSubmit.setEnabled(false);
        mLayoutCountDown.setVisibility(View.VISIBLE);
        // Ten seconds with one-second ticks, tied to the id of the order just created.
        mCountDownTimer = new MyCountDownTimer(10 * 1000, 1000, orderId);
        mCountDownTimer.start();
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // The order placed before the countdown is cancelled on the server; the timer is stopped
        // and the form restored only once that succeeds.
        Map<String, String> param = new HashMap<>();
        param.put("API_METHOD", "/leshifu/api/customer/upCancelOrder");
        param.put("API_PROCESS", null);
        // The order id is read from the running timer, which showCancelOrder created for the last
        // submitted order.
        param.put("orderId", String.valueOf(mCountDownTimer.orderId));
        CommonRequest<Object> request = new CommonRequest<Object>(param,
                new TypeToken<Feed<Object>>() {
                }.getType(),
                new Listener<Feed<Object>>() {
                    @Override
                    public void onResponse(Feed<Object> response) {
                        if (response.success()) {
                            // Restores the form: submit becomes usable again, the countdown hides
                            // and the timer is released, so onFinish never navigates.
                            mBtnConfirmSubmit.setEnabled(true);
                            mLayoutCountDown.setVisibility(View.GONE);
                            if (mCountDownTimer != null) {
                                mCountDownTimer.cancel();
                                mCountDownTimer = null;
                            }
                        } else {
                            // If the server refuses the cancel, the timer keeps running and the
                            // countdown can still reach the order detail screen.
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
     * 跳转到订单详情页
     */
    private void jumpToDriveDetail(long orderId) {
        // FLAG_ACTIVITY_CLEAR_TOP and finish together leave the order detail screen in place of
        // this one.
        mLayoutCountDown.setVisibility(View.GONE);
        Intent intent = new Intent(this,
                ActivityNationalOrderDetail.class);
        intent.putExtra("PARAM_ORDER_ID", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 预估接口
     */
    private void requestEvaluatePrice() {
        Log.i("devTag","requestEvaluatePrice(), mStartX:"+ mStartX+",mStartY"+mStartY+",mDestX:"+ mDestX+",mDestY:"+ mDestY);

        // Coordinates below 1 count as not chosen, since unset fields are 0. No request is sent
        // until both pickup and destination have coordinates.
        if (mStartX < 1 || mStartY < 1 || mDestX < 1 || mDestY < 1) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("API_METHOD", "/leshifu/api/service");
        param.put("API_PROCESS", null);

        RequestModel<RequestParamsStarEvaluate> model = getBasicRequestModel();
        model.setMethod("upCheckOrder");

        RequestParamsStarEvaluate params = new RequestParamsStarEvaluate();
        params.setSrcX(String.valueOf(mStartX));
        params.setSrcY(String.valueOf(mStartY));
        params.setDstX(String.valueOf(mDestX));
        params.setDstY(String.valueOf(mDestY));

        // The LatLng constructor takes latitude first, so the Y fields come before the X fields.
        LatLng userLatLng = new LatLng(mStartY, mStartX);
        LatLng destLatLng = new LatLng(mDestY, mDestX);

        // The straight-line distance is sent as whole metres; for example, 12345.7 becomes mileage
        // "12345".
        double destdistance = DistanceUtil.getDistance(userLatLng, destLatLng);

        mLayoutTotalDistance.setVisibility(View.VISIBLE);

        // The displayed distance comes from CommonUtils for the same two points, independent of
        // the mileage value sent.
        mTextTotalDistance.setText("总路程约：" + CommonUtils.getLinearDistanceStr(userLatLng, destLatLng));

        params.setMileage(String.valueOf((int) destdistance));
        params.setWorkType(String.valueOf(6));
        params.setOrderType(String.valueOf(1));
        params.setPayType(String.valueOf(1));

        // The booked "yyyy-MM-dd HH:mm" text is reformatted with a seconds field of 00. Without a
        // booked time, startDateStr is left unset.
        if (!TextUtils.isEmpty(mBookStartTime)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat dateFormatAll = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date dteStart = dateFormat.parse(mBookStartTime);
                params.setStartDateStr(dateFormatAll.format(dteStart));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        model.setParams(params);
        param.put("data",
                requestModelToJson(model));
        CommonRequest<PreOrderModel> request = new CommonRequest<PreOrderModel>(param,
                new TypeToken<Feed<PreOrderModel>>() {
                }.getType(),
                new Listener<Feed<PreOrderModel>>() {
                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onResponse(Feed<PreOrderModel> response) {
                        if (response.success()) {
                            if (response.data != null) {
                                mPreOrderModel = response.data;
                                if (mPreOrderModel != null) {
                                    // The server amount becomes mOrderPrice, and updateTotalPrice
                                    // redraws the total with the current fee.
                                    mOrderPrice = mPreOrderModel.getAmount();
                                    updateTotalPrice();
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
     * 提交订单
     */
    private void requestSubmit() {
        // Validates in this order: destination, phone number, then the device location. The first
        // failure shows a tip and stops.
        if (TextUtils.isEmpty(mDestAddressStr)) {
            showTips("请选择目的地");
            return;
        }
        String phoneNumber = mEditPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            showTips("请输入手机号码");
            return;
        }

        // This checks the cached device location, not the pickup coordinates that are sent as srcX
        // and srcY.
        if (myLoctionLatLng == null
                || myLoctionLatLng.longitude <= 0
                || myLoctionLatLng.latitude <= 0) {
            showTips("定位失败，请允许获取定位！");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("API_METHOD", "/leshifu/api/service");
        param.put("API_PROCESS", null);

        RequestModel<RequestParamsStarUpOrder> model = getBasicRequestModel();
        model.setMethod("upOrder");

        RequestParamsStarUpOrder params = new RequestParamsStarUpOrder();
        params.setAddress(mStartAddressStr);
        params.setDestination(mDestAddressStr);
        params.setSrcX(String.valueOf(mStartX));
        params.setSrcY(String.valueOf(mStartY));

        params.setDstX(String.valueOf(mDestX));
        params.setDstY(String.valueOf(mDestY));
        params.setPlusFee(mPlusFee);

        params.setWorkType(6);
        params.setOrderType(1);
        params.setPayType(1);
        if (mChoosedCouponId != -1) {
            params.setCouponId(mChoosedCouponId);
        }
        // Sends the picker's raw "yyyy-MM-dd HH:mm" text, which is null when no time was chosen.
        params.setStartDateStr(mBookStartTime);
        params.setDriverCount(1);
        params.setDriverId(mChoosedDriverId);
        params.setMobile(phoneNumber);
        // Prepay is the estimate plus the add-on fee, for example 58 + 20 = 78, and is sent only
        // after an estimate has arrived.
        if (mPreOrderModel != null) {
            params.setPrepay(mOrderPrice + mPlusFee);
        }
        model.setParams(params);
        param.put("data",
                requestModelToJson(model));
        CommonRequest<StarOrderModel> request = new CommonRequest<StarOrderModel>(param,
                new TypeToken<Feed<StarOrderModel>>() {
                }.getType(),
                new Listener<Feed<StarOrderModel>>() {
                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onResponse(Feed<StarOrderModel> response) {
                        // The progress dialog closes and the button re-enables before the result
                        // is checked; on success showCancelOrder disables the button again for the
                        // countdown.
                        dismissProgressDialog();
                        mBtnConfirmSubmit.setEnabled(true);
                        if (response.success()) {
                            if (response.data != null) {
                                StarOrderModel model = response.data;
                                if (model != null) {
                                    showCancelOrder(model.getOrderId());
                                }
                            }
                        } else {
                            showTips(response.msg);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the button is re-enabled so the user can submit
                        // again.
                        mBtnConfirmSubmit.setEnabled(true);
                        showTips(error.getMessage());
                        dismissProgressDialog();
                    }

                    @Override
                    public void onStart() {
                        // Disabling submit while the request is in flight blocks a double tap from
                        // sending two orders.
                        showProgressDialog("处理中...");
                        mBtnConfirmSubmit.setEnabled(false);
                    }
                });
        CommonDataLoader.getInstance(getApplicationContext()).request(request);
    }



}
