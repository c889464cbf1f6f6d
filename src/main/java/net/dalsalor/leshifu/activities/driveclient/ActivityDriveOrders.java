/*
 * Shows the driver's orders in a pull-to-refresh list, switching between current (type 0) and
 * history (type 1) with two tabs. Every load goes through requestInfo, which fetches page 1 of up
 * to 20 orders of the selected type and hands them to the adapter. It runs on each onResume, on a
 * tab switch, on pull-to-refresh and on the load view's retry. A reply whose type no longer
 * matches the selected tab is dropped. Tapping a current order opens a screen chosen by its status
 * and passes the order id; tapping a history row opens nothing.
 */
package net.dalsalor.leshifu.activities.driveclient;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.List;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.adapters.DriveOrdersListAdapter;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.DriveOrderModel;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.util.HttpUtil;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonLoadView;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.PullToRefreshListView;

import org.json.JSONObject;

/**
 * @类名：ActivityDriveOrders
 * @描述：司机订单列表
 */
public class ActivityDriveOrders extends BaseActivity implements View.OnClickListener {

    // UI references
    private CommonTitleBar mTitleBar;
    /**
     * Current-orders tab; its colors are swapped with the history tab in onClick.
     */
    private TextView mTextCurrent;
    private TextView mTextHistory;
    /**
     * Configured for pull-to-refresh only; load-more is disabled, so only the first page is ever
     * shown.
     */
    private PullToRefreshListView mListView;
    /**
     * Shows loading, empty and failure states; its retry callback calls requestInfo.
     */
    private CommonLoadView mCommonLoadView;

    // Local data
    private UserInfoModel mUserInfoModel = null;
    /**
     * Last parsed order list, null until the first successful reply; the item click handler
     * indexes into it.
     */
    private List<DriveOrderModel> mDataList;
    private DriveOrdersListAdapter mListAdapter;
    // 订单类型：0当前订单，1历史订单
    private int mCurrentOrderType = 0;

    /**
     * 标题栏点击监听
     */
    private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {

        @Override
        public void rightOnClick() {

        }

        @Override
        public void leftOnClick() {
            // The left title button closes the list.
            finish();
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_orders);

        setUpViews();
        setUpListeners();
        // The adapter is created here with an empty list; the first data arrives from the request
        // started in onResume.
        initData();
    }

    /**
     * 功能描述：UI初始化
     */
    private void setUpViews() {
        mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        setTitleBar();

        mTextCurrent = (TextView) findViewById(R.id.text_current_order);
        mTextHistory = (TextView) findViewById(R.id.text_history_order);
        mListView = (PullToRefreshListView) findViewById(R.id.order_list_view);
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(true);
        mListView.setAutoLoadMore(false);
        mListView.setMoveToFirstItemAfterRefresh(true);
        mListView.setDoRefreshOnUIChanged(false);
        mCommonLoadView = (CommonLoadView) findViewById(R.id.loading_layout);
    }

    /**
     * 功能描述：设置标题栏
     */
    private void setTitleBar() {
        mTitleBar.setRightBtnVisible(View.VISIBLE);
        mTitleBar.setRightProgressVisible(View.GONE);
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setTitle("订  单");
    }

    /**
     * 功能描述：UI事件监听
     */
    private void setUpListeners() {
        mTitleBar.setTitleBarListener(titleBarListener);
        mTextCurrent.setOnClickListener(this);
        mTextHistory.setOnClickListener(this);
        mCommonLoadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                // Retry from the failure state reloads the selected tab.
                requestInfo();
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestInfo();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only current orders react to taps; history rows do nothing.
                if (mCurrentOrderType != 1) {
                    // The list position includes header views, so the header count is subtracted:
                    // with one header, tapping the first order gives position 1 and index 0.
                    DriveOrderModel  mDriveOrderModel = mDataList.get(position - mListView.getHeaderViewsCount());
                    Intent intent = null;
                    if (mDriveOrderModel != null) {
                        // Statuses 1 and 3 to 6 open the order detail with PARAM_ISFROM_ORDER set,
                        // 7 opens the fee detail, 8 and 9 open the supplementary-info screen; any
                        // other status leaves intent null and nothing opens.
                        switch (mDriveOrderModel.getStatus()) {
                            case 1 :
                            case 3 :
                            case 4 :
                            case 5 :
                            case 6 :
                                //进入订单详情界面
                                intent = new Intent(ActivityDriveOrders.this, ActivityDriverClientDetail.class);
                                intent.putExtra("PARAM_ISFROM_ORDER", true);
                                break;
                            case 7 :
                                //费用明细
                                intent = new Intent(ActivityDriveOrders.this, ActivityFeeDetail.class);
                                break;
                            case 8 :
                            case 9 :
                                //补充信息
                                intent = new Intent(ActivityDriveOrders.this, ActivityDeclarationOrder.class);
                                break;
                        }
                        if (intent != null) {
                            // Every target receives the order id under "PARAM_ORDER_ID", the key
                            // ActivityDeclarationOrder reads as a long.
                            intent.putExtra("PARAM_ORDER_ID", mDriveOrderModel.getOrderId());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * 功能描述：Activity初始化数据
     */
    private void initData() {
        mUserInfoModel = (UserInfoModel) DataCache.get("CACHE_KEY_USERINFO");

        // The adapter starts with the still-null list and is handed new data through update after
        // each successful reply.
        mListAdapter = new DriveOrdersListAdapter(ActivityDriveOrders.this, mDataList, mCurrentOrderType);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again every time the activity returns to the foreground, including
        // right after onCreate.
        requestInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_history_order :
                // The type is set before requestInfo so that both the request and its later
                // stale-reply check use the new tab.
                mCurrentOrderType = 1;
                mTextCurrent.setTextColor(Color.parseColor("#0C29C3"));
                mTextCurrent.setBackgroundColor(Color.parseColor("#DADADA"));
                mTextHistory.setTextColor(Color.parseColor("#FFFFFF"));
                mTextHistory.setBackgroundColor(Color.parseColor("#0C29C3"));
                requestInfo();
                break;
            case R.id.text_current_order :
                mCurrentOrderType = 0;
                mTextCurrent.setTextColor(Color.parseColor("#FFFFFF"));
                mTextCurrent.setBackgroundColor(Color.parseColor("#0C29C3"));
                mTextHistory.setTextColor(Color.parseColor("#0C29C3"));
                mTextHistory.setBackgroundColor(Color.parseColor("#DADADA"));
                requestInfo();
                break;
        }
    }

    /**
     * 功能描述：请求订单内容
     */
    private void requestInfo() {
        // Offline, the load view shows failure and the refresh header is closed with false, so no
        // data is fetched.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            showNetWorkErrorDialog();
            mCommonLoadView.onFail();
            mListView.onRefreshComplete(false);
        } else {
            // UI更新
            mCommonLoadView.load();

            // 加载数据
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("driverId", mUserInfoModel.getDriverId());
            data.put("orderStatus", mCurrentOrderType);
            // workType is fixed at 6, and paging is fixed at page 1 with 20 rows.
            data.put("workType", 6);
            data.put("pageNumber", 1);
            data.put("pageSize", 20);
            // Snapshot of the tab at send time: if a type-0 request is pending and the user
            // switches to type 1, the type-0 reply is ignored in both callbacks.
            final int requestOrderType = mCurrentOrderType;

            // 发送请求
            HttpUtil.send_get(Config.getInstance(this).getHostUrl() + "/leshifu/driver/downDriverOrderList", data,
                    new RequestCallBack<String>() {
                        // 请求完成
                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            // 获取返回数据
                            if (requestOrderType != mCurrentOrderType) {
                                return;
                            }
                            String result = arg0.result;
                            try {
                                JSONObject obj = new JSONObject(result);
                                int code = obj.getInt("code");
                                String dataJSONObject = obj.getString("data");
                                if (code == 1) {
                                    // 数据加载
                                    if (!TextUtils.isEmpty(dataJSONObject)) {
                                        Gson gson = new Gson();
                                        mDataList = gson.fromJson(dataJSONObject, new TypeToken<List<DriveOrderModel>>() {
                                        }.getType());
                                        // The current type equals requestOrderType here because
                                        // stale replies have already returned.
                                        mListAdapter.update(mDataList, mCurrentOrderType);
                                        mListView.onRefreshComplete(true);

                                        // 正常情况
                                        if (mDataList.size() > 0) {
                                            mCommonLoadView.onSuccess();
                                            // 没有数据
                                        } else {
                                            mCommonLoadView.noData();
                                        }
                                        // 没有记录
                                    } else {
                                        mCommonLoadView.noData();
                                        mListView.onRefreshComplete(true);
                                    }
                                } else {
                                    // A code other than 1, like a parse exception below, shows
                                    // failure and closes the refresh with false.
                                    mCommonLoadView.onFail();
                                    mListView.onRefreshComplete(false);
                                }
                            } catch (Exception e) {
                                mCommonLoadView.onFail();
                                mListView.onRefreshComplete(false);
                            }
                        }

                        // 请求发生错误
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            if (requestOrderType != mCurrentOrderType) {
                                return;
                            }
                            mCommonLoadView.onFail();
                            mListView.onRefreshComplete(false);
                        }
                    });
        }
    }

}
