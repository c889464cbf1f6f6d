/*
 * Shows a pull-to-refresh list of news items fetched from the server, and opens a tapped item in
 * WebViewActivity. onCreate binds the views, attaches the listeners, then initData builds an empty
 * list and adapter and triggers the first requestInfo. The same requestInfo runs from the load
 * view's retry callback and from pull-to-refresh. Its Volley callbacks replace mDataList, push it
 * into the adapter, end the refresh state and switch the load view between success, no-data and
 * fail. mDataList is shared by the response handler and the item click listener, so both must
 * refer to the list the adapter shows.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.adapters.NewsListAdapter;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.NewsModel;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonLoadView;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.PullToRefreshListView;

/**
 *  新闻列表
 */
public class ActivityNews extends BaseActivity implements View.OnClickListener {
	
	private CommonTitleBar mTitleBar;
	private PullToRefreshListView mListView;
	private CommonLoadView mCommonLoadView;
	
	private NewsListAdapter mListAdapter;
	/**
	 * Backing list for the adapter, replaced wholesale by each successful response so that item
	 * clicks index the same data the adapter displays.
	 */
	private List<NewsModel> mDataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		setUpViews();
		setUpListeners();
		// initData must run after setUpViews because it calls setAdapter on mListView and
		// requestInfo touches mCommonLoadView.
		initData();
	}
	
	/*
	 * 控件初始化
	 */
	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		
		mListView = (PullToRefreshListView) findViewById(R.id.messages_list_view);
		// 禁止底部加载更多
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		// 滚到最底部时，不自动加载更多
		mListView.setAutoLoadMore(false);
		// 刷新后自动滚到第一个Item
		mListView.setMoveToFirstItemAfterRefresh(true);
		// 界面跳转时，不自动刷新
		mListView.setDoRefreshOnUIChanged(false);
		
		// 加载时使用的布局
		mCommonLoadView =  (CommonLoadView) findViewById(R.id.loading_layout);
	}
	
	/*
	 * 设置标题栏
	 */
	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("新闻");
	}
	
	/*
	 * 设置监听器
	 */
	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		
		// 加载布局的重新加载监听
		mCommonLoadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			@Override
			public void commonLoad() {
				requestInfo();
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Checking here ends the refresh header at once with a failure; requestInfo's own
				// network check only marks the load view failed and would leave the list in its
				// refreshing state.
				if (!NetWorkUtil.isNetworkAvailable(ActivityNews.this)) {
					showNetWorkErrorDialog();
					// 网络错误的情况下
					mListView.onRefreshComplete(false);
					return;
				}
				requestInfo();
			}
		});
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions count header rows, so the header count is subtracted: with one
				// header, position 3 maps to mDataList index 2.
				NewsModel bean = mDataList.get(position - mListView.getHeaderViewsCount());
				// 启动Webview
				Intent intent = new Intent(ActivityNews.this, WebViewActivity.class);
				// The extras are keyed by plain strings that WebViewActivity has to read with the
				// same names.
				intent.putExtra("PARAM_TITLE", bean.getTitle());
				intent.putExtra("PARAM_URL", bean.getUrl());
				// 将工具栏隐藏
				intent.putExtra("PARAM_SHOW_TOOLBAR", false);
				startActivity(intent);
			}
		});
	}
	
	/*
	 * 标题栏的监听器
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
	
	/*
	 * 初始化数据
	 */
	private void initData() {
		mDataList = new ArrayList<NewsModel>();
		mListAdapter = new NewsListAdapter(this, mDataList);
		mListView.setAdapter(mListAdapter);
		// The first load starts as soon as the list is attached, and the load view stays in its
		// loading state until a callback switches it.
		requestInfo();
	}
	
	/*
	 * 请求数据
	 */
	private void requestInfo() {
		// With no network no request is sent; the load view goes into its failed state, and its
		// retry callback calls back into this method.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
			// 网络错误调用此函数
			mCommonLoadView.onFail();
			return;
		}
		final Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("API_METHOD", "/leshifu/api/service");
		// HashMap accepts null values, so the API_PROCESS key is present with a null value.
		parameter.put("API_PROCESS", null);
		RequestModel request = getBasicRequestModel();
		request.setMethod("downNews");
		// The method name and the basic request fields travel as one JSON string under the data
		// key.
		parameter.put("data", requestModelToJson(request));
		
		CommonRequest<List<NewsModel>> commonRequest = new CommonRequest<List<NewsModel>>(
				parameter,
				new TypeToken<Feed<List<NewsModel>>>(){}.getType(),
				new Response.Listener<Feed<List<NewsModel>>>() {
					@Override
					public void onResponse(Feed<List<NewsModel>> entity) {
						
						if (entity.success()) {
							// 如果data不为空，才进行显示操作
							if (entity.data != null) {
								// Assigning the response list to the field keeps item clicks
								// aligned with what update shows.
								mDataList = entity.data;
								mListView.onRefreshComplete(true);
								mListAdapter.update(mDataList);
								
								// When isDataListEmpty reports the list empty, the no-data state
								// is shown instead of success.
								if(isDataListEmpty(mDataList)) {
									mCommonLoadView.noData();
								} else {
									mCommonLoadView.onSuccess();
								}
							} else {
								// A successful reply with null data is treated like an empty one:
								// the refresh ends as successful, but the no-data view is shown.
								mListView.onRefreshComplete(true);
								mCommonLoadView.noData();
							}
						} else {
							// 错误提示
							showTips(entity.msg);
							// A failed feed ends the refresh as unsuccessful and leaves the
							// previous list contents in place.
							mListView.onRefreshComplete(false);
							// 请求失败调用此函数
							mCommonLoadView.onFail();
						}
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						// 错误提示
						showTips(error.getMessage());
						mListView.onRefreshComplete(false);
						// 网络异常调用此函数
						mCommonLoadView.onFail();
					}
					
					@Override
					public void onStart() {
						
					}
				});
		
		// The request is queued through the shared loader, obtained with the application context.
		CommonDataLoader.getInstance(getApplicationContext()).request(commonRequest);
	}
	
	
	Handler myHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			}
			super.handleMessage(msg);
		};
	};
	
	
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
		switch (v.getId()) {
		
		case R.id.btn_left:
			finish();
			break;
		
		default:
			break;
		}
	}
}
