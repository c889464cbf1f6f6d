/*
 * Shows up to ten nearby drivers in a pull-to-refresh list, and tapping a row opens that driver's
 * detail screen. requestInfo runs on start, on pull-down and on the load view's retry. It asks the
 * service for type "3" drivers near the location cached under "RECEIVED_LOCATION". It then
 * computes each driver's straight-line distance, sorts the result and copies the first ten into
 * mDataList. mDataList is the same list instance the adapter was built with, so it is cleared and
 * refilled in place and then handed to the adapter. CommonLoadView tracks the loading, empty,
 * success and failure states of each request.
 */
package net.dalsalor.leshifu.activities.national;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.adapters.NationalDriversListAdapter;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.NationalDriverModel;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsNationalList;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.CommonUtils;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonLoadView;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.PullToRefreshListView;

/**
 * 全民司机列表界面
 */
public class ActivityNationalDrivers extends BaseActivity implements View.OnClickListener {
	private CommonTitleBar mTitleBar;
	private PullToRefreshListView mListView;
	private NationalDriversListAdapter mListAdapter;
	private CommonLoadView mCommonLoadView;

	/**
	 * Created in initData and shared with the adapter; onItemClick reads it by adapter position
	 * minus the header count.
	 */
	private List<NationalDriverModel> mDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_national_drivers);
		setUpViews();
		setUpListeners();
		initData();
	}

	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();

		mListView = (PullToRefreshListView) findViewById(R.id.list_national_drivers);
		// Only pull-down refresh is enabled. The list never pages, because each response replaces
		// the whole content.
		mListView.setCanLoadMore(false);// 设置不加载更多
		mListView.setCanRefresh(true);// 设置能刷新
		mListView.setAutoLoadMore(false);// 设置不滚动到底部自动加载
		mListView.setMoveToFirstItemAfterRefresh(true);
		mListView.setDoRefreshOnUIChanged(false);

		mCommonLoadView = (CommonLoadView) findViewById(R.id.loading_layout);
	}

	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setTitle("全民司机列表");
		mTitleBar.setRightBtnVisible(View.GONE);
	}

	private void setUpListeners() {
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
				// requestInfo checks the network again, but both show the same dialog when it is
				// down.
				if (!NetWorkUtil.isNetworkAvailable(ActivityNationalDrivers.this)) {
					showNetWorkErrorDialog();
				} else {
					requestInfo();// 下拉刷新
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count header rows, so with one header a tap at position 3 reads
				// mDataList index 2.
				NationalDriverModel info = mDataList.get(position - mListView.getHeaderViewsCount());
				if (info != null) {
					Intent intent = new Intent(ActivityNationalDrivers.this, ActivityNationalDriverDetail.class);
					intent.putExtra(ActivityNationalDriverDetail.PARAM_DRIVER_ID, info.getDriverId());
					// Opened for a result with request code 1003, but the detail screen is not
					// told it is in choosing mode.
					startActivityForResult(intent, 1003);
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initData() {
		mDataList = new ArrayList<>();
		mListAdapter = new NationalDriversListAdapter(this, mDataList);
		mListView.setAdapter(mListAdapter);
		requestInfo();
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

	/**
	 * 请求全民司机列表
	 */
	private void requestInfo() {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("API_METHOD", "/leshifu/api/service");
			params.put("API_PROCESS", null);

			RequestModel reqModel = getBasicRequestModel();// 包含所有API请求基本信息实体类
			reqModel.setMethod("downDriverList");
			RequestParamsNationalList paramsStarInfo = new RequestParamsNationalList();
			paramsStarInfo.setType("3");

			DataCache dataCache = getMyApplication().getDataCache();
			LatLng myLoctionLatLng = (LatLng) dataCache.get("RECEIVED_LOCATION");
			if (myLoctionLatLng != null) {
				double startX = myLoctionLatLng.longitude;
				double startY = myLoctionLatLng.latitude;
				// LatLng stores latitude then longitude, so the cached longitude is treated as x
				// and the latitude as y; the driver models below use the same x/y convention.
				paramsStarInfo.setLat(String.valueOf(startY));
				paramsStarInfo.setLng(String.valueOf(startX));
			}
			reqModel.setParams(paramsStarInfo);
			params.put("data", requestModelToJson(reqModel));

			CommonRequest<List<NationalDriverModel>> commonRequest = new CommonRequest<>(params,
					new TypeToken<Feed<List<NationalDriverModel>>>() {
					}.getType(), new Response.Listener<Feed<List<NationalDriverModel>>>() {

						@Override
						public void onResponse(Feed<List<NationalDriverModel>> feed) {
							if(feed.success()) {
								if (feed.data != null) {
									// The old rows are cleared only once a successful, non-null
									// response has arrived, so failures keep the previous list on
									// screen.
									if (mDataList != null) {
										mDataList.clear();
									}
									List<NationalDriverModel> dataList = feed.data;

									DataCache dataCache = getMyApplication().getDataCache();
									LatLng myLoctionLatLng = (LatLng) dataCache
											.get("RECEIVED_LOCATION");

									for (NationalDriverModel model : dataList) {
										// A driver whose x or y is exactly 0.0 gets no distance
										// computed, but it still stays in the list and is sorted
										// with the rest.
										if(model.getX() == 0.0 || model.getY() == 0.0) {
											continue;
										}

										LatLng driverLoctionLatLng = new LatLng(model.getY(), model.getX());
										model.setDistance(
												CommonUtils.getLinearDistance(driverLoctionLatLng, myLoctionLatLng));
										model.setDistanceStr(CommonUtils.getLinearDistanceKmStr(driverLoctionLatLng,
												myLoctionLatLng));
									}

									// Ordering comes from NationalDriverModel's natural ordering
									// as a Comparable; the cut to ten happens after sorting.
									Collections.sort(dataList);
									for (int i = 0; i < dataList.size(); i++) {
										// Indices 0 to 9 are kept, so 25 results show 10 and 4
										// results show all 4.
										if (i <= 9) {
											mDataList.add(dataList.get(i));// 显示10条
										}
									}
									// An empty result after filtering ends the refresh as complete
									// but switches the load view to its no-data state instead of
									// showing the list.
									if (isDataListEmpty(mDataList)) {
										mListView.onRefreshComplete(true);
										mCommonLoadView.noData();
									} else {
										mListView.onRefreshComplete(true);// 更新完毕
										mListAdapter.update(mDataList);
										mCommonLoadView.onSuccess();
									}
								} else {
									mListView.onRefreshComplete(true);
									mCommonLoadView.noData();
								}
							} else {
								mListView.onRefreshComplete(false);
								showTips(feed.msg);
								mCommonLoadView.onFail();
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							mListView.onRefreshComplete(false);
							showTips(error.getMessage());
							mCommonLoadView.onFail();
						}

						@Override
						public void onStart() {
							// Sets the load view to its loading state for every request, including
							// pull-down refreshes.
							mCommonLoadView.load();
						}
					});
			CommonDataLoader.getInstance(getApplicationContext()).request(commonRequest);
		}
	}

}
