/*
 * Shows the prizes the user can redeem with points and submits the one picked in the list.
 * onCreate binds the views and listeners, then initData reads the cached user info and the
 * exchange flag from the Intent, binds an adapter to an empty list and requests the prize list.
 * onResume separately fetches user info to refresh the points text and the shared cache. Each
 * request goes through CommonDataLoader with a CommonRequest whose listener updates the list, the
 * load view and the use button, and a successful exchange sends both requests again so the list
 * and the points stay in step.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import net.dalsalor.leshifu.activities.user.RegisterActivity;
import net.dalsalor.leshifu.adapters.MyPrizeListAdapter;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.MyPrizeModel;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonLoadView;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.PullToRefreshListView;

/**
 * 兑换礼品列表
 */

public class ActivityExchangePrize extends BaseActivity implements View.OnClickListener {

	/*** 页面参数：是否允许兑换优惠卷 */
	public static final String PARAM_ENABLE_EXCHANGE = "PARAM_ENABLE_EXCHANGE";

	/*** 头部标题栏 */
	private CommonTitleBar mTitleBar;
	/*** 可用积分的布局 */
	private LinearLayout mLayoutIntegration;
	/*** 可用积分文字信息 */
	private TextView mTextIntegration;
	/** 内容加载提示控件 */
	private CommonLoadView mCommonLoadView;
	/*** 兑换礼品的列表控件*/
	private PullToRefreshListView mListView;
	/*** 使用优惠卷布局 */
	private LinearLayout mLayoutUseCoupon;

	/*** 数据源 */
	private List<MyPrizeModel> mDataList;
	/*** 用户信息 */
	private UserInfoModel mUserInfoModel;
	/*** 适配器 */
	private MyPrizeListAdapter mListAdapter;
	/*** 是否允许兑换优惠卷 */
	private boolean mEnableExchange;
	/*** 选中的优惠卷 */
	private MyPrizeModel mSelectedModel;

	/**
	 * The order matters: setUpViews must fill the view fields before setUpListeners and initData
	 * use them, and initData sends the first list request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_prize);
		setUpViews();
		setUpListeners();
		initData();
	}

	/**
	 * 初始化页面控件
	 */
	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		mLayoutIntegration = (LinearLayout) findViewById(R.id.layout_my_integration);
		mTextIntegration = (TextView) findViewById(R.id.text_my_integration);
		setTitleBar();
		mCommonLoadView = (CommonLoadView) findViewById(R.id.loading_layout);
		mListView = (PullToRefreshListView) findViewById(R.id.prize_list_view);
		// The whole list arrives in one response, so paging is off and only pull-to-refresh can
		// reload it.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(false);
		mListView.setMoveToFirstItemAfterRefresh(true);
		mListView.setDoRefreshOnUIChanged(false);
		
		// Made visible only once a non-empty list has loaded with exchange enabled; an empty
		// result sets it to GONE.
		mLayoutUseCoupon = (LinearLayout) findViewById(R.id.use_prize_layout);
	}

	/**
	 * 设置标题栏
	 */
	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		// 设置标题栏的标题名
		mTitleBar.setTitle("积分兑换");
	}

	/**
	 * 初始化控件监听器
	 */
	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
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
				// Offline, the refresh is ended as failed and no request is sent.
				if (NetWorkUtil.isNetworkAvailable(ActivityExchangePrize.this)) {
					requestInfo();
				} else {
					showNetWorkErrorDialog();
					mListView.onRefreshComplete(false);
				}
			}
		});
	}

	// 标题栏中按钮的的监听和处理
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
	 * Runs after onCreate on first start and on every return to the page, so user info and the
	 * points text are fetched anew each time; the list itself is reloaded only by initData, retry,
	 * pull-to-refresh or an exchange.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestUserInfo();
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
		// In setUpListeners only the use-coupon layout is registered with this listener; a tap
		// exchanges the checked prize.
		case R.id.use_prize_layout: {
			useSelectedPrize();
			break;
		}
		case R.id.btn_left: {
			finish();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化页面数据
	 */
	private void initData() {
		// May be null if nothing is cached yet; the points text then stays unset until
		// requestUserInfo succeeds.
		mUserInfoModel = (UserInfoModel) getMyApplication().getDataCache().get("CACHE_KEY_USERINFO");

		// Defaults to false: without the extra the points row is hidden, the adapter is told
		// exchange is off and the use button is never shown.
		mEnableExchange = getIntent().getBooleanExtra(PARAM_ENABLE_EXCHANGE, false);
		if (mEnableExchange) {
			// 显示积分
			mLayoutIntegration.setVisibility(View.VISIBLE);
			if (null != mUserInfoModel) {
				mTextIntegration.setText("您当前可用积分：" + mUserInfoModel.getPoints() + "分");
			}
		} else {
			// 隐藏积分
			mLayoutIntegration.setVisibility(View.GONE);
		}

		// The adapter starts on an empty list; each successful response hands the new list to it
		// through update().
		mDataList = new ArrayList<MyPrizeModel>();
		mListAdapter = new MyPrizeListAdapter(this, mDataList);
		mListView.setAdapter(mListAdapter);

		requestInfo();
	}

	/**
	 * 获取礼品列表
	 */
	private void requestInfo() {
		// Called for the first load, the load-view retry, pull-to-refresh and after an exchange.
		// Offline it shows the dialog and puts the load view in its failed state instead of
		// sending.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
			mCommonLoadView.onFail();
		} else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/customer/downPrizeList");
			param.put("API_PROCESS", null);

			// The anonymous TypeToken subclass keeps the full generic type
			// Feed<List<MyPrizeModel>>, which erasure would otherwise drop, so the response is
			// parsed into typed models.
			CommonRequest<List<MyPrizeModel>> request = new CommonRequest<List<MyPrizeModel>>(param, new TypeToken<Feed<List<MyPrizeModel>>>(){}.getType(),
					new Response.Listener<Feed<List<MyPrizeModel>>>() {
						@Override
						public void onResponse(Feed<List<MyPrizeModel>> response) {
							if (response.success()) {
								if (response.data != null) {
									mDataList = response.data;
									// An empty list still counts as a successful refresh, but the
									// use button is hidden and the load view shows its no-data
									// state.
									if (isDataListEmpty(mDataList)) {
										mListView.onRefreshComplete(true);
										mListAdapter.update(mDataList, mEnableExchange);
										mLayoutUseCoupon.setVisibility(View.GONE);
										mCommonLoadView.noData();
									} else {
										mListView.onRefreshComplete(true);
										mListAdapter.update(mDataList, mEnableExchange);
										// The use button appears only when exchange is enabled and
										// the list is non-empty.
										if (mEnableExchange) {
											// 显示使用按钮
											mLayoutUseCoupon.setVisibility(View.VISIBLE);
										}
										mCommonLoadView.onSuccess();
									}
								} else {
									// Success with no data shows the no-data state; the list
									// refresh and the use button are left as they are.
									mCommonLoadView.noData();
								}
							} else {
								// The server reported a failure: its message is shown and both the
								// refresh and the load view end as failed.
								showTips(response.msg);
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
	
	/**
	 * 获取用户信息
	 */
	private void requestUserInfo() {
		// On success with data it replaces mUserInfoModel and stores it under the same cache key
		// initData reads, so the next opening of this page starts with current points. Success
		// without data shows the server message, a failed result opens RegisterActivity without
		// finishing this page, and offline only the dialog is shown.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
		} else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/customer/downCustomerInfo");
			param.put("API_PROCESS", null);

			CommonRequest<UserInfoModel> request = new CommonRequest<UserInfoModel>(
					param, new TypeToken<Feed<UserInfoModel>>(){}.getType(),
					new Response.Listener<Feed<UserInfoModel>>() {
						@Override
						public void onResponse(Feed<UserInfoModel> response) {
							if (response.success()) {
								if (response.data != null) {
									mUserInfoModel = response.data;
									
									getMyApplication().getDataCache().put("CACHE_KEY_USERINFO", mUserInfoModel);
									// Set even when exchange is off, in which case the points row
									// is hidden.
									mTextIntegration.setText("您当前可用积分：" + mUserInfoModel.getPoints() + "分");

								} else {
									showTips(response.msg);
								}
							} else {
								// 请求失败时跳转到注册页面
								Intent intent = new Intent(ActivityExchangePrize.this, RegisterActivity.class);
								startActivity(intent);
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
	 * 兑换选中的礼品
	 */
	private void useSelectedPrize() {
		// The adapter reports -1 when no row is checked; a checked row whose model is null or has
		// an empty id gets the same tip.
		int checkedPositon = mListAdapter.getCheckedPosition();
		if (checkedPositon == -1)
		{
			showTips("请选择要兑换的奖品！");
			return;
		}
		mSelectedModel = mListAdapter.getItem(checkedPositon);
		if (null == mSelectedModel
				|| TextUtils.isEmpty(mSelectedModel.getId()))
		{
			showTips("请选择要兑换的奖品！");
			return;
		}
		
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
			mCommonLoadView.onFail();
		} else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/customer/upExchagenPrize");
			param.put("API_PROCESS", null);
			// Only the prize id is sent; e.g. checked position 2 sends getItem(2).getId() as
			// prize.
			param.put("prize", mSelectedModel.getId());

			CommonRequest<Object> request = new CommonRequest<Object>(
					param, new TypeToken<Feed<Object>>(){}.getType(),
					new Response.Listener<Feed<Object>>() {
						@Override
						public void onResponse(Feed<Object> response) {
							if (response.success()) {
								showTips("兑换成功!");
								// Both reloads run after a successful exchange so the list and the
								// remaining points reflect it.
								requestInfo();
								requestUserInfo();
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
}
