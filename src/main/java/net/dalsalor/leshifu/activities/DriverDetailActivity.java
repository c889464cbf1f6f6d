/*
 * Shows one driver's profile and their evaluations in a pull-to-refresh list, and lets the user go
 * on to confirm an order with that driver. onCreate builds the views, attaches listeners, reads
 * the cached user info and the driver id from the intent, and then requests the driver details. A
 * successful details response, or a network error, then triggers the comment-list request, so the
 * two requests run in that order on every load, retry or refresh. The profile widgets live in a
 * list header filled from the details response. The confirm layout passes cached location,
 * address, user and driver data to the order confirmation screen.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.adapters.DriverDetailListAdapter;
import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.DriverDetailModel;
import net.dalsalor.leshifu.entity.EvaluationModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.CommonUtils;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonLoadView;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.DriverLevelIndicator;
import net.dalsalor.leshifu.widget.PullToRefreshListView;

/**
 * <p>
 * ClassName: DriverDetailActivity
 * </p>
 * <p/>
 * <p>
 * Description: 司机详情
 * <p/>
 * </p>
 */
public class DriverDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the driver id; initData reads it as a long, defaulting to -1 when it is
     * absent.
     */
    public final static String PARAM_DRIVER_ID = "PARAM_DRIVER_ID";
    private CommonTitleBar mTitleBar;
    private LinearLayout mLayoutConfirm;
    private ImageView mImageDriverPhoto;
    private RelativeLayout mLayoutSlogan;
    private TextView mTextSlogan;
    private TextView mTextName;
    private TextView mTextDriverNumber;
    private TextView mTextInstandCount;
    private TextView mTextDistance;
    private TextView mTextDriverAge;
    private TextView mTextEmpty;
    private PullToRefreshListView mListView;
    private CommonLoadView mCommonLoadView;
    private LayoutInflater mInflater = null;
    private View mHeaderView;
    /**
     * Reassigned by updateDriverInfo and by the comment response; its emptiness decides whether
     * mTextEmpty is shown.
     */
    private List<EvaluationModel> mDataList = null;
    private DriverDetailListAdapter mListAdapter;
    private DriverDetailModel mDriverDetailModel;
    /**
     * Stays -1 when the intent has no driver id, and requestInfo then sends no request.
     */
    private long mParamDriverId;
    private UserInfoModel mUserInfoModel;
    private DriverLevelIndicator mHeaderLevelIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_detail);
        mInflater = LayoutInflater.from(this);
        setUpViews();
        setUpListeners();
        initData();
    }

    private void setUpViews() {
        mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        setTitleBar();
        // 下单确认
        mLayoutConfirm = (LinearLayout) findViewById(R.id.layout_order_confirm);
        // 评价列表
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        // Only pull-down refresh is enabled, because the comments arrive in one response with no
        // paging.
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(true);
        mListView.setAutoLoadMore(false);
        mListView.setMoveToFirstItemAfterRefresh(true);
        mListView.setDoRefreshOnUIChanged(false);
        // 加载页面
        mCommonLoadView = (CommonLoadView) findViewById(R.id.loading_layout);
        // add header view
        mHeaderView = mInflater.inflate(R.layout.activity_driver_detail_header, null);
        mImageDriverPhoto = (ImageView) mHeaderView.findViewById(R.id.image_driver_photo);
        // slogan
        mLayoutSlogan = (RelativeLayout) mHeaderView.findViewById(R.id.layout_slogan);
        mTextSlogan = (TextView) mHeaderView.findViewById(R.id.text_slogan);
        // 司机姓名
        mTextName = (TextView) mHeaderView.findViewById(R.id.text_driver_name);
        // 司机编号
        mTextDriverNumber = (TextView) mHeaderView.findViewById(R.id.text_driver_number);
        // 代驾次数
        mTextInstandCount = (TextView) mHeaderView.findViewById(R.id.text_instand_count);
        mTextDistance = (TextView) mHeaderView.findViewById(R.id.text_driver_distance);
        // 司机年龄
        mTextDriverAge = (TextView) mHeaderView.findViewById(R.id.text_driver_age);
        // 暂时没有这位司机的评论
        mTextEmpty = (TextView) mHeaderView.findViewById(R.id.text_empty);
        mHeaderLevelIndicator = (DriverLevelIndicator)mHeaderView.findViewById(R.id.driver_header_level_indicator);

        // Added here, before requestDriverInfo sets the first adapter.
        mListView.addHeaderView(mHeaderView);
    }

    /**
     * 标题栏
     */
    private void setTitleBar() {
        // Only the title text and the left button stay in use; the right-side controls are hidden.
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setRightProgressVisible(View.GONE);
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setTitle("司机详情");
    }

    private void setUpListeners() {
        mTitleBar.setTitleBarListener(titleBarListener);
        mLayoutConfirm.setOnClickListener(this);
        // The load view's retry action goes through requestInfo, so it also skips the request when
        // there is no driver id.
        mCommonLoadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

            @Override
            public void commonLoad() {
                requestInfo();
            }
        });
        // 下拉刷新
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // When offline, the refresh is ended with false so the list leaves its refreshing
                // state without any request.
                if (!NetWorkUtil.isNetworkAvailable(DriverDetailActivity.this)) {
                    showNetWorkErrorDialog();
                    mListView.onRefreshComplete(false);
                } else {
                    requestInfo();
                }
            }
        });
    }

    private void initData() {
        getMyApplication().getDataCache();
        // May be null; confirmOrder checks it before reading the account or balance.
        mUserInfoModel =  (UserInfoModel) DataCache.get("CACHE_KEY_USERINFO");
        mParamDriverId = getIntent().getLongExtra(PARAM_DRIVER_ID, -1);
        requestInfo();
    }

    /**
     * Single entry point for the initial load, retry and pull-to-refresh.
     */
    private void requestInfo() {
        if(mParamDriverId != -1) {
            requestDriverInfo(mParamDriverId);
        }
    }

    /**
     * 获取司机详情
     */
    private void requestDriverInfo(long driverId) {
        // When offline, only the load view's failure state is set; the comment list is not
        // requested.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            showNetWorkErrorDialog();
            mCommonLoadView.onFail();
        } else {
            // A fresh adapter with no data clears any evaluations shown from an earlier load
            // before the response arrives.
            mListAdapter = new DriverDetailListAdapter(this, null);
            mListView.setAdapter(mListAdapter);
            Map<String, String> param = new HashMap<String, String>();
            param.put("API_METHOD", "/leshifu/api/customer/downDriverInfo");
            // HashMap accepts null values, so this key is sent with a null value.
            param.put("API_PROCESS", null);
            param.put("driverId", String.valueOf(driverId));
            // The anonymous TypeToken subclass keeps the full generic type
            // Feed<DriverDetailModel>, so the nested data can be deserialized into the model.
            Type clazz = new TypeToken<Feed<DriverDetailModel>>() {}.getType();
            CommonRequest<DriverDetailModel> request = new CommonRequest<DriverDetailModel>(param, clazz, new Response.Listener<Feed<DriverDetailModel>>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onResponse(Feed<DriverDetailModel> response) {
                    // A server-side failure ends the chain here: the comment list is not requested
                    // and the refresh is ended as failed.
                    if (!response.success()) {
                        showTips(response.msg);
                        mCommonLoadView.onFail();
                        mListView.onRefreshComplete(false);
                    } else {
                        mCommonLoadView.onSuccess();
                        // The confirm layout becomes visible only after a successful details
                        // response.
                        mLayoutConfirm.setVisibility(View.VISIBLE);
                        if(response.data != null) {
                            mDriverDetailModel = response.data;
                            getMyApplication().getDataCache();
                            LatLng myLocationLatLng = (LatLng) DataCache.get("RECEIVED_LOCATION");
                            // Distance is set only when a cached location and both driver
                            // coordinates exist. Y is passed as latitude and X as longitude,
                            // matching LatLng(latitude, longitude). Otherwise the distance string
                            // keeps the value from the response.
                            if(myLocationLatLng != null && !TextUtils.isEmpty(mDriverDetailModel.getY()) && !TextUtils.isEmpty(mDriverDetailModel.getX())) {
                                LatLng driverLoctionLatLng = new LatLng(Double.valueOf(mDriverDetailModel.getY()) , Double.valueOf(mDriverDetailModel.getX()));
                                mDriverDetailModel.setDistance(CommonUtils.getLinearDistance(driverLoctionLatLng, myLocationLatLng));
                                mDriverDetailModel.setDistanceStr(CommonUtils.getLinearDistanceStr(driverLoctionLatLng, myLocationLatLng));
                            }
                            // Fills the header and shows the evaluation list embedded in the
                            // details; the comment request below replaces that list.
                            updateDriverInfo();
                        }
                        // Uses the field instead of the driverId argument; both hold the same
                        // value because requestInfo passes the field.
                        requestCommentList(mParamDriverId);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    showTips(error.getMessage());
                    mCommonLoadView.onFail();
                    // After a transport error the comments are still requested, so the list can
                    // load even when the profile fails.
                    requestCommentList(mParamDriverId);
                }
            });
            CommonDataLoader.getInstance(getApplicationContext()).request(request);
        }
    }

    /**
     * 评价列表
     */
    private void requestCommentList(long driverId) {
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            showNetWorkErrorDialog();
        } else {
            // Reset to an empty list so that a response with null data still leads to the empty
            // message below.
            mDataList = new ArrayList<EvaluationModel>();
            // Replacing the adapter drops the list set by updateDriverInfo until this response
            // arrives.
            mListAdapter = new DriverDetailListAdapter(this, null);
            mListView.setAdapter(mListAdapter);
            Map<String, String> param = new HashMap<String, String>();
            param.put("API_METHOD", "/leshifu/api/customer/downCommentList");
            param.put("API_PROCESS", null);
            param.put("driverId", String.valueOf(driverId));
            Type clazz = new TypeToken<Feed<List<EvaluationModel>>>() {}.getType();
            CommonRequest<List<EvaluationModel>> request = new CommonRequest<List<EvaluationModel>>(param, clazz, new Response.Listener<Feed<List<EvaluationModel>>>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(Feed<List<EvaluationModel>> response) {
                    if (response.success()) {
                        if(response.data !=  null) {
                            mDataList = response.data;
                            mListAdapter.update(mDataList);
                        }
                       // The final visibility of the empty message is decided here. For example,
                       // null data leaves the empty list from above in place, so the message
                       // shows.
                       if(mDataList != null && !mDataList.isEmpty()) {
                           mTextEmpty.setVisibility(View.GONE);
                       } else {
                           mTextEmpty.setVisibility(View.VISIBLE);
                       }
                        mListView.onRefreshComplete(true);
                        mCommonLoadView.onSuccess();
                    } else {
                        showTips(response.msg);
                        mListView.onRefreshComplete(false);
                        mCommonLoadView.onFail();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    showTips(error.getMessage());
                    // A transport error still ends the refresh with true, unlike a server-reported
                    // failure, which passes false.
                    mListView.onRefreshComplete(true);
                    mCommonLoadView.onFail();
                }
            });
            CommonDataLoader.getInstance(getApplicationContext()).request(request);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * No message codes are handled; every message goes straight to the default Handler behaviour.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The confirm layout is registered with this listener in setUpListeners; the title bar's left
     * button uses titleBarListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.layout_order_confirm:
                confirmOrder();
                break;
            default:
                break;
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

    /**
     * 更新司机信息
     */
    private void updateDriverInfo() {
        // Called only after mDriverDetailModel is set from a non-null response.
        if (mDriverDetailModel != null) {
            if (!TextUtils.isEmpty(mDriverDetailModel.getPhoto())) {
                CommonDataLoader.getInstance(this).startImageLoader(mImageDriverPhoto, false, 0,
                        mDriverDetailModel.getPhoto());
            } else {
                mImageDriverPhoto.setImageResource(R.drawable.image_default_driver_photo);
                // Padding is cleared so the default image fills the view.
                mImageDriverPhoto.setPadding(0, 0, 0, 0);
            }
            // The slogan text is still set below even when empty; only its container is hidden.
            if (TextUtils.isEmpty(mDriverDetailModel.getSlogan())) {
                mLayoutSlogan.setVisibility(View.GONE);
            }
            mTextSlogan.setText(mDriverDetailModel.getSlogan());
            mTextName.setText(mDriverDetailModel.getName());
            mTextDriverNumber.setText(mDriverDetailModel.getAccount());
            // A null or non-numeric star level counts as level 0.
            int driverLevel = CommonUtils.toInteger(mDriverDetailModel.getStarLevel(), 0);
            mHeaderLevelIndicator.setLevelNumber(driverLevel);
            // Appends the unit to the count; for example, 12 becomes "12次".
            mTextInstandCount.setText(new StringBuilder().append(mDriverDetailModel.getInsteadCount()).append("次").toString());
            // Null unless a distance came with the response or was computed from the cached
            // location.
            mTextDistance.setText(mDriverDetailModel.getDistanceStr());
            // For example, a driver age of 5 becomes "5年".
            mTextDriverAge.setText(new StringBuilder().append(mDriverDetailModel.getDriverAge()).append("年").toString());
            mDataList = mDriverDetailModel.getEvaluationList();
            mListAdapter.update(mDataList);
            // Only ever sets the message visible here; the later comment response can hide it
            // again.
            if(mDataList == null || mDataList.isEmpty()) {
                mTextEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    private void confirmOrder() {
        // Builds the order request for a single driver with order type "0".
        Intent intent = new Intent(this, ActivityConfirmOrder.class);
        intent.putExtra("PARAM_ORDER_TYPE","0");
        intent.putExtra("PARAM_DRIVER_COUNT",1);
        if(mUserInfoModel != null) {
            intent.putExtra("PARAM_DISPLAY_PHONE_NUMBER",mUserInfoModel.getAccount());
            intent.putExtra("PARAM_PHONE_NUMBER",mUserInfoModel.getAccount());
        }
        // A balance of exactly 0.0 sets pay type 2; otherwise no pay type extra is added.
        if(mUserInfoModel != null && mUserInfoModel.getMoney() == 0.0) {
            intent.putExtra("PARAM_PAY_TYPE",2);
        }
        getMyApplication().getDataCache();
        String address = (String) DataCache.get("RECEIVED_ADDRESS");
        intent.putExtra("PARAM_START_ADDRESS",address);
        getMyApplication().getDataCache();
        LatLng myLoctionLatLng = (LatLng)DataCache.get("RECEIVED_LOCATION");
        // A latitude or longitude of exactly 0 counts as no location fix. The screen then stays
        // open and shows a tip instead of starting the order.
        if(myLoctionLatLng != null && myLoctionLatLng.longitude != 0 && myLoctionLatLng.latitude != 0) {
            intent.putExtra("PARAM_SRC_X",myLoctionLatLng.longitude);
            intent.putExtra("PARAM_SRC_Y",myLoctionLatLng.latitude);
            if(mDriverDetailModel != null) {
                intent.putExtra("PARAM_DRIVER_ID",mDriverDetailModel.getDriverId());
                intent.putExtra("PARAM_DRIVER_LEVEL",mDriverDetailModel.getStarLevel());
                // The level is parsed the same way as in the header, with 0 as the default.
                intent.putExtra("PARAM_DRIVER_LEVEL_DESC", getServiceLevel(CommonUtils.toInteger(mDriverDetailModel.getStarLevel(), 0)));
                intent.putExtra("PARAM_SERVICE",getFormatServiceContent(mDriverDetailModel.getServiceContent()));
            }
            startActivity(intent);
            // The activity finishes after starting the confirmation screen, so going back does not
            // return to this profile.
            finish();
        } else {
            showTips("获取地理位置失败，请运行或者开启定位服务");
        }
    }

    /**
     * Returns the text after the first full-width colon, for example "服务内容：代驾" gives "代驾". Null,
     * empty text, a missing colon or a colon at index 0 return the input unchanged.
     */
    private String getFormatServiceContent(String serviceContent) {

        String result = serviceContent;
        if(!TextUtils.isEmpty(serviceContent)) {
            int index = serviceContent.indexOf("：");
            if(index > 0) {
                result = serviceContent.substring(index + 1);
            }
        }
        return result;
    }
}
