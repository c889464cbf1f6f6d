/*
 * Shows the customer's prize list in a pull-to-refresh list, with a load view that reflects
 * loading, empty and failed states. onCreate binds the views, wires the listeners, then creates an
 * empty list and adapter and makes the first request. requestInfo is the single fetch path, used
 * for the initial load, for retry from the load view and for pull-to-refresh. Its response
 * callback updates the adapter, closes the refresh header and sets the load view's state.
 */
package net.dalsalor.leshifu.activities.user;

import android.os.Bundle;
import android.view.View;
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

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.adapters.MyPrizeListAdapter;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.MyPrizeModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonLoadView;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.PullToRefreshListView;

/**
 * 我的奖品列表
 */
public class ActivityMyPrize extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLayoutIntegration;
    private TextView mTextIntegration;

    private CommonLoadView mCommonLoadView;

    private PullToRefreshListView mListView;

    private LinearLayout mLayoutUseCoupon;

    private MyPrizeListAdapter mListAdapter;

    /**
     * Starts as the list handed to the adapter, but a successful response replaces it with
     * response.data, which is then passed to the adapter through update.
     */
    private List<MyPrizeModel> mDataList;

    private MyPrizeModel mSelectedModel;

    public final static String PARAM_ENABLE_EXCHANGE = "PARAM_ENABLE_EXCHANGE";

    //设置公用标题
    private CommonTitleBar mTitleBar;
    /**
     * The left button closes the screen; the right one does nothing, and setTitleBar hides it.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setUpViews, since every findViewById there looks up views in this
        // layout.
        setContentView(R.layout.activity_my_prize);
        setUpViews();
        setUpListeners();
        // Runs last because requestInfo's callbacks use the list view, load view and adapter set
        // up by the earlier calls.
        initData();
    }

    private void setUpViews() {
        mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        mLayoutIntegration = (LinearLayout) findViewById(R.id.layout_my_integration);
        mTextIntegration = (TextView) findViewById(R.id.text_my_integration);


        setTitleBar();

        mCommonLoadView = (CommonLoadView) findViewById(R.id.loading_layout);
        mListView = (PullToRefreshListView) findViewById(R.id.prize_list_view);
        // Only pull-down refresh is enabled, with no paging, because one response carries the
        // whole prize list.
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(true);
        mListView.setAutoLoadMore(false);
        mListView.setMoveToFirstItemAfterRefresh(true);
        mListView.setDoRefreshOnUIChanged(false);

        mLayoutUseCoupon = (LinearLayout) findViewById(R.id.use_prize_layout);

        mLayoutIntegration.setVisibility(View.GONE);
        mLayoutUseCoupon.setVisibility(View.GONE);
    }

    private void setTitleBar() {

        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setRightProgressVisible(View.GONE);
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setTitle("我的奖品");
    }

    private void setUpListeners() {
        mTitleBar.setTitleBarListener(titleBarListener);

        // Clicks are routed to onClick, whose switch handles only btn_left, so a click on this
        // layout reaches the default case.
        mLayoutUseCoupon.setOnClickListener(this);
        mCommonLoadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                requestInfo();
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Network is checked here as well so the refresh header can be closed with false
                // at once; requestInfo's offline branch does not close it.
                if (!NetWorkUtil.isNetworkAvailable(ActivityMyPrize.this)) {
                    showNetWorkErrorDialog();
                    mListView.onRefreshComplete(false);
                } else {
                    requestInfo();
                }
            }
        });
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
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void initData() {
        // The adapter gets an empty list before the first request, so the list view has an adapter
        // before any data arrives.
        mDataList = new ArrayList<MyPrizeModel>();
        mListAdapter = new MyPrizeListAdapter(this, mDataList);
        mListView.setAdapter(mListAdapter);

        requestInfo();
    }

    /**
     * 请求数据接口
     */
    private void requestInfo() {
        // When offline, no request is sent: a dialog is shown and the load view is set to failed.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            showNetWorkErrorDialog();
            mCommonLoadView.onFail();
        } else {
            Map<String, String> param = new HashMap<String, String>();
            param.put("API_METHOD", "/leshifu/api/customer/downMyPrize");
            param.put("API_PROCESS", null);

            // The anonymous TypeToken keeps the full generic type Feed<List<MyPrizeModel>>, so
            // Gson can build the nested list of models.
            CommonRequest<List<MyPrizeModel>> myPrizeRequest = new CommonRequest<List<MyPrizeModel>>(
                    param, new TypeToken<Feed<List<MyPrizeModel>>>() {
            }
                    .getType(), new Response.Listener<Feed<List<MyPrizeModel>>>() {
                @Override
                public void onResponse(Feed<List<MyPrizeModel>> response) {
                    // There are three outcomes. A success with items updates the adapter and shows
                    // success. A success whose data is null or empty shows no-data and does not
                    // call update, so the adapter keeps its previous rows. A failure shows the
                    // server message and marks both the header and the load view as failed.
                    if (response.success()) {
                        if (response.data != null) {
                            mDataList = response.data;
                            if (isDataListEmpty(mDataList)) {
                                mListView.onRefreshComplete(true);
                                mCommonLoadView.noData();
                            } else {
                                // This branch calls onRefreshComplete,
                                // ending the refresh header on a non-empty success.
                                mListView.onRefreshComplete(true);
                                mListAdapter.update(mDataList, false);
                                mCommonLoadView.onSuccess();
                            }
                        } else {
                            mListView.onRefreshComplete(true);
                            mCommonLoadView.noData();
                        }

                    } else {
                        showTips(response.msg);
                        mListView.onRefreshComplete(false);
                        mCommonLoadView.onFail();
                    }
                }

                // Transport or parse errors go the same way as a server failure, except that the
                // tip comes from the error's message.
                @Override
                public void onErrorResponse(VolleyError error) {
                    showTips(error.getMessage());
                    mListView.onRefreshComplete(false);

                    mCommonLoadView.onFail();
                }

                @Override
                public void onStart() {
                }
            });

            // The request is queued on the shared loader, which is obtained with the application
            // context rather than the activity.
            CommonDataLoader.getInstance(getApplicationContext())
                    .request(myPrizeRequest);
        }
    }

}
