/*
 * Shows a driver's on/off work status and the orders currently offered to that driver. The
 * persisted "HAS_DRIVER_START_WORK" flag controls the screen. Each onResume reads it and, when
 * set, starts the socket service and location updates and fetches the list. The start and stop
 * requests change the flag only after the server replies with code 1. requestInfo reads the cached
 * location, fetches one page of orders, drops ids this device rejected, and fills in distances
 * before handing the shared list to the adapter. Accept and reject callbacks from the adapter
 * compare the order's driver id with the logged-in driver's id, pick a request type from that,
 * call the server and then refetch.
 */
package net.dalsalor.leshifu.activities.driveclient;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.adapters.ArriveOrderListAdapter;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.ArriveOrderModel;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.location.UtilsLocaion;
import net.dalsalor.leshifu.service.SocketService;
import net.dalsalor.leshifu.util.CommonUtils;
import net.dalsalor.leshifu.util.DateUtil;
import net.dalsalor.leshifu.util.HttpUtil;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.PreferenceUtil;
import net.dalsalor.leshifu.widget.CommonLoadView;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.PullToRefreshListView;

import org.json.JSONObject;

/**
 * Implements the adapter's OnOrderOperation so that the accept, reject and comment actions on list
 * rows come back into this activity.
 */
public class ActivityArriveOrders extends BaseActivity implements View.OnClickListener, ArriveOrderListAdapter.OnOrderOperation {

    private CommonTitleBar mTitleBar;
    private ImageView mImageStartWork;
    private ImageView mImageStopWork;
    private TextView mTextMyWallet;
    private TextView mTextArriveOrder;
    private TextView mTextHistoryOrder;
    private PullToRefreshListView mListView;
    private CommonLoadView mCommonLoadView;

    /**
     * The one backing list passed to every adapter built in initData; requestInfo and the
     * stop-work success path clear and refill this same instance, then call update with it.
     */
    private List<ArriveOrderModel> mDataList = new ArrayList<>();
    private ArriveOrderListAdapter mListAdapter;
    /**
     * Re-read from the application cache on each resume; while it is null no adapter is built, so
     * no row callbacks can arrive and no list is fetched.
     */
    private UserInfoModel mUserInfoModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrive_orders);

        setUpViews();
        setUpListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs initData on every resume, so coming back from settings, wallet or order detail
        // re-reads the user and the work flag and refetches the orders.
        initData();
    }

    private void setUpViews(){
        mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        setTitleBar();
        mImageStartWork = (ImageView) findViewById(R.id.image_do_start_work);
        mImageStopWork = (ImageView) findViewById(R.id.image_do_stop_work);
        mTextMyWallet = (TextView) findViewById(R.id.text_my_wallet);
        mTextArriveOrder = (TextView) findViewById(R.id.text_arrive_order);
        mTextHistoryOrder = (TextView) findViewById(R.id.text_history_order);

        mListView = (PullToRefreshListView) findViewById(R.id.order_list_view);
        // Only pull-to-refresh is enabled; load-more stays off because requestInfo only asks for
        // page 1.
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(true);
        mListView.setAutoLoadMore(false);
        mListView.setMoveToFirstItemAfterRefresh(true);
        mListView.setDoRefreshOnUIChanged(false);

        mCommonLoadView = (CommonLoadView)findViewById(R.id.loading_layout);
    }

    private void setTitleBar(){
        mTitleBar.setRightBtnVisible(View.VISIBLE);
        mTitleBar.setRightProgressVisible(View.GONE);
        mTitleBar.setRightBtnImageRes(R.drawable.icon_national_driver_setting);
        mTitleBar.setTitle("全民司机代驾");
    }

    private void setUpListeners(){
        mTitleBar.setTitleBarListener(titleBarListener);

        mImageStartWork.setOnClickListener(this);
        mImageStopWork.setOnClickListener(this);
        mTextMyWallet.setOnClickListener(this);
        mTextArriveOrder.setOnClickListener(this);
        mTextHistoryOrder.setOnClickListener(this);

        // Retry from the loading view refetches only while the driver is working; otherwise the
        // tap does nothing and the not-started state remains.
        mCommonLoadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                boolean hasStartWork = PreferenceUtil.getbooleanValue("HAS_DRIVER_START_WORK", false);
                if (hasStartWork) {
                    requestInfo();
                }
            }
        });

        // Same gate as the retry: a pull while not working triggers no request.
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean hasStartWork = PreferenceUtil.getbooleanValue("HAS_DRIVER_START_WORK", false);
                if (hasStartWork) {
                    requestInfo();
                }
            }
        });
    }

    /**
     * Builds a fresh adapter around mDataList, then sets the start/stop images from the stored
     * work flag. When the flag is set it also starts the socket service and location and fetches
     * the orders; when it is clear it puts the loading view into its not-started state.
     */
    private void initData(){
        // "CACHE_KEY_USERINFO" must hold a UserInfoModel, or the cast fails; a missing entry
        // leaves the screen without an adapter.
        mUserInfoModel = (UserInfoModel) getMyApplication().getDataCache().get("CACHE_KEY_USERINFO");
        if(mUserInfoModel != null){
            mListAdapter = new ArriveOrderListAdapter(this,mDataList,mUserInfoModel.getDriverId());
            mListAdapter.setmOnOrderOperation(this);
            mListView.setAdapter(mListAdapter);

            boolean hasStartWork = PreferenceUtil.getbooleanValue("HAS_DRIVER_START_WORK", false);
            if (hasStartWork) {
                mImageStartWork.setImageResource(R.drawable.image_start_work_pressed);
                mImageStopWork.setImageResource(R.drawable.image_stop_work_normal);
                SocketService.start(this);
                requestInfo();
                UtilsLocaion.getMyLocaion().startLocation();
            }else{
                mImageStartWork.setImageResource(R.drawable.image_start_work_normal);
                mImageStopWork.setImageResource(R.drawable.image_stop_work_pressed);
                mCommonLoadView.notLoadYet("未开始工作");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the start, stop, wallet and history ids are handled; text_arrive_order is
        // registered as well but has no case here.
        switch (v.getId()){
            case R.id.image_do_start_work:
                requestStartWork();
                break;
            case R.id.image_do_stop_work:
                requestStopWork();
                break;
            case R.id.text_my_wallet:
                goMyWallet();
                break;
            case R.id.text_history_order:
                goHistoryOrders();
                break;
        }
    }

    private void goMyWallet(){
        Intent intent = new Intent(this,ActivityMyWallet.class);
        startActivity(intent);
    }

    private void goHistoryOrders(){
        Intent intent = new Intent(this,ActivityDriveOrders.class);
        startActivity(intent);
    }

    /**
     * The left button closes this screen and the right (settings icon) button opens
     * DriveSettingActivity.
     */
    private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {
        @Override
        public void leftOnClick() {
            finish();
        }

        @Override
        public void rightOnClick() {
            Intent intent = new Intent(ActivityArriveOrders.this, DriveSettingActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onAcceptOrder(ArriveOrderModel order) {
        requestAcceptOrder(order);
    }

    /**
     * Type 3 means the order already carries this driver's id. For example, own id 7 and order
     * driver id 7 gives 3, and a confirmation dialog is shown first. Any other id gives 1, which
     * goes straight to requestRejectOrder and hides the order locally.
     */
    @Override
    public void onRejectOrder(ArriveOrderModel order) {
        int type;
        if (mUserInfoModel.getDriverId() == order.getDriverId()) {
            type = 3;
        } else {
            type = 1;
        }
        if(type == 3){
            confirmCancelOrder(order);
        }else{
            requestRejectOrder(order);
        }
    }

    /**
     * Intentionally empty: commenting on an order is not handled on this screen.
     */
    @Override
    public void onCommentOrder(long orderId, String grade, String content) {
    }

    /**
     * Ids of orders this driver dismissed without a server call; requestInfo skips any order whose
     * id is in here. It is held only in memory, so it empties when the activity is recreated, and
     * a repeated add only adds a duplicate entry that does not change the filter.
     */
    private List<Long> mFilterOrderList = new ArrayList<>();
    public void addFilterOrderId(long orderId){
        mFilterOrderList.add(orderId);
    }

    /**
     * Fetches the nearby orders and rebuilds mDataList. Every path ends the pull-to-refresh
     * spinner: true on code 1, false otherwise.
     */
    private void requestInfo() {
        // When offline, the network dialog is shown and the spinner is stopped as failed, without
        // touching the loading view.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            showNetWorkErrorDialog();
            mListView.onRefreshComplete(false);
        } else {
            // The location comes from the shared cache under "RECEIVED_LOCATION"; with no fix yet,
            // no request is sent and only the spinner is stopped.
            final LatLng myLoctionLatLng = (LatLng) MyApplication.getDataCache().get("RECEIVED_LOCATION");
            if(myLoctionLatLng != null){
                Map<String, Object> requestParams = new HashMap<String, Object>();
                // The page is fixed at 1 with size 20, so at most 20 orders are shown.
                final int page = 1;
                requestParams.put("workType", 6);
                requestParams.put("pageNumber", page);
                requestParams.put("pageSize", 20);
                // The server takes x as longitude and y as latitude; every request in this screen
                // uses the same order.
                requestParams.put("x", myLoctionLatLng.longitude);
                requestParams.put("y", myLoctionLatLng.latitude);

                String url = Config.getInstance(this).getHostUrl() + "/leshifu/driver/downAccessedOrderList";
                net.dalsalor.leshifu.util.HttpUtil.send_get(url, requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> prs) {
                        try {
                            String responseStr = prs.result;

                            JSONObject json = new JSONObject(responseStr);
                            int code = json.getInt("code");
                            // getString throws when "data" is missing, so such a reply goes to the
                            // catch and shows the failure state.
                            String dataJSONObject = json.getString("data");

                            if (code == 1) {
                                // An empty data string is treated as an empty list: the else
                                // branch clears the rows and shows "no data".
                                if(!TextUtils.isEmpty(dataJSONObject)){
                                    // The old rows are dropped here; an empty data string clears
                                    // them in the branch below before showing "no data".
                                    mDataList.clear();
                                    Gson gson = new Gson();
                                    List<ArriveOrderModel> dataList = gson.fromJson(dataJSONObject, new TypeToken<List<ArriveOrderModel>>() {
                                    }.getType());
                                    // Each order whose id is not in mFilterOrderList gets its
                                    // straight-line distance from the driver, as a number and as a
                                    // km string, and is appended.
                                    for(ArriveOrderModel model : dataList){
                                        if(mFilterOrderList.indexOf(model.getOrderId()) == -1){
                                            // LatLng takes latitude first, so srcY is read as the
                                            // order's latitude and srcX as its longitude.
                                            LatLng orderLatLng = new LatLng(model.getSrcY(), model.getSrcX());
                                            model.setDistance(CommonUtils.getLinearDistance(orderLatLng, myLoctionLatLng));
                                            model.setDistanceStr(CommonUtils.getLinearDistanceKmStr(orderLatLng, myLoctionLatLng));
                                            mDataList.add(model);
                                        }
                                    }
                                    mListAdapter.update(mDataList);
                                    mListView.onRefreshComplete(true);

                                    mCommonLoadView.onSuccess();
                                    // The emptiness check runs after filtering. For example, if
                                    // the server returns 3 orders and all 3 ids were dismissed
                                    // locally, the list is empty and "no data" is shown.
                                    if (mDataList.size() > 0) {
                                        mCommonLoadView.onSuccess();
                                    } else {
                                        mCommonLoadView.noData();
                                    }
                                }else{
                                    mDataList.clear();
                                    mListAdapter.update(mDataList);
                                    mListView.onRefreshComplete(true);
                                    mCommonLoadView.noData();
                                }
                            } else {
                                // A code other than 1, a parse error, or a transport failure all
                                // end the spinner as failed and show the loading view's failure
                                // state; mDataList keeps its old rows.
                                mListView.onRefreshComplete(false);
                                mCommonLoadView.onFail();
                            }
                        } catch (Exception e) {
                            mListView.onRefreshComplete(false);
                            mCommonLoadView.onFail();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mListView.onRefreshComplete(false);
                        mCommonLoadView.onFail();
                    }
                });
            }else{
                mListView.onRefreshComplete(false);
            }
        }
    }

    /**
     * The positive button sends the cancel through requestRejectOrder; because the driver ids
     * match here, that call takes its server path (type 2).
     */
    private void confirmCancelOrder(final ArriveOrderModel model){
        showDialog("提示", "确定取消该订单吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestRejectOrder(model);
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Type 2 accepts an order already assigned to this driver, and type 1 grabs an open one; the
     * failure tip text is chosen by that type. After any reply or failure the list is refetched.
     */
    private void requestAcceptOrder(final ArriveOrderModel model) {
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            showNetWorkErrorDialog();
        } else {
            int type;
            if (mUserInfoModel.getDriverId() == model.getDriverId()) {
                type = 2;
            } else {
                type = 1;
            }
            // Copied into a final local so the anonymous callback below can read it.
            final int finalType = type;

            // Uses the same cached location as requestInfo for the x/y parameters.
            final LatLng myLoctionLatLng = (LatLng) MyApplication.getDataCache().get("RECEIVED_LOCATION");
            Map<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("driverId", mUserInfoModel.getDriverId());
            requestParams.put("orderId", model.getOrderId());
            requestParams.put("type", type);
            requestParams.put("x", myLoctionLatLng.longitude);
            requestParams.put("y", myLoctionLatLng.latitude);

            String url = Config.getInstance(this).getHostUrl() + "/leshifu/driver/upAcceptOrder";
            net.dalsalor.leshifu.util.HttpUtil.send_get(url, requestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> prs) {
                    try {
                        String responseStr = prs.result;

                        JSONObject json = new JSONObject(responseStr);
                        int code = json.getInt("code");
                        // Throws when "data" is absent, so such a reply goes to the catch, which
                        // tips and reloads.
                        json.getString("data");

                        // On code 1 the order detail screen opens for this order id; the list
                        // refresh below still runs so the row reflects the new state.
                        if (code == 1) {
                            Intent intent = new Intent(ActivityArriveOrders.this, ActivityDriverClientDetail.class);
                            intent.putExtra("PARAM_ORDER_ID", model.getOrderId());
                            startActivity(intent);
                        } else {
                            showTips(finalType == 1? "抢单失败!":"接单失败!");
                        }
                        requestInfo();
                    } catch (Exception e) {
                        showTips(finalType == 1? "抢单失败!":"接单失败!");
                        requestInfo();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    showTips(finalType == 1? "抢单失败!":"接单失败!");
                    requestInfo();
                }
            });
        }
    }

    /**
     * Type 1 (the order is not this driver's) never reaches the server: the id is added to the
     * local filter and the list is refetched, so the row disappears. Type 2 sends upRejectOrder so
     * the server cancels this driver's order.
     */
    private void requestRejectOrder(final ArriveOrderModel model) {
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            showNetWorkErrorDialog();
        } else {
            int type;
            if (mUserInfoModel.getDriverId() == model.getDriverId()) {
                type = 2;
            } else {
                type = 1;
            }

            if(type == 1){
                addFilterOrderId(model.getOrderId());
                requestInfo();
            }else{
                final LatLng myLoctionLatLng = (LatLng) MyApplication.getDataCache().get("RECEIVED_LOCATION");
                Map<String, Object> requestParams = new HashMap<String, Object>();
                // The model's driver id is sent; this branch runs only when it equals the
                // logged-in driver's id.
                requestParams.put("driverId", model.getDriverId());
                requestParams.put("orderId", model.getOrderId());
                requestParams.put("type", type);
                requestParams.put("x", myLoctionLatLng.longitude);
                requestParams.put("y", myLoctionLatLng.latitude);

                String url = Config.getInstance(this).getHostUrl() + "/leshifu/driver/upRejectOrder";
                net.dalsalor.leshifu.util.HttpUtil.send_get(url, requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> prs) {
                        try {
                            String responseStr = prs.result;

                            JSONObject json = new JSONObject(responseStr);
                            int code = json.getInt("code");
                            json.getString("data");

                            // Code 1 shows a cancel-success tip and any other code a
                            // cancel-failure tip; both then refetch the list.
                            if (code == 1) {
                                showTips("取消成功");
                            } else {
                                showTips("取消失败");
                            }
                            requestInfo();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
            }
        }
    }

    /**
     * Refuses when the flag is already set. Otherwise it needs a network connection, a loaded user
     * and a usable location before sending upStartWork.
     */
    private void requestStartWork(){
        boolean hasStartWork = PreferenceUtil.getbooleanValue("HAS_DRIVER_START_WORK", false);
        if (hasStartWork) {
            showTips("您已处于工作状态!");
        }else{
            if (!NetWorkUtil.isNetworkAvailable(this)) {
                showNetWorkErrorDialog();
                // The loading view is put into its failure state as well as showing the dialog.
                mCommonLoadView.onFail();
            } else {
                // With no cached user the tap does nothing, with no tip shown.
                if(mUserInfoModel != null){
                    final LatLng myLoctionLatLng = (LatLng) MyApplication.getDataCache().get("RECEIVED_LOCATION");
                    // A fix is accepted only when both coordinates are above zero; for example, a
                    // cached (0, 0) before the first fix produces the tip asking the user to allow
                    // location.
                    if(myLoctionLatLng != null && myLoctionLatLng.longitude > 0 && myLoctionLatLng.latitude > 0) {

                        Map<String, Object> requestParams = new HashMap<String, Object>();
                        requestParams.put("driverId", mUserInfoModel.getDriverId());
                        requestParams.put("x", myLoctionLatLng.longitude);
                        requestParams.put("y", myLoctionLatLng.latitude);

                        String url = Config.getInstance(this).getHostUrl() + "/leshifu/driver/upStartWork";
                        net.dalsalor.leshifu.util.HttpUtil.send_get(url, requestParams, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> prs) {
                                try {
                                    String responseStr = prs.result;

                                    JSONObject json = new JSONObject(responseStr);
                                    int code = json.getInt("code");

                                    // Unlike the list request, "data" is optional here, so a reply
                                    // without it can still succeed.
                                    if(json.has("data")) {
                                        json.getString("data");
                                    }

                                    // On code 1 the socket service and location start, the flag is
                                    // persisted as true, and the images switch before the list is
                                    // fetched. The flag is written only after the server confirms.
                                    if (code == 1) {
                                        showTips("您已开始工作!");
                                        SocketService.start(ActivityArriveOrders.this);
                                        UtilsLocaion.getMyLocaion().startLocation();
                                        PreferenceUtil.setBooleanValue("HAS_DRIVER_START_WORK", true);
                                        mImageStartWork.setImageResource(R.drawable.image_start_work_pressed);
                                        mImageStopWork.setImageResource(R.drawable.image_stop_work_normal);
                                        requestInfo();
                                    } else {
                                        showTips("网络状况不好!");
                                    }
                                } catch (Exception e) {
                                    showTips("网络状况不好!");
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                showTips("网络状况不好!");
                            }
                        });
                    }else{
                        showTips("定位失败，请允许获取定位！");
                    }
                }
            }
        }
    }

    /**
     * The mirror of requestStartWork: it refuses when not working, and on code 1 it stops the
     * services, clears the flag and empties the list.
     */
    private void requestStopWork(){
        boolean hasStartWorks = PreferenceUtil.getbooleanValue("HAS_DRIVER_START_WORK", false);
        if (!hasStartWorks) {
            showTips("您还未开始工作!");
        }else{
            if (!NetWorkUtil.isNetworkAvailable(this)) {
                showNetWorkErrorDialog();
                mCommonLoadView.onFail();
            } else {
                if(mUserInfoModel != null) {
                    final LatLng myLoctionLatLng = (LatLng) MyApplication.getDataCache().get("RECEIVED_LOCATION");
                    // Only a null location blocks this request; unlike start, a zero coordinate is
                    // still sent.
                    if (myLoctionLatLng != null) {

                        Map<String, Object> requestParams = new HashMap<String, Object>();
                        requestParams.put("driverId", mUserInfoModel.getDriverId());
                        requestParams.put("x", myLoctionLatLng.longitude);
                        requestParams.put("y", myLoctionLatLng.latitude);

                        // workDay is the current time formatted by DateUtil; workTime is always
                        // sent as 600.
                        requestParams.put("workDay", DateUtil.unixtime2date(new Date().getTime()));
                        requestParams.put("workTime", 600);

                        String url = Config.getInstance(this).getHostUrl() + "/leshifu/driver/upEndWork";
                        net.dalsalor.leshifu.util.HttpUtil.send_get(url, requestParams, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> prs) {
                                try {
                                    String responseStr = prs.result;

                                    JSONObject json = new JSONObject(responseStr);
                                    int code = json.getInt("code");

                                    // On code 1 the socket service and location stop and the flag
                                    // is persisted as false. The shared list is then emptied
                                    // through the adapter and the screen returns to its
                                    // not-started state, the same state initData shows when the
                                    // flag is clear.
                                    if (code == 1) {
                                        showTips("您已结束工作!");
                                        SocketService.stop(ActivityArriveOrders.this);
                                        UtilsLocaion.getMyLocaion().stopLocation();
                                        PreferenceUtil.setBooleanValue("HAS_DRIVER_START_WORK", false);

                                        // Clearing the shared list and calling update removes the
                                        // rows right away, without another request.
                                        mDataList.clear();
                                        mListAdapter.update(mDataList);

                                        mImageStartWork.setImageResource(R.drawable.image_start_work_normal);
                                        mImageStopWork.setImageResource(R.drawable.image_stop_work_pressed);
                                        mCommonLoadView.notLoadYet("未开始工作");
                                    } else {
                                        showTips("网络状况不好!");
                                    }
                                } catch (Exception e) {
                                    showTips("网络状况不好!");
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                showTips("网络状况不好!");
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Only delegates to super: the socket service, location updates and the work flag are not
     * changed when the screen is destroyed; only the stop request resets them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
