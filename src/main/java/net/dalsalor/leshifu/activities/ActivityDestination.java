/*
 * Destination picker with three sources: the current location, a keyword searched as points of
 * interest within one city through the Baidu map SDK, or earlier choices stored in a local
 * database. Typing drives mTextWatcher, which starts a city search. The results arrive in
 * poiListener, replace mPoiInfoList and are displayed by showSearchResult. mIsInSearch records
 * whether the list shows search results or history, and both the item click handler and the
 * history toggle depend on it. A chosen place is saved to history and returned to the caller with
 * setResult before the screen finishes.
 */
package net.dalsalor.leshifu.activities;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.vellaza.activity.R;

import java.util.ArrayList;
import java.util.List;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.adapters.DestinationListAdapter;
import net.dalsalor.leshifu.db.DatabaseService;
import net.dalsalor.leshifu.entity.SearchHistoryModel;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonTitleBar;

/***
 * 指定目的地
 * 
 * 
 */
public class ActivityDestination extends BaseActivity implements View.OnClickListener {

	private CommonTitleBar mTitleBar;
	private EditText mEditDestination;
	private TextView mTextLocation;
	private TextView mTextEmtpy;
	private ImageView mImageClear;
	private ImageView mImageHistoryFlag;
	private LinearLayout mLayoutLocation;
	private RelativeLayout mLayoutHistory;
	private ListView mListView;
	private PoiSearch mPoiSearch;
	private DestinationListAdapter mListAdapter;
	/**
	 * Current location text and coordinates come from the application data cache. They stay null
	 * when the cache has none, and then the location row does nothing.
	 */
	private String mLocationAddress = null;
	private String mReceivedCityName;
	private LatLng mLocationLatLng = null;
	/**
	 * Latest search results. Each successful search replaces this list, so it is not the list the
	 * adapter was first built with.
	 */
	private List<PoiInfo> mPoiInfoList;
	/**
	 * History converted to PoiInfo, with name null and the saved text in address; it is rebuilt on
	 * every showSearchHistory.
	 */
	private List<PoiInfo> mHistoryList;
	private DatabaseService mDbService;
	private boolean mIsInSearch = false;// 标识当前是否处于填写目的地查询的状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_destination);
		// The database service is obtained before the other setup steps because initData reads
		// history from it at the end of onCreate.
		mDbService = DatabaseService.getInstance(ActivityDestination.this);
		setUpViews();
		setUpListeners();
		// initData runs last: it needs the ListView and mDbService in place, and it opens the
		// screen in history mode.
		initData();
	}

	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mEditDestination = (EditText) findViewById(R.id.edit_destination);
		mEditDestination.requestFocus();
		mImageClear = (ImageView) findViewById(R.id.image_clear);
		mLayoutLocation = (LinearLayout) findViewById(R.id.layout_loaction_address);
		mTextLocation = (TextView) findViewById(R.id.text_location_address);
		mLayoutHistory = (RelativeLayout) findViewById(R.id.layout_history);
		mImageHistoryFlag = (ImageView) findViewById(R.id.image_history_flag);
		mListView = (ListView) findViewById(R.id.resut_list_view);
		mTextEmtpy = (TextView) findViewById(R.id.text_empty);
	}

	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("预约地址");
	}

	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {

		@Override
		public void leftOnClick() {
			ActivityDestination.this.finish();

		}

		@Override
		public void rightOnClick() {

		}
	};

	private void setUpListeners() {
		mLayoutLocation.setOnClickListener(this);
		mLayoutHistory.setOnClickListener(this);
		// The search object created here is released in onDestroy. Its result listener is set
		// below before any text can trigger a search.
		mPoiSearch = PoiSearch.newInstance();
		mReceivedCityName = (String) getMyApplication()
				.getDataCache().get("RECEIVED_CITY_NAME");

		// Falls back to a fixed city name when the cache holds none or an empty string, so
		// searchInCity always has a city.
		if (TextUtils.isEmpty(mReceivedCityName)) {
			mReceivedCityName = "上海";
		}

		mTitleBar.setTitleBarListener(titleBarListener);
		mEditDestination.addTextChangedListener(new mTextWatcher());
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		mImageClear.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PoiInfo poiInfo = null;
				LatLng latLng = null;
				String address = null;
				// The position indexes whichever list was last shown: search results when
				// mIsInSearch is true, history otherwise. For a result named "A" with address "B",
				// the saved text is "A(B)"; with no address it is just "A". History items already
				// hold that combined text in address.
				if (mIsInSearch) {
					poiInfo = mPoiInfoList.get(position);
					latLng = poiInfo.location;
					address = poiInfo.name;
					if (!TextUtils.isEmpty(poiInfo.address)) {
						address += "(" + poiInfo.address + ")";
					}
				} else {
					poiInfo = mHistoryList.get(position);
					latLng = poiInfo.location;
					address = poiInfo.address;
				}

				// A place without coordinates is ignored: nothing is saved and the screen stays
				// open.
				if (latLng == null) {
					return;
				}
				SearchHistoryModel model = new SearchHistoryModel(address,
						String.valueOf(latLng.latitude),
						String.valueOf(latLng.longitude));
				// History is written before returning, so the next visit lists this place.
				mDbService.add(model);// 添加历史记录到数据库

				if (poiInfo != null) {
					// The Intent names GetDriverActivity but is only handed back through
					// setResult. The caller reads destinationName, latitude and longitude from it.
					Intent intent = new Intent(ActivityDestination.this,
							GetDriverActivity.class);
					intent.putExtra("destinationName", address);
					intent.putExtra("latitude", latLng.latitude);
					intent.putExtra("longitude", latLng.longitude);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	/**
	 * Reads the address and coordinates the application cached under RECEIVED_ADDRESS and
	 * RECEIVED_LOCATION; a missing entry leaves the matching field null.
	 */
	private void initData() {
		String receivedAddress = (String) getMyApplication()
				.getDataCache().get("RECEIVED_ADDRESS");
		if (!TextUtils.isEmpty(receivedAddress)) {
			mLocationAddress = receivedAddress;
			mTextLocation.setText(receivedAddress);// 获取当前定位地址
		}

		LatLng myLoctionLatLng = (LatLng) getMyApplication().getDataCache()
				.get("RECEIVED_LOCATION");
		if (myLoctionLatLng != null) {
			mLocationLatLng = myLoctionLatLng;// 获取当前定位得到的经度纬度
		}

		mPoiInfoList = new ArrayList<PoiInfo>();
		mHistoryList= new ArrayList<PoiInfo>();
		mListAdapter = new DestinationListAdapter(this, mPoiInfoList);
		mListView.setAdapter(mListAdapter);
		showSearchHistory();
	}

	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiDetailResult(PoiDetailResult result) {
			// 获取Place详情页检索结果
			Log.i("devDebugTag", "PoiDetailResult: " + result);
		}

		public void onGetPoiResult(PoiResult result) {
			Log.i("devDebugTag",
					"------------------poiListener, onGetPoiResult()-------------------");
			// A null result or RESULT_NOT_FOUND shows a tip and leaves the displayed list
			// unchanged. Other error codes pass both checks without any visible change.
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				showTips("未找到结果");
				return;
			}
			try {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					// getAllPoi may return null; showSearchResult treats null like an empty list
					// and shows the empty text.
					mPoiInfoList = result.getAllPoi();
					if (mPoiInfoList == null) {
						Log.i("devDebugTag",
								"mPoiInfoList is empty ");
					} else {
						Log.i("devDebugTag",
								"mPoiInfoList: " + mPoiInfoList.toString());
					}
					showSearchResult();
				}
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Shows either the empty text or the list, never both at once.
	 */
	private void showEmptyView(boolean isShowEmpty) {
		if (isShowEmpty) {
			mTextEmtpy.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mTextEmtpy.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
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
		// Releases the PoiSearch created in setUpListeners.
		mPoiSearch.destroy();// 销毁poiSearch
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_clear:
			// Clears the shown results and switches to the empty text. Setting the field to ""
			// then fires mTextWatcher, where an empty keyword starts no search.
			if (mPoiInfoList != null) {
				mPoiInfoList.clear();
				mListAdapter.update(mPoiInfoList);
				showEmptyView(true);
			}
			mEditDestination.setText("");
			break;
		case R.id.layout_loaction_address:
			// When no coordinates were cached the tap does nothing; otherwise the location is
			// saved and returned like a list choice. mLocationAddress can still be null here if
			// only coordinates were cached.
			if (mLocationLatLng !=null) {
				SearchHistoryModel model = new SearchHistoryModel(
						mLocationAddress, String.valueOf(mLocationLatLng.latitude),
						String.valueOf(mLocationLatLng.longitude));
				mDbService.add(model);// 添加历史记录到数据库
				
				Intent intent=new Intent(this, GetDriverActivity.class);
				intent.putExtra("destinationName", mLocationAddress);
				intent.putExtra("latitude", mLocationLatLng.latitude);
				intent.putExtra("longitude", mLocationLatLng.longitude);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.layout_history:
			Log.i("devDebugTag", "onclick(), mIsInSearch: " + mIsInSearch);
			// The history row toggles modes: from results to history, or from history back to the
			// last search results.
			if (mIsInSearch) {
				showSearchHistory();
			} else {
				showSearchResult();
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;

		}
	}

	/**
	 * Rebuilds history from every database row each time it is shown. Coordinates are stored as
	 * strings and parsed back with Double.valueOf, which throws NumberFormatException for a
	 * non-numeric value.
	 */
	private void showSearchHistory() {
		Log.i("devDebugTag", "onclick(), --------showSearchHistory()-----");
		mIsInSearch = false;
		mImageHistoryFlag.setImageResource(R.drawable.icon_destionation_history_down);
		mHistoryList = new ArrayList<PoiInfo>();
		List<SearchHistoryModel> historyList = mDbService.findAll();
		for (SearchHistoryModel mode : historyList) {//读取历史数据
			PoiInfo poiInfo = new PoiInfo();
			poiInfo.name = null;
			poiInfo.address = mode.getAddress();
			poiInfo.location = new LatLng(Double.valueOf(mode.getLatitude()),
					Double.valueOf(mode.getLongitude()));
			mHistoryList.add(poiInfo);
		}

		// The empty check decides between the list and the empty text; mHistoryList was just
		// created, so it is not null here.
		if (mHistoryList != null && !mHistoryList.isEmpty()) {
			showEmptyView(false);
			mListAdapter.update(mHistoryList);
		} else {
			showEmptyView(true);
		}
	}

	/**
	 * Enters search mode and flips the arrow icon even when there are no results, in which case
	 * only the empty text shows.
	 */
	private void showSearchResult() {
		mIsInSearch = true;
		mImageHistoryFlag.setImageResource(R.drawable.icon_destionation_history_up);
		if (mPoiInfoList != null && mPoiInfoList.size() > 0) {
			showEmptyView(false);
			for (PoiInfo poiInfo : mPoiInfoList) {
				Log.i("devDebugTag", "poiInfo, address: "
						+ poiInfo.address + ", city:" + poiInfo.city
						+ ", name:" + poiInfo.name);
			}
			mListAdapter.update(mPoiInfoList);
		} else {
			showEmptyView(true);
		}
	}
	
	/**
	 * Starts a new city search after every edit using the full current text. It asks for page 0,
	 * so each search returns the first page of results.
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
			// Connectivity is checked on every change, so each edit made while offline shows the
			// network dialog.
			if (!NetWorkUtil.isNetworkAvailable(ActivityDestination.this)) {
				showNetWorkErrorDialog();
			} else {
				String keyWord = mEditDestination.getText().toString();
				Log.i("devDebugTag", "afterTextChanged, keyWord: " + keyWord
						+ ", mReceivedCityName: " + mReceivedCityName);
				// Empty text only shows the empty view; the mode and mPoiInfoList are left
				// unchanged.
				if (TextUtils.isEmpty(keyWord)) {
					showEmptyView(true);
				} else {
					mPoiSearch.searchInCity((new PoiCitySearchOption()).city(mReceivedCityName)
							.keyword(keyWord).pageNum(0));
				}
			}
		}
	}

}
