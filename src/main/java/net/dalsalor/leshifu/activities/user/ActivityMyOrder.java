/*
 * Lists the user's orders in a pull-to-refresh list, filtered by a current/history toggle and by
 * one of five service tabs, and handles the cancel, delete, rating and driver-review actions that
 * list rows report back. Filter changes, retries, refreshes, successful actions and returns from a
 * review screen all go through requestInfo, which fetches page 1 of ten rows and replaces the
 * list. requestLoadMore appends the next page. mCurrentOrderType and mCurrentWorkType are shared
 * state read by both loaders and by item clicks, so they must be set before a reload starts.
 */
package net.dalsalor.leshifu.activities.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.ActivityDriveDetail;
import net.dalsalor.leshifu.activities.DriverEvaluateActivity;
import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.activities.driverstar.StarEvaluateActivity;
import net.dalsalor.leshifu.activities.national.ActivityNationalOrderDetail;
import net.dalsalor.leshifu.activities.national.NationalEvaluateActivity;
import net.dalsalor.leshifu.adapters.MyOrderListAdapter;
import net.dalsalor.leshifu.entity.DriverDetailModel;
import net.dalsalor.leshifu.entity.ExtraDataModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.OrderModel;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsDeleteOrder;
import net.dalsalor.leshifu.entity.RequestParamsMyOrder;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.widget.CommonLoadView;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.PullToRefreshListView;

/**
 * The activity is also the adapter's OnOrderOperation callback, registered in initData, so
 * onOrderCancel, onOrderDelete, onCommentOrder and onCommentDriver below are invoked from list
 * rows.
 */
public class ActivityMyOrder extends BaseActivity implements View.OnClickListener,
        MyOrderListAdapter.OnOrderOperation {

    private CommonTitleBar mTitleBar;
    private TextView mTextHistory, mTextCurrent;
    private EditText mEditCouponCode;
    private LinearLayout mLayoutCurrent, mLayoutHistory;
    /**
     * Shows loading, no-data and failure states; its retry callback, set in setUpListeners, reruns
     * requestInfo.
     */
    private CommonLoadView mCommonLoadView;
    /** 当前订单1；历史订单2. */
    private int mCurrentOrderType = 1;
    private int mLastOrderType = 1;
    private PullToRefreshListView mListView;
    private MyOrderListAdapter mListAdapter;
    /**
     * Orders backing the list. requestInfo replaces it with the response list, requestLoadMore
     * appends to it, and item clicks index into it after subtracting header rows.
     */
    private List<OrderModel> mDataList;
    private TextView mTextTypeDrive, mTextTypeStar, mTextTypeWash,
            mTextTypeRent, mTextTypeNational;
    /**
     * The order of this array defines the index passed to onChangeWorkType: 0 drive, 1 star, 2
     * wash, 3 rent, 4 national.
     */
    private TextView[] mTextTypeArray;
    /**
     * 工作类型：代驾：1、明星司机：2、洗车：3、租车：4、全国：6
     */
    private int mCurrentWorkType = 1;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_my_order);
        // The views must be looked up first, because setUpListeners and initData dereference the
        // fields assigned here.
        setUpViews();
        setUpListeners();
        initData();
    }

    private void setUpViews() {
        this.mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);

        setTitleBar();

        this.mLayoutCurrent = (LinearLayout) findViewById(R.id.layout_current_order);
        this.mTextCurrent = (TextView) findViewById(R.id.text_current_order);
        this.mLayoutHistory = (LinearLayout) findViewById(R.id.layout_history_order);
        this.mTextHistory = (TextView) findViewById(R.id.text_history_order);

        this.mTextTypeDrive = (TextView) findViewById(R.id.text_type_drive);
        this.mTextTypeStar = (TextView) findViewById(R.id.text_type_star);
        this.mTextTypeWash = (TextView) findViewById(R.id.text_type_wash);
        this.mTextTypeRent = (TextView) findViewById(R.id.text_type_rent);
        this.mTextTypeNational = (TextView) findViewById(R.id.text_type_national);
        this.mTextTypeArray = new TextView[]{mTextTypeDrive, mTextTypeStar, mTextTypeWash,
                mTextTypeRent, mTextTypeNational};
        this.mCommonLoadView = (CommonLoadView) findViewById(R.id.loading_layout);
        this.mListView = (PullToRefreshListView) findViewById(R.id.order_list_view);
        // Load-more starts off because the default view is current orders; requestInfo enables it
        // only for history, and the response handler may switch it again based on the server
        // total.
        this.mListView.setCanLoadMore(false);
        this.mListView.setCanRefresh(true);
        this.mListView.setAutoLoadMore(false);
        this.mListView.setMoveToFirstItemAfterRefresh(true);
        this.mListView.setDoRefreshOnUIChanged(false);
    }

    /**
     * Hides the right-hand button and progress, so the only active title action is the left one
     * handled by titleBarListener.
     */
    private void setTitleBar() {
        this.mTitleBar.setRightBtnVisible(View.GONE);
        this.mTitleBar.setRightProgressVisible(View.GONE);
        this.mTitleBar.setRightBtnVisible(View.GONE);
        this.mTitleBar.setTitle("我的订单");
    }

    private void setUpListeners() {
        this.mTitleBar.setTitleBarListener(this.titleBarListener);
        this.mTextCurrent.setOnClickListener(this);
        this.mTextHistory.setOnClickListener(this);
        this.mTextTypeDrive.setOnClickListener(this);
        this.mTextTypeStar.setOnClickListener(this);
        this.mTextTypeWash.setOnClickListener(this);
        this.mTextTypeRent.setOnClickListener(this);
        this.mTextTypeNational.setOnClickListener(this);
        // The load view's retry action reruns the first-page request with the current filters.
        this.mCommonLoadView
                .setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

                    @Override
                    public void commonLoad() {
                        requestInfo();

                    }
                });
        this.mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // requestInfo also checks the network, but it returns without ending the refresh,
                // so this check is what stops the pull-to-refresh indicator when offline.
                if (!NetWorkUtil.isNetworkAvailable(ActivityMyOrder.this)) {
                    showNetWorkErrorDialog();
                    mListView.onRefreshComplete(false);
                    return;
                }
                requestInfo();
            }
        });
        this.mListView.setOnLoadListener(new PullToRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // requestLoadMore returns early offline without resetting the footer, so the
                // load-more state is closed here instead.
                if (!NetWorkUtil.isNetworkAvailable(ActivityMyOrder.this)) {
                    showNetWorkErrorDialog();
                    mListView.onLoadMoreComplete();
                    return;
                }
                requestLoadMore();
            }
        });
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only current orders open a detail screen; taps on history rows do nothing.
                if (mCurrentOrderType == 1) {

                    // Positions include the list's header rows, so the header count is subtracted;
                    // with one header, tapping position 1 reads mDataList.get(0).
                    OrderModel info = mDataList.get(position
                            - mListView.getHeaderViewsCount());
                    if (info != null) {
                        // Work type 6 (the national tab) has its own detail screen and every other
                        // work type uses the drive detail screen. Both receive the order id plus a
                        // flag marking the order list as the caller.
                        if (mCurrentWorkType == 6) {
                            Intent intent = new Intent(ActivityMyOrder.this,
                                    ActivityNationalOrderDetail.class);
                            intent.putExtra("PARAM_ORDER_ID", info.getId());
                            intent.putExtra("PARAM_ISFROM_ORDER", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ActivityMyOrder.this,
                                    ActivityDriveDetail.class);
                            intent.putExtra("PARAM_ORDER_ID", info.getId());
                            intent.putExtra("PARAM_ISFROM_ORDER", true);
                            startActivity(intent);
                        }
                    }
                }

            }
        });

    }

    private void initData() {
        this.mDataList = new ArrayList<OrderModel>();
        // The third argument tells the adapter whether rows are history orders. mCurrentOrderType
        // is 1 at creation, so it starts false, and later update calls pass the current value.
        this.mListAdapter = new MyOrderListAdapter(ActivityMyOrder.this,
                this.mDataList, mCurrentOrderType == 2);
        this.mListAdapter.setmOnOrderOperation(this);
        this.mListView.setAdapter(this.mListAdapter);

        // The first load uses the field defaults: current orders, work type 1.
        requestInfo();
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
     * The left title button closes the screen; the right button is hidden in setTitleBar, so its
     * callback does nothing.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_history_order:
                // Switching between current and history swaps the two tab backgrounds and reloads
                // page 1, keeping the selected work type.
                mCurrentOrderType = 2;
                this.mLayoutCurrent
                        .setBackgroundResource(R.drawable.image_coupon_normal);
                this.mLayoutHistory
                        .setBackgroundResource(R.drawable.image_coupon_pressed);

                requestInfo();
                break;
            case R.id.text_current_order:
                mCurrentOrderType = 1;
                this.mLayoutCurrent
                        .setBackgroundResource(R.drawable.image_coupon_pressed);
                this.mLayoutHistory
                        .setBackgroundResource(R.drawable.image_coupon_normal);

                requestInfo();

                break;
            // Each service tab passes its position in mTextTypeArray, not its work type;
            // onChangeWorkType maps the index to the work type.
            case R.id.text_type_drive:
                onChangeWorkType(0);
                break;
            case R.id.text_type_national:
                onChangeWorkType(4);
                break;
            case R.id.text_type_star:
                onChangeWorkType(1);
                break;
            case R.id.text_type_wash:
                onChangeWorkType(2);
                break;
            case R.id.text_type_rent:
                onChangeWorkType(3);
                break;
            case R.id.btn_left:
                this.finish();
                break;
            default:
                break;
        }

    }

    /**
     * Highlights the tab at index with white text and the pressed background, resets the others to
     * black and normal, derives mCurrentWorkType, then reloads. Index 3 (rent) gives work type 4.
     * An index outside 0 to 4 would leave every tab unselected and keep the previous work type,
     * but would still reload.
     */
    private void onChangeWorkType(int index) {
        for (int i = 0; i < mTextTypeArray.length; i++) {
            if (index == i) {
                mTextTypeArray[i].setTextColor(getResources().getColor(
                        R.color.white));
                mTextTypeArray[i].setBackgroundResource(R.drawable.order_bg_pressed);

                // the national tab uses work type 6 instead of index + 1
                if (i == 4) {
                    mCurrentWorkType = 6;
                } else {
                    mCurrentWorkType = i + 1;
                }
            } else {
                mTextTypeArray[i].setTextColor(getResources().getColor(
                        R.color.black));
                mTextTypeArray[i].setBackgroundResource(R.drawable.order_bg_normal);

            }
        }
        // The reload runs after the loop, so the request carries the newly chosen work type.
        requestInfo();
    }

    /**
     * Fetches the first page for the current order type and work type and replaces the list. When
     * offline it shows the network dialog and returns without touching the load view or the
     * refresh state.
     */
    private void requestInfo() {
        if (!NetWorkUtil.isNetworkAvailable(ActivityMyOrder.this)) {
            showNetWorkErrorDialog();
            return;
        }
        // Only history orders can page. This is set before sending so the footer matches the tab,
        // and the response handler may later change it.
        if (mCurrentOrderType == 1) {
            this.mListView.setCanLoadMore(false);
        } else {
            this.mListView.setCanLoadMore(true);
        }

        // API_METHOD selects the generic service endpoint; the operation name and filters travel
        // as JSON under "data", built from the base request model.
        Map<String, String> param = new HashMap<>();
        param.put("API_METHOD", "/leshifu/api/service");
        param.put("API_PROCESS", null);
        RequestModel model = getBasicRequestModel();
        model.setMethod("downOrderList");
        RequestParamsMyOrder params = new RequestParamsMyOrder();
        params.setType(mCurrentOrderType);
        params.setWorkType(mCurrentWorkType);
        // The order type is 0 only for work type 1 (drive) and 1 for the star, wash, rent and
        // national tabs.
        if (mCurrentWorkType == 1) {
            params.setOrderType(0);
        } else {
            params.setOrderType(1);
        }
        // This is always page 1 of 10 rows; requestLoadMore computes later pages from how many
        // rows are already held.
        int currentpage = 1;
        params.setPage(currentpage);
        params.setRows(10);
        model.setParams(params);
        param.put("data", requestModelToJson(model));

        CommonRequest<List<OrderModel>> request = new CommonRequest<List<OrderModel>>(
                param, new TypeToken<Feed<List<OrderModel>>>() {
        }.getType(),
                new Response.Listener<Feed<List<OrderModel>>>() {

                    @Override
                    public void onResponse(Feed<List<OrderModel>> response) {
                        if (response.success()) {
                            if (response.data != null) {
                                // The response list becomes the new data list, which drops any
                                // pages appended earlier by load more.
                                mDataList = response.data;
                                // An empty list shows the no-data view and ends the refresh.
                                if (isDataListEmpty(mDataList)) {
                                    mCommonLoadView.noData();
                                    mListView.onRefreshComplete(true);
                                } else {
                                    // On a non-empty result the load view shows content, the
                                    // adapter receives the new list with the history flag, and
                                    // both the refresh and load-more indicators are closed.
                                    mCommonLoadView.onSuccess();
                                    mListAdapter.update(mDataList,
                                            mCurrentOrderType == 2);
                                    mListView.onRefreshComplete(true);
                                    mListView.onLoadMoreComplete();
                                    final ExtraDataModel extraModel = response.extra;
                                    // Posting defers the scroll and the load-more decision until
                                    // the list has handled the adapter update, so selection 0
                                    // lands on the new first row.
                                    mListView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListView.requestFocusFromTouch();
                                            mListView.setSelection(0);
                                            if (extraModel != null) {
                                                // Load more stays on only when fewer rows are held
                                                // than the server total and more than three rows are
                                                // held. For example, 10 of 25 enables it, while 10
                                                // of 10 or 3 of 25 disables it. A null extra leaves
                                                // the flag as requestInfo set it.
                                                if (mDataList.size() < extraModel.getTotal() && mDataList.size() > 3) {
                                                    mListView.setCanLoadMore(true);
                                                } else {
                                                    mListView.setCanLoadMore(false);
                                                    mListView.onLoadMoreComplete();
                                                }
                                            }
                                        }
                                    });
                                }
                            } else {
                                // A successful response with null data shows the empty state and
                                // leaves the list and adapter as they were.
                                mCommonLoadView.noData();
                            }
                        } else {
                            // A server-side failure shows the message, switches the load view to
                            // its failure state, whose retry calls requestInfo, and ends the
                            // refresh as unsuccessful.
                            showTips(response.msg);
                            mCommonLoadView.onFail();
                            mListView.onRefreshComplete(false);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showTips(error.getMessage());
                        mCommonLoadView.onFail();
                        mListView.onRefreshComplete(false);
                    }

                    @Override
                    public void onStart() {
                        // Puts the load view into its loading state when the request begins.
                        mCommonLoadView.load();
                    }
                });
        // Requests go through the shared loader obtained with the application context.
        CommonDataLoader.getInstance(getApplicationContext()).request(request);
    }

    /**
     * Requests the next page with the same filters and appends it to mDataList. It is reached only
     * through the list's load-more callback.
     */
    private void requestLoadMore() {
        if (!NetWorkUtil.isNetworkAvailable(ActivityMyOrder.this)) {
            showNetWorkErrorDialog();
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("API_METHOD", "/leshifu/api/service");
        param.put("API_PROCESS", null);

        RequestModel model = getBasicRequestModel();
        model.setMethod("downOrderList");
        RequestParamsMyOrder params = new RequestParamsMyOrder();
        params.setType(mCurrentOrderType);
        params.setWorkType(mCurrentWorkType);
        if (mCurrentWorkType == 1) {
            params.setOrderType(0);
        } else {
            params.setOrderType(1);
        }
        int currentpage = 1;
        // The page number comes from the rows held at 10 per page: 10 rows ask for page 2 and 20
        // rows for page 3, while an empty or null list asks for page 1.
        if (mDataList != null && !mDataList.isEmpty()) {
            currentpage = mDataList.size() / 10 + 1;
        }
        params.setPage(currentpage);
        params.setRows(10);
        model.setParams(params);
        param.put("data", requestModelToJson(model));

        CommonRequest<List<OrderModel>> request = new CommonRequest<List<OrderModel>>(
                param, new TypeToken<Feed<List<OrderModel>>>() {
        }.getType(),
                new Response.Listener<Feed<List<OrderModel>>>() {

                    @Override
                    public void onResponse(Feed<List<OrderModel>> response) {
                        if (response.success()) {
                            if (response.data != null) {
                                // New rows are appended to the existing list rather than replacing
                                // it, and the adapter is then refreshed with the whole list.
                                mDataList.addAll(response.data);
                                mListAdapter.update(mDataList,
                                        mCurrentOrderType == 2);
                                mListView.onLoadMoreComplete();
                                final ExtraDataModel extraModel = response.extra;
                                mListView.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (extraModel != null) {
                                            // This is the same rule as the first-page load: paging
                                            // continues while held rows are below the total and
                                            // more than three. For example, reaching 20 of 20
                                            // turns the footer off.
                                            if (mDataList.size() < extraModel.getTotal() && mDataList.size() > 3) {
                                                mListView.setCanLoadMore(true);
                                            } else {
                                                mListView.setCanLoadMore(false);
                                                mListView.onLoadMoreComplete();
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            showTips(response.msg);
                            // The failure and error paths only close the load-more footer; the
                            // load view and the existing rows stay as they are.
                            mListView.onLoadMoreComplete();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showTips(error.getMessage());
                        mListView.onLoadMoreComplete();
                    }

                    // No loading state is shown for extra pages, so the current rows stay visible
                    // while the next page loads.
                    @Override
                    public void onStart() {
                    }
                });
        CommonDataLoader.getInstance(getApplicationContext()).request(request);
    }

    @Override
    public void onOrderCancel(final long orderId) {
        showDialog("提示", "确定取消该订单吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestCancelOrder(orderId);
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
     * 取消订单
     */
    private void requestCancelOrder(long orderId) {
        // When offline, a toast is shown instead of the dialog the list loaders use, and nothing
        // is sent.
        if (!NetWorkUtil.isNetworkAvailable(ActivityMyOrder.this)) {
            UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);
            return;
        }
        Map<String, String> param = new HashMap<>();
        // Cancel uses a dedicated customer endpoint with the order id as a plain parameter, not
        // the JSON "data" body used by the list and delete calls.
        param.put("API_METHOD", "/leshifu/api/customer/upCancelOrder");
        param.put("API_PROCESS", null);
        param.put("orderId", String.valueOf(orderId));
        CommonRequest<Object> request = new CommonRequest<>(param
                , new TypeToken<Feed<Object>>() {
        }.getType(), new Response.Listener<Feed<Object>>() {

            @Override
            public void onResponse(Feed<Object> response) {
                if (response.success()) {
                    showTips("订单取消成功");
                    // On success the first page is reloaded so the list reflects the cancelled
                    // order.
                    requestInfo();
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
        CommonDataLoader.getInstance(this).request(request);
    }

    @Override
    public void onOrderDelete(final long orderId) {
        showDialog("提示", "确定删除该订单吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDeleteOrder(orderId);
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
     * Deletes through the generic service endpoint with method upDelOrder and the order id wrapped
     * in RequestParamsDeleteOrder. Success shows a tip and reloads page 1; failure only shows the
     * message.
     */
    private void requestDeleteOrder(long orderId) {
        if (!NetWorkUtil.isNetworkAvailable(ActivityMyOrder.this)) {
            UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("API_METHOD", "/leshifu/api/service");
        param.put("API_PROCESS", null);
        RequestModel model = getBasicRequestModel();
        model.setMethod("upDelOrder");
        RequestParamsDeleteOrder params = new RequestParamsDeleteOrder();
        params.setOrderId(orderId);
        model.setParams(params);
        param.put("data", requestModelToJson(model));

        CommonRequest<Object> request = new CommonRequest<>(param
                , new TypeToken<Feed<Object>>() {
        }.getType(), new Response.Listener<Feed<Object>>() {

            @Override
            public void onResponse(Feed<Object> response) {
                if (response.success()) {
                    showTips("删除成功");
                    requestInfo();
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
        CommonDataLoader.getInstance(this).request(request);
    }

    @Override
    public void onCommentOrder(final long orderId, final String starLevel, final String content) {

        if (!NetWorkUtil.isNetworkAvailable(ActivityMyOrder.this)) {
            UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("API_METHOD", "/leshifu/api/customer/upOrderComment");
        param.put("API_PROCESS", null);
        param.put("orderId", String.valueOf(orderId));
        param.put("star", starLevel);
        param.put("comment", content);

        CommonRequest<Object> request = new CommonRequest<>(param
                , new TypeToken<Feed<Object>>() {
        }.getType(), new Response.Listener<Feed<Object>>() {

            @Override
            public void onResponse(Feed<Object> response) {
                if (response.success()) {
                    showTips("订单评价成功");
                    requestInfo();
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
        CommonDataLoader.getInstance(this).request(request);


    }

    @Override
    public void onCommentDriver(int driverType, long orderId, DriverDetailModel model) {
        if (driverType == 2) {
            Intent commentIntent = new Intent(ActivityMyOrder.this, StarEvaluateActivity.class);
            commentIntent.putExtra("PARAM_IS_FROM_ORDER_PAGE", true);
            commentIntent.putExtra("PARAM_ORDER_ID", orderId);
            commentIntent.putExtra("PARAM_DRIVER_DETAILMODEL", model);
            startActivityForResult(commentIntent, 1001);
        } else if (driverType == 6) {
            Intent commentIntent = new Intent(ActivityMyOrder.this, NationalEvaluateActivity.class);
            commentIntent.putExtra("PARAM_IS_FROM_ORDER_PAGE", true);
            commentIntent.putExtra("PARAM_ORDER_ID", orderId);
            // getDriverId is called on model, so model must be non-null on this path.
            commentIntent.putExtra("PARAM_DRIVER_ID", model.getDriverId());
            startActivityForResult(commentIntent, 1001);
        } else {
            Intent commentIntent = new Intent(ActivityMyOrder.this, DriverEvaluateActivity.class);
            commentIntent.putExtra("PARAM_IS_FROM_ORDER_PAGE", true);
            commentIntent.putExtra("PARAM_ORDER_ID", orderId);
            commentIntent.putExtra("PARAM_DRIVER_DETAILMODEL", model);
            startActivityForResult(commentIntent, 1001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            requestInfo();
        }
    }
}
