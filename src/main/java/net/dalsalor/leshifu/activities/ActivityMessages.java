/*
 * Message centre: fetches page 1 of notices from the server into a pull-to-refresh list. A
 * CommonLoadView shows the fail or no-data state and retries through requestInfo. Tapping a notice
 * with a URL opens it in WebViewActivity and then sends a separate "upNoticeRead" request to mark
 * it read. Both requests build the base request model, serialize it to JSON in the "data" field
 * and queue it on the shared CommonDataLoader.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import net.dalsalor.leshifu.adapters.MessagesListAdapter;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.MessageModel;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsMessage;
import net.dalsalor.leshifu.entity.RequestParamsSetRead;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.widget.CommonLoadView;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.PullToRefreshListView;

/**
 * 消息中心
 */
public class ActivityMessages extends BaseActivity implements View.OnClickListener {

	private CommonTitleBar mTitleBar;

	private PullToRefreshListView mListView;
	private MessagesListAdapter mListAdapter;
	/**
	 * Replaced by the server's list on each successful load; item clicks index into it, so it must
	 * match what the adapter shows.
	 */
	private List<MessageModel> mDataList;
	private CommonLoadView mCommonLoadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messages);

		setUpViews();
		setUpListeners();
		initData();
	}

	private void setUpViews() {

		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();

		mListView = (PullToRefreshListView) findViewById(R.id.messages_list_view);
		// Only pull-to-refresh is enabled, since requestInfo always asks for page 1.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(false);
		mListView.setMoveToFirstItemAfterRefresh(true);
		mListView.setDoRefreshOnUIChanged(false);

		mCommonLoadView = (CommonLoadView) findViewById(R.id.loading_layout);
	}

	private void setTitleBar() {

		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("消息中心");
	}

	private void setUpListeners() {

		// titleBarListener is a field initializer, so it is already set when this runs during
		// onCreate.
		mTitleBar.setTitleBarListener(titleBarListener);
		mCommonLoadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			@Override
			public void commonLoad() {
				requestInfo();
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Offline, the refresh is closed with false so the pull header resets instead of
				// waiting for a reply.
				if (!NetWorkUtil.isNetworkAvailable(ActivityMessages.this)) {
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

				// Positions count header rows, so the header count is subtracted. For example,
				// with one header, position 1 maps to mDataList index 0.
				MessageModel messageModel = mDataList.get(position - mListView.getHeaderViewsCount());

				// Notices without a URL do nothing on tap and are not marked read.
				if (messageModel != null && !TextUtils.isEmpty(messageModel.getUrl())) {

					Intent intent = new Intent(ActivityMessages.this, WebViewActivity.class);
					intent.putExtra("PARAM_TITLE", "消息详情");
					intent.putExtra("PARAM_URL", messageModel.getUrl());
					intent.putExtra("PARAM_SHOW_TOOLBAR", false);
					startActivity(intent);

					// 通知服务器：该消息已阅读
					requestSetMessageRead(messageModel.getId());
				}
			}
		});

	}

	/** 设置站内消息为“已读”状态 */
	private void requestSetMessageRead(long msgId) {

		// Offline, the read mark is only reported with a toast, and the notice stays unread on the
		// server.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);
		} else {

			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/service");
			param.put("API_PROCESS", null);

			RequestModel requestModel = getBasicRequestModel();
			requestModel.setMethod("upNoticeRead");
			RequestParamsSetRead requestParams = new RequestParamsSetRead();
			requestParams.setNoticeId(msgId);
			requestModel.setParams(requestParams);
			String json = requestModelToJson(requestModel);
			param.put("data", json);
			CommonRequest<Object> request = new CommonRequest<Object>(param, new TypeToken<Feed<Object>>() {
			}.getType(), new Response.Listener<Feed<Object>>() {
				@Override
				public void onResponse(Feed<Object> feed) {

					// The reply is not acted on; only a network error reaches the user, as a tip.
					feed.success();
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

	private void initData() {

		// Creates an empty list before the adapter so the list view has data to bind before the
		// first reply.
		mDataList = new ArrayList<MessageModel>();
		mListAdapter = new MessagesListAdapter(ActivityMessages.this, mDataList);
		mListView.setAdapter(mListAdapter);

		requestInfo();
	}

	/** 请求消息中心数据 */
	private void requestInfo() {

		// Offline, the load view switches to its fail state, from which commonLoad can retry.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
			mCommonLoadView.onFail();
		} else {

			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/service");
			param.put("API_PROCESS", null);

			RequestModel requestModel = getBasicRequestModel();
			requestModel.setMethod("downNoticeList");
			RequestParamsMessage requestParams = new RequestParamsMessage();
			requestParams.setPage(1); // 默认第一页，不支持分页
			requestModel.setParams(requestParams);
			String json = requestModelToJson(requestModel);
			param.put("data", json);
			CommonRequest<List<MessageModel>> request = new CommonRequest<List<MessageModel>>(param, new TypeToken<Feed<List<MessageModel>>>() {
			}.getType(), new Response.Listener<Feed<List<MessageModel>>>() {
				@Override
				public void onResponse(Feed<List<MessageModel>> feed) {

					if (feed.success()) {

						if (feed.data != null) {
							// The same list is kept in mDataList and given to the adapter, so the
							// item-click lookup and the rows stay aligned.
							mDataList = feed.data;
							mListView.onRefreshComplete(true);
							mListAdapter.update(mDataList);

							// An empty list shows the no-data state; both cases end the refresh as
							// successful.
							if (isDataListEmpty(mDataList)) {
								mCommonLoadView.noData();
							} else {
								mCommonLoadView.onSuccess();
							}
						} else {
							// datas为空，可能为“暂无数据”
							mListView.onRefreshComplete(true);
							mCommonLoadView.noData();
						}
					} else {
						// A server-reported failure shows its message and ends the refresh as
						// failed.
						showTips(feed.msg);
						mListView.onRefreshComplete(false);
						mCommonLoadView.onFail();
					}
				}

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
			CommonDataLoader.getInstance(getApplicationContext()).request(request);
		}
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
	 * The left title button closes the screen; the right one does nothing.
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
	 * No message codes are handled here; every message goes to the base Handler.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Closes the screen for the btn_left view id and ignores any other id.
	 */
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
