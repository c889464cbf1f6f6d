/*
 * Shows the signed-in user's coupons in a pull-to-refresh list with three status tabs, and hands
 * the chosen coupon back to the screen that opened it. The tabs, the pull-to-refresh gesture and
 * the retry action on the load view all lead to requestInfo, which posts a "downCouponList"
 * request for the current status and work type and then fills the adapter. mCurrentType is the
 * shared state between the tabs and the request. Using a coupon reads the adapter's checked row,
 * checks it, and then returns it either as an activity result or as a broadcast.
 */
package net.dalsalor.leshifu.activities.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.adapters.MyCouponListAdapter;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.MyCouponModel;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsMycoupon;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonLoadView;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.PullToRefreshListView;

/**
 * 我的优惠券
 */
public class ActivityMyCoupon extends BaseActivity implements View.OnClickListener {

	/** 获取优惠券所属的计件类型 */
	public static final String PARAM_WORK_TYPE = "PARAM_WORK_TYPE";

	/** 使用优惠券后，跳转到的类的类名 */
	public static final String PARAM_RESULT_CLSSS_NAME = "PARAM_RESULT_CLSSS_NAME";

	/** 是否支持兑换 */
	public static final String PARAM_ENABLE_EXCHANGE = "PARAM_ENABLE_EXCHANGE";

	/** 优惠券id */
	public static final String PARAM_COUPON_ID = "PARAM_COUPON_ID";

	/** 优惠券title */
	public static final String PARAM_COUPON_TITLE = "PARAM_COUPON_TITLE";

	/**
	 * Configured in setUpViews for refresh only, because every request fetches one fixed page.
	 */
	private PullToRefreshListView mListView;
	private MyCouponListAdapter mListAdapter;

	private CommonTitleBar mTitleBar;
	private ToggleButton mTgbAvailable;// 可用
	private ToggleButton mTgbUsed;// 已使用
	private ToggleButton mTgbExpired;// 已过期
	/**
	 * Array order matches the index passed to onTgbClicked: 0 is available, 1 is used and 2 is
	 * expired.
	 */
	private ToggleButton[] mTgbArray;
	private CommonLoadView mCommonLoadView;
	private LinearLayout mLayoutUseCoupon;

	/** 当前选中的状态（可用、已使用、 已过期） */
	private int mCurrentType = 1;

	/** 获取优惠券所属的计件类型(为-1表示全部) */
	private int mParamWorkType = -1;

	/** 是否支持兑换 */
	private boolean mEnableExchange = false;

	/** 使用优惠券后需要跳转的类名 */
	private String mParamClassName;

	/** 我选中的优惠券 */
	private MyCouponModel mSelectedModel;

	/**
	 * Starts as an empty list and is replaced by each successful response's data.
	 */
	private List<MyCouponModel> mDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before listeners are attached. initData runs last because it sends
		// the first request, and the response handlers need the adapter it creates.
		setContentView(R.layout.activity_my_coupon);
		setUpViews();
		setUpListeners();
		initData();
	}

	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mTgbAvailable = (ToggleButton) findViewById(R.id.tgb_available);
		mTgbUsed = (ToggleButton) findViewById(R.id.tgb_used);
		mTgbExpired = (ToggleButton) findViewById(R.id.tgb_expired);
		mTgbArray = new ToggleButton[] { mTgbAvailable, mTgbUsed, mTgbExpired };
		mCommonLoadView = (CommonLoadView) findViewById(R.id.loading_layout);
		mListView = (PullToRefreshListView) findViewById(R.id.coupon_list_view);
		// Paging is off, so a refresh always reloads page 1.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(false);
		mListView.setMoveToFirstItemAfterRefresh(true);
		mListView.setDoRefreshOnUIChanged(false);
		mLayoutUseCoupon = (LinearLayout) findViewById(R.id.use_coupon_layout);
	}

	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("我的优惠券");
	}

	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mLayoutUseCoupon.setOnClickListener(this);
		mTgbUsed.setOnClickListener(this);
		mTgbAvailable.setOnClickListener(this);
		mTgbExpired.setOnClickListener(this);
		mCommonLoadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			@Override
			public void commonLoad() {
				requestInfo();
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// On refresh the header must still be closed with onRefreshComplete(false) when
				// offline, or it would keep spinning.
				if (!NetWorkUtil.isNetworkAvailable(ActivityMyCoupon.this)) {
					showNetWorkErrorDialog();
					mListView.onRefreshComplete(false);
					return;
				}
				requestInfo();
			}
		});
	}

	private void initData() {
		// The -1 default means the caller gave no work type, so requestInfo sends none and all
		// types are listed.
		mParamWorkType = getIntent().getIntExtra(PARAM_WORK_TYPE, -1);
		mParamClassName = getIntent().getStringExtra(PARAM_RESULT_CLSSS_NAME);
		mEnableExchange = getIntent().getBooleanExtra(PARAM_ENABLE_EXCHANGE,
				false);
		// An empty list and the adapter exist before the first request, so the list is bound even
		// while loading.
		mDataList = new ArrayList<MyCouponModel>();
		mListAdapter = new MyCouponListAdapter(this, mDataList);
		mListView.setAdapter(mListAdapter);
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

	@Override
	public void onClick(View v) {
		// Each tab stores its server status code (1, 2 or 3) before onTgbClicked reloads, so the
		// new request carries the new status.
		switch (v.getId()) {
		case R.id.tgb_available:
			mCurrentType = 1;
			onTgbClicked(0);
			break;
		case R.id.tgb_used:
			mCurrentType = 2;
			onTgbClicked(1);
			break;
		case R.id.tgb_expired:
			mCurrentType = 3;
			onTgbClicked(2);
			break;
		case R.id.use_coupon_layout:
			useSelectedCoupon();
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * For example, index 1 checks the used tab and gives it the current-item icon, unchecks and
	 * clears the other two, then reloads with mCurrentType 2.
	 */
	private void onTgbClicked(int index) {
		for (int i = 0; i < mTgbArray.length; i++) {
			if (index == i) {
				mTgbArray[i].setChecked(true);
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_current_item);
				mTgbArray[i].setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			} else {
				mTgbArray[i].setChecked(false);
				mTgbArray[i]
						.setCompoundDrawables(null, null, null, null);
			}
		}
		requestInfo();
	}

	/**
	 * The right button does nothing; the left button closes the screen.
	 */
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {
		@Override
		public void rightOnClick() {

		}

		@Override
		public void leftOnClick() {
			ActivityMyCoupon.this.finish();
		}
	};

	/**
	 * 向服务器请求数据
	 */
	private void requestInfo() {
		// When offline, no request is sent and the load view shows its failure state, whose retry
		// calls this method again.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
			mCommonLoadView.onFail();
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		// The endpoint path and the JSON "data" payload travel in the form map handed to
		// CommonRequest.
		param.put("API_METHOD", "/leshifu/api/service");
		param.put("API_PROCESS", null);
		RequestModel model = getBasicRequestModel();
		model.setMethod("downCouponList");
		RequestParamsMycoupon params = new RequestParamsMycoupon();
		// workType is left out of the params when no type was given, so the server is not filtered
		// by work type.
		if (mParamWorkType != -1) {
			params.setWorkType(mParamWorkType);
		}
		// Load-more is off, so the first page holds up to 100 coupons.
		params.setPage("1");
		params.setRows("100");
		// The status sent is the selected tab's code, such as "3" for expired.
		params.setStatus(String.valueOf(mCurrentType));
		model.setParams(params);
		param.put("data", requestModelToJson(model));
		CommonRequest<List<MyCouponModel>> request = new CommonRequest<List<MyCouponModel>>(
				param, new TypeToken<Feed<List<MyCouponModel>>>() {
				}.getType(), new Response.Listener<Feed<List<MyCouponModel>>>() {

					@Override
					public void onResponse(Feed<List<MyCouponModel>> response) {
						// A success with null data is treated like an empty list. A failure shows
						// the server message and the load view's failure state.
						if (response.success()) {
							if (response.data == null) {
								mCommonLoadView.noData();
								mLayoutUseCoupon.setVisibility(View.GONE);
							} else {
								mDataList = response.data;
								if (isDataListEmpty(mDataList)) {
									mCommonLoadView.noData();
									mListView.onRefreshComplete(true);
								} else {
									mCommonLoadView.onSuccess();
									// Each load selects the first row, so "use" acts on the first
									// coupon unless the user picks another.
									mListAdapter.setCheckedPosition(0);
									mListAdapter.update(mEnableExchange,
											mDataList);
									mListView.onRefreshComplete(true);
								}
								// The use-coupon bar is shown only when the
								// available tab (status 1) is selected and the list is not empty.
								if (mCurrentType == 1) {
									if (mDataList.size() > 0) {
										mLayoutUseCoupon.setVisibility(View.VISIBLE);
									} else {
										mLayoutUseCoupon.setVisibility(View.GONE);
									}
								} else {
									mLayoutUseCoupon.setVisibility(View.GONE);
								}
							}
						} else {
							showTips(response.msg);
							mCommonLoadView.onFail();
						}
						// The title-bar progress is hidden on both success and failure responses.
						mTitleBar.setRightProgressVisible(View.GONE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showTips(error.getMessage());
						mCommonLoadView.onFail();
						mListView.onRefreshComplete(false);
						mTitleBar.setRightProgressVisible(View.GONE);
					}
				}) {
			@Override
			public void onStart() {
				// The loading state is shown when the request starts, before any response arrives.
				mCommonLoadView.load();
			}
		};
		// The request is queued through the shared loader, which is built with the application
		// context.
		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}

	/**
	 * 使用选中的优惠券
	 */
	private void useSelectedCoupon() {
		// A checked position of -1 means no row is selected.
		int checkedPositon = mListAdapter.getCheckedPosition();
		if (checkedPositon == -1) {
			showTips("请选择要兑换的优惠券！");
			return;
		}
		mSelectedModel = mListAdapter.getItem(checkedPositon);
		// A row whose coupon serial is empty cannot be used, so it gets the same prompt as no
		// selection.
		if (mSelectedModel == null
				|| TextUtils.isEmpty(mSelectedModel.getCouponSn())) {
			showTips("请选择要兑换的优惠券！");
			return;
		}
		long currentTimeMillis = System.currentTimeMillis();
		// A coupon whose addTime in milliseconds is later than the current time is refused with
		// the "not yet usable" tip.
		if (mSelectedModel.getAddTime() > currentTimeMillis) {
			showTips("优惠券未到使用日期，请重新选择");
			return;
		}
		Intent intent = new Intent();
		// With exchange enabled, the coupon goes back as a RESULT_OK intent whose component is the
		// caller-supplied class name. Otherwise it is broadcast under a fixed action for any
		// registered receiver.
		if (mEnableExchange) {
			intent.setClassName(this, mParamClassName);
			intent.putExtra(PARAM_COUPON_ID, mSelectedModel.getId());
			intent.putExtra(PARAM_COUPON_TITLE, mSelectedModel.getTitle());
			setResult(Activity.RESULT_OK, intent);
		} else {
			intent.setAction("INTENTFILTER_ACTION_SELECT_COUPON");
			intent.putExtra(PARAM_COUPON_ID, mSelectedModel.getId());
			intent.putExtra(PARAM_COUPON_TITLE, mSelectedModel.getTitle());
			sendBroadcast(intent);
		}

		// The screen closes on both paths only after the result or broadcast is set.
		finish();
	}

}
