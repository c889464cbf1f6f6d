/*
 * Lists up to ten drivers from the server, nearest to the cached location first. initData installs
 * an empty adapter and calls requestInfo. The same request runs again on pull-to-refresh and when
 * CommonLoadView asks to retry. On success, each driver gets a straight-line distance, the list is
 * sorted, and its first ten entries are copied into mDataList for the adapter. Every outcome also
 * settles the load view and the refresh header. Tapping a row opens the driver detail screen, and
 * the two panels open the map or the get-driver screen.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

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
import net.dalsalor.leshifu.adapters.AllDriversListAdapter;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.AllDriverModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.CommonUtils;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonLoadView;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.PullToRefreshListView;

public class AllDriversActivity extends BaseActivity implements View.OnClickListener {

	private CommonTitleBar mTitleBar;
	
	private PullToRefreshListView mListView;
	private AllDriversListAdapter mListAdapter;

	/**
	 * The adapter's backing list; each successful load clears and refills it in place rather than
	 * replacing it.
	 */
	private List<AllDriverModel> mDataList;

	private CommonLoadView mCommonLoadView;
	private LinearLayout mViewFastDriver;
	private LinearLayout mViewGetDriver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_drivers);

		setUpViews();
		setUpListeners();
		initData();
	}

	private void setUpViews() {
		mTitleBar = (CommonTitleBar)findViewById(R.id.title_bar);
		mListView = (PullToRefreshListView) findViewById(R.id.driver_list_view);
		mCommonLoadView = (CommonLoadView) findViewById(R.id.loading_layout);
		mViewFastDriver = (LinearLayout) findViewById(R.id.fast_driver_panel);
		mViewGetDriver = (LinearLayout) findViewById(R.id.get_driver_panel);
		
		setTitleBar();
		
		// Pull-to-refresh only, with no load-more paging, since results are cut to ten on the
		// device.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(false);
		mListView.setMoveToFirstItemAfterRefresh(true);
		mListView.setDoRefreshOnUIChanged(false);
		
	}

	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setTitle("司机列表");
		mTitleBar.setRightBtnVisible(View.GONE);
	}
	
	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		
		mViewFastDriver.setOnClickListener(this);
		mViewGetDriver.setOnClickListener(this);
		
		mCommonLoadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

			@Override
			public void commonLoad() {
				requestInfo();
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Closing the refresh header here keeps it from hanging, because requestInfo's own
				// offline path does not close it.
				if (!NetWorkUtil.isNetworkAvailable(AllDriversActivity.this)) {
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
				// The position counts the list's header rows, so they are subtracted. With one
				// header, the first driver row is position 1, which gives index 0.
				AllDriverModel driverModel = mDataList.get(position - mListView.getHeaderViewsCount());
				if(driverModel != null) {
					Intent intent = new Intent(AllDriversActivity.this, DriverDetailActivity.class);
					intent.putExtra("PARAM_DRIVER_ID", driverModel.getDriverId());
					startActivity(intent);
				}
			}

		});

	}

	private void initData() {
		mDataList = new ArrayList<AllDriverModel>();
		mListAdapter = new AllDriversListAdapter(this, mDataList);
		mListView.setAdapter(mListAdapter);
		requestInfo();
	}

	private void requestInfo() {
		// When offline, the load view shows failure and no request is sent.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
			mCommonLoadView.onFail();
			return;
		}
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/customer/downDriverList");
		param.put("API_PROCESS", null);

		Response.Listener<Feed<List<AllDriverModel>>> listener = new Response.Listener<Feed<List<AllDriverModel>>>() {
			@Override
			public void onResponse(Feed<List<AllDriverModel>> response) {
				if (response.success()) {
					List<AllDriverModel> dataList = response.data;
					// 判空
					if (dataList == null || dataList.isEmpty()) {
						// This path returns before mDataList is cleared, so the adapter keeps the
						// previous drivers.
						mCommonLoadView.noData();
						mListView.onRefreshComplete(false);
						return;
					}
					
					if (mDataList != null) {
						mDataList.clear();
					}
					
					// The same cached location that ActivityStartAddress reads, stored under
					// "RECEIVED_LOCATION".
					LatLng myLoctionLatLng = (LatLng) DataCache.get("RECEIVED_LOCATION");
					
					// 计算直线距离
					for (AllDriverModel driverModel : dataList) {
						// Drivers missing X or Y get no distance set. Y is passed as latitude and
						// X as longitude.
						if (!(TextUtils.isEmpty(driverModel.getY()) || TextUtils
								.isEmpty(driverModel.getX()))) {
							double doubleX = Double.valueOf(driverModel.getX());
							double doubleY = Double.valueOf(driverModel.getY());
							LatLng driverLoctionLatLng = new LatLng(doubleY, doubleX);
							
							driverModel.setDistance(CommonUtils.getLinearDistance(driverLoctionLatLng, myLoctionLatLng));
							driverModel.setDistanceStr(CommonUtils.getLinearDistanceStr(driverLoctionLatLng, myLoctionLatLng));
						}
					}
					
					// 排序
					Collections.sort(dataList);
					
					// 取前面10位，如果不足10位，则全部 
					for(int i = 0; i < dataList.size(); i++) {
						// The list was just sorted by AllDriverModel's natural ordering; this
						// copies at most indices 0 to 9. For example, 25 drivers give 10 rows, and
						// 4 drivers give all 4.
						if(i > 9) {
							break;
						}
						AllDriverModel item = dataList.get(i);
						mDataList.add(item);
					}
					
					// The load view and header are settled only after mDataList is filled; the
					// adapter refreshes last.
					mCommonLoadView.onSuccess();
					mListView.onRefreshComplete(true);
					mListAdapter.update(mDataList);
					
				} else {
					// A server-reported failure shows the server's message.
					showTips(response.msg);
					mCommonLoadView.onFail();
					mListView.onRefreshComplete(false);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or parse failure shows the error message and leaves the list as it
				// was.
				showTips(error.getMessage());
				mCommonLoadView.onFail();
				mListView.onRefreshComplete(false);
			}

			@Override
			public void onStart() {

			}
		};
		// The anonymous TypeToken keeps the full generic type Feed<List<AllDriverModel>>, so the
		// response can be parsed into it despite erasure.
		CommonRequest<List<AllDriverModel>> request = new CommonRequest<List<AllDriverModel>>(
				param, new TypeToken<Feed<List<AllDriverModel>>>() {}.getType(), listener);
		// The request goes through the shared loader, using the application context rather than
		// the Activity.
		CommonDataLoader.getInstance(getApplicationContext()).request(request);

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
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.fast_driver_panel:
			gotoFastDriver();
			break;
		case R.id.get_driver_panel:
			gotoGetDriver();
			break;
		}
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
	
	private void gotoFastDriver() {
		Intent intent = new Intent(this, MyMapActivity.class);
		intent.putExtra("isNeedFastDiver", true);
		// With CLEAR_TOP, if MyMapActivity is already in the task, the activities above it (this
		// one included) are removed and it receives the extra.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	private void gotoGetDriver() {
		Intent intent = new Intent(this, GetDriverActivity.class);
		// Same CLEAR_TOP behaviour as gotoFastDriver, with no extras.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
