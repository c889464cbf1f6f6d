/*
 * Lists frequently asked questions, fetched with the "downFaqList" server method, in a
 * pull-to-refresh list, and opens a tapped question's page in WebViewActivity. Loading follows the
 * same steps as the application record screen: initData attaches an empty adapter and requests.
 * The load view's retry and a pull refresh call requestInfo again, and each response sets both the
 * refresh state and the load view. Item clicks index into mDataList, so it has to stay the same
 * list the adapter was last given.
 */
package net.dalsalor.leshifu.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.WebViewActivity;
import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.adapters.CommonQuestionAdapter;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.entity.CommonQuestionModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.MyPrizeModel;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonLoadView;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.PullToRefreshListView;

/**
 * @ClassName: ActivityCommonQuestion
 * @Description: 常见问题
 */
public class ActivityCommonQuestion extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mListView;
    private List<CommonQuestionModel> mDataList;
    private CommonQuestionAdapter mListAdapter;
    private CommonTitleBar mTitleBar;
    private MyPrizeModel mSelectedModel;
    private CommonLoadView mCommonLoadView;

    // 标题栏监听器
    private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {

        @Override
        public void rightOnClick() {
        }

        @Override
        public void leftOnClick() {
            ActivityCommonQuestion.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_question);
        setUpViews();
        setUpListeners();
        initData();
    }

    /**
     * 初始化控件
     */
    private void setUpViews() {
        mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        setTitleBar();

        mCommonLoadView = (CommonLoadView) findViewById(R.id.loading_layout);
        // The list reuses the apply_list_view id inside activity_common_question.
        mListView = (PullToRefreshListView) findViewById(R.id.apply_list_view);
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(true);
        mListView.setAutoLoadMore(false);
        mListView.setMoveToFirstItemAfterRefresh(true);
        mListView.setDoRefreshOnUIChanged(false);
    }

    private void setTitleBar() {
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setRightProgressVisible(View.GONE);
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setTitle("常见问题");
    }

    /**
     * 设置监听器
     */
    private void setUpListeners() {
        mTitleBar.setTitleBarListener(titleBarListener);
        // The load view's retry reruns the same full FAQ request.
        mCommonLoadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

            @Override
            public void commonLoad() {
                requestInfo();
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Offline, the refresh is ended at once with false, because requestInfo would not
                // send a request to complete it.
                if (!NetWorkUtil.isNetworkAvailable(ActivityCommonQuestion.this)) {
                    showNetWorkErrorDialog();
                    mListView.onRefreshComplete(false);
                } else {
                    requestInfo();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                CommonQuestionModel questionModel = mDataList.get(position - 1);
                // The page URL is the configured host plus "/leshifu/customer/faq/" plus the
                // question id; for host H and id 12 it is H/leshifu/customer/faq/12.
                Intent openHome = new Intent(ActivityCommonQuestion.this, WebViewActivity.class);
                openHome.putExtra("PARAM_TITLE", "常见问题");
                openHome.putExtra("PARAM_URL",
                        Config.getInstance(ActivityCommonQuestion.this).getHostUrl()
                                + "/leshifu/customer/faq/"
                                + questionModel.getId());
                // The web page is opened with its toolbar flag set to false.
                openHome.putExtra("PARAM_SHOW_TOOLBAR",
                        false);
                startActivity(openHome);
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
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The adapter is attached before any data arrives, so the list is usable and clicks index
        // an empty list until a response comes.
        mDataList = new ArrayList<>();
        mListAdapter = new CommonQuestionAdapter(this, mDataList);
        mListView.setAdapter(mListAdapter);
        requestInfo();
    }

    /**
     * 请求信息
     */
    private void requestInfo() {
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            showNetWorkErrorDialog();
            mCommonLoadView.onFail();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("API_METHOD", "/leshifu/api/service");
            map.put("API_PROCESS", null);
            RequestModel requestModel = getBasicRequestModel();
            // downFaqList is sent with no params beyond the basic request model.
            requestModel.setMethod("downFaqList");
            map.put("data", requestModelToJson(requestModel));

            CommonRequest<List<CommonQuestionModel>> commonRequest = new CommonRequest<List<CommonQuestionModel>>(
                    map, new TypeToken<Feed<List<CommonQuestionModel>>>() {
            }.getType(),
                    new Response.Listener<Feed<List<CommonQuestionModel>>>() {

                        @Override
                        public void onResponse(
                                Feed<List<CommonQuestionModel>> response) {
                            if (response.success()) {
                                if (response.data != null) {
                                    // mDataList and the adapter are updated with the same list in
                                    // both branches below, which keeps click positions in step
                                    // with the rows shown.
                                    mDataList = response.data;
                                    if (isDataListEmpty(mDataList)) {
                                        mListView.onRefreshComplete(true);
                                        // An empty result is still pushed to the adapter, so rows
                                        // from an earlier load are cleared before noData is shown.
                                        mListAdapter.update(mDataList);
                                        mCommonLoadView.noData();
                                    } else {
                                        mListView.onRefreshComplete(true);
                                        mListAdapter.update(mDataList);
                                        mCommonLoadView.onSuccess();
                                    }
                                } else {
                                    // Null data leaves mDataList and the adapter as they were and
                                    // only shows the noData state.
                                    mListView.onRefreshComplete(true);
                                    mCommonLoadView.noData();
                                }
                            } else {
                                // A server-reported failure shows its message, ends the refresh
                                // with false and marks the load view failed.
                                showTips(response.msg);
                                mListView.onRefreshComplete(false);
                                mCommonLoadView.onFail();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A transport error shows no message; the failure is signalled only by
                            // the list and load view states.
                            mListView.onRefreshComplete(false);
                            mCommonLoadView.onFail();
                        }

                        @Override
                        public void onStart() {
                        }

                    });
            CommonDataLoader.getInstance(getApplicationContext()).request(
                    commonRequest);
        }
    }
}
