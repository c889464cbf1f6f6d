/*
 * Lets the user pick an address by searching points of interest on a Baidu map and returns the
 * chosen place to the caller. onCreate builds the views, then wires listeners and creates the
 * search object, then reads the cached location and city from DataCache. When a location is
 * cached, it is marked on the map and a nearby search runs; after that, each edit of the text
 * field runs a keyword search in the city. Both searches report to the same poiListener, which
 * replaces mPoiInfoList and shows either the list or the empty text. Tapping a row puts the name,
 * address, latitude and longitude into a result Intent and finishes.
 */
package net.dalsalor.leshifu.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.vellaza.activity.R;

import java.util.ArrayList;
import java.util.List;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.adapters.DestinationListAdapter;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonTitleBar;

public class ActivityStartAddress extends BaseActivity implements
		View.OnClickListener {

	private final String LOG_TAG = ActivityStartAddress.class.getSimpleName();

	private CommonTitleBar mTitleBar;
	private EditText mEditDestination;
	private ImageView mImageClear;

	private MapView mBaiduMapView;
	private ImageView mImageLocation;

	private BaiduMap mBaiduMap;
	// 自定义图标
	private BitmapDescriptor mMyLocationBdes;

	private ListView mListView;
	private TextView mTextEmtpy;
	private DestinationListAdapter mListAdapter;

	// 搜索相关
	private PoiSearch mPoiSearch;
	// 搜索结果
	private List<PoiInfo> mPoiInfoList;
	/**
	 * City used for keyword searches; falls back to 上海 when DataCache holds no non-empty name
	 * under "RECEIVED_CITY_NAME".
	 */
	private String mReceivedCityName;

	// 是否处于onPause状态
	private boolean mIsOnPause = false;

	/**
	 * Replaced by the "param_title" extra in setTitleBar, which is null when the caller did not
	 * pass one.
	 */
	private String mParamTitle = "";

	// 传递进来的定位信息
	private LatLng mLocationLatLng = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_address);
		// Order matters: initData uses the map and list views from setUpViews and the PoiSearch
		// created in setUpListeners.
		setUpViews();
		setUpListeners();
		initData();
	}

	private void setUpViews() {
		mTitleBar = (CommonTitleBar)findViewById(R.id.title_bar);
		setTitleBar();

		mEditDestination = (EditText) findViewById(R.id.edit_destination);
		mEditDestination.requestFocus();

		mImageClear = (ImageView) findViewById(R.id.image_clear);

		mBaiduMapView = (MapView) findViewById(R.id.map_view);
		mImageLocation = (ImageView) findViewById(R.id.image_map_location);

		mListView = (ListView) findViewById(R.id.resut_list_view);
		mTextEmtpy = (TextView) findViewById(R.id.text_empty);

		mBaiduMapView.showZoomControls(false);

		// 百度地图
		mBaiduMap = mBaiduMapView.getMap();
		// 显示我的位置
		mBaiduMap.setMyLocationEnabled(true);

		MapStatusUpdate zoomState = MapStatusUpdateFactory.zoomBy(13);
		mBaiduMap.animateMapStatus(zoomState);
		mMyLocationBdes = BitmapDescriptorFactory
				.fromResource(R.drawable.image_mylocation_indicator);
		// Default view at a fixed point and zoom 16; initData animates again to the cached
		// location when there is one.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(31.22, 121.48), 16);
		mBaiduMap.animateMapStatus(u);
	}

	private void setTitleBar() {
		Intent intent = getIntent();
		mParamTitle = intent.getStringExtra("param_title");
		
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle(mParamTitle);
	}

	private void setUpListeners() {
		// Created here so it exists before initData calls searchNearby and before any text change
		// calls searchInCity.
		mPoiSearch = PoiSearch.newInstance();
		String cachedCityName = (String) DataCache.get("RECEIVED_CITY_NAME");
		mReceivedCityName = TextUtils.isEmpty(cachedCityName) ? "上海" : cachedCityName;
		
		mTitleBar.setTitleBarListener(titleBarListener);
		mImageLocation.setOnClickListener(this);
		mEditDestination.addTextChangedListener(new mTextWatcher());
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		mImageClear.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// The list has no header rows, so the position is used directly as the index into
				// mPoiInfoList.
				PoiInfo poiInfo = mPoiInfoList.get(position);
				LatLng latLng = poiInfo.location;
				// A result without coordinates is ignored; the tap does nothing and the screen
				// stays open.
				if (latLng == null) {
					return;
				}
				// For example, name "A" with address "B" gives "A(B)"; an empty address leaves
				// only the name.
				String address = poiInfo.name;
				if(!TextUtils.isEmpty(poiInfo.address)) {
					address = address+"("+poiInfo.address+")";
				}
				
				// The Intent only carries data back through setResult; nothing is started with it
				// here.
				Intent data = new Intent(ActivityStartAddress.this, MyMapActivity.class);
				data.putExtra("address", address);
				data.putExtra("latitude", latLng.latitude);
				data.putExtra("longitude", latLng.longitude);

				setResult(Activity.RESULT_OK, data);// 设置结果数据
				finish();// 结束当前Activity
			}
		});
	}

	private void initData() {
		mLocationLatLng = (LatLng) DataCache.get("RECEIVED_LOCATION");
		// The marker is drawn only when a location was cached; otherwise the map keeps its default
		// point.
		if (!(mLocationLatLng == null)) {
			initMyLoactionOverlay(mLocationLatLng.latitude,
					mLocationLatLng.longitude);
		}
		
		if(mBaiduMap != null && mLocationLatLng != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mLocationLatLng, 16);
			mBaiduMap.animateMapStatus(u);
		}
		
		// The adapter gets an empty list first, so the ListView has an adapter before any result
		// arrives.
		mPoiInfoList = new ArrayList<PoiInfo>();
		mListAdapter = new DestinationListAdapter(this, mPoiInfoList);
		mListView.setAdapter(mListAdapter);
		
		// Searches for the keyword within 1000 m of the cached location, first page, 10 results.
		// It is skipped when no location is cached, so the list stays empty until the user types.
		PoiNearbySearchOption opt = new PoiNearbySearchOption();
		opt.keyword("餐饮娱乐");
		opt.location(mLocationLatLng);
		opt.radius(1000);
		opt.pageNum(0);
		opt.pageCapacity(10);
		if (mLocationLatLng != null) {
			mPoiSearch.searchNearby(opt);
		}
	}
	
	/**
	 * Exactly one of the empty text and the result list is visible.
	 */
	private void showEmptyView(boolean showEmpty) {
		if (showEmpty) {
			mTextEmtpy.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mTextEmtpy.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		mBaiduMapView.onResume();
		// initMyLoactionOverlay reads this flag and only logs while the screen is paused.
		mIsOnPause = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		mIsOnPause = true;
		mBaiduMapView.onPause();
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMapView.onDestroy();
		mBaiduMapView = null;
		
		mPoiSearch.destroy();
		
		super.onDestroy();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		case R.id.image_clear:
			// The list and adapter are cleared first. setText("") then fires afterTextChanged,
			// which with an empty keyword shows the empty view again, or the network dialog when
			// offline.
			if (!(mPoiInfoList == null)) {
				mPoiInfoList.clear();
				mListAdapter.update(mPoiInfoList);
				showEmptyView(true);
			}
			mEditDestination.setText("");
			break;
		case R.id.image_map_location:
			// Re-centres on the cached location; nothing happens when none was cached.
			if(mLocationLatLng != null) {
				initMyLoactionOverlay(mLocationLatLng.latitude, mLocationLatLng.longitude);
			}
			break;
		}
	}

	private void showSearchResult() {
		// 将搜索结果显示到列表中
		if (!(mPoiInfoList == null) && mPoiInfoList.size() > 0) {
			showEmptyView(false);
			for (PoiInfo info : mPoiInfoList) {
				Log.i("poiTag","poiInfo, address: " + info.address + ", city:" + info.city + ", name:" + info.name);
			}
			mListAdapter.update(mPoiInfoList);
		} else {
			showEmptyView(true);
		}
	}

	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			// A null or not-found result shows a tip and leaves the previous list on screen. Other
			// error codes fall through and are ignored.
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				showTips("未找到结果");
				return;
			}
			try {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					// The field is replaced by the result's own list, so later clears act on that
					// list. A null list reaches showSearchResult, which then shows the empty view.
					mPoiInfoList = result.getAllPoi();

					if (mPoiInfoList == null) {
						Log.i("poiTag", "mPoiInfoList is empty ");
					} else {
						Log.i("poiTag", "mPoiInfoList: "
								+ mPoiInfoList.toString());

					}
					showSearchResult();
				}
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
		}

		public void onGetPoiDetailResult(PoiDetailResult result) {
		}
	};

	/**
	 * Runs a new city search with the whole field text after every edit, so each keystroke sends
	 * one request.
	 */
	public class mTextWatcher implements TextWatcher {

		private String primePiece;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			primePiece = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// When offline, the dialog is shown instead of searching.
			if (!NetWorkUtil.isNetworkAvailable(ActivityStartAddress.this)) {
				showNetWorkErrorDialog();
			} else {
				String keyWord = mEditDestination.getText().toString();
				// An empty field shows the empty view and sends no request.
				if(TextUtils.isEmpty(keyWord)) {
					showEmptyView(true);
				} else {
					// Searches the first page in mReceivedCityName; results come back through
					// poiListener.
					mPoiSearch.searchInCity((new PoiCitySearchOption())
						.city(mReceivedCityName).keyword(keyWord)
						.pageNum(0));
				}
			}
		}
	}

	/**
	 * While paused, this only logs. Otherwise it clears the map's overlays and adds one
	 * non-draggable marker at zIndex 11. It then jumps the camera to the point at once and
	 * animates the zoom to 16.
	 */
	public void initMyLoactionOverlay(double latitude, double longitude) {
		if(mIsOnPause) {
			Log.i(LOG_TAG, "----------------initMyLoactionOverlay(), mIsOnPause: " + mIsOnPause + "-------------");
		} else {
			// Clearing first keeps repeated taps on the location button from stacking markers.
			mBaiduMap.clear();
			
			LatLng myLoctionLatLng = new LatLng(latitude, longitude);
			// 图标设置
			OverlayOptions ooMyLoaction = new MarkerOptions()
					.position(myLoctionLatLng).icon(mMyLocationBdes)
					.zIndex(11).draggable(false);
			// 在地图上添加Marker，并显示
			Marker marker = (Marker) (mBaiduMap.addOverlay(ooMyLoaction));
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(myLoctionLatLng);
			mBaiduMap.setMapStatus(u);
	
			MapStatusUpdate zoomState = MapStatusUpdateFactory.zoomTo(16);
			mBaiduMap.animateMapStatus(zoomState);
		}
		
	}
}
