/*
 * Lets the user pick a pickup or delivery address and hands it back to the caller through
 * setResult. The address can come from the current location cached in the application, from a
 * saved search history row read through DatabaseService, or from ActivityDestination opened for a
 * result; that last choice is held in mAddress, mDestX and mDestY until the submit layout is
 * tapped. Every path returns the same extras, address, destX as latitude and destY as longitude,
 * in an Intent aimed at the class name the caller passes in PARAM_CLASS_NAME, while
 * PARAM_PAGE_TITLE supplies the title.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.vellaza.activity.R;

import java.util.List;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.db.DatabaseService;
import net.dalsalor.leshifu.entity.SearchHistoryModel;
import net.dalsalor.leshifu.widget.CommonTitleBar;

/**
 * 接车/送车地址选择
 */
public class ActivityGetDestination extends BaseActivity implements
		View.OnClickListener {

	/*** 页面参数：页面的标题 */
	public static final String PARAM_PAGE_TITLE = "PARAM_PAGE_TITLE";
	/*** 页面参数：地址回调的类名 */
	public static final String PARAM_CLASS_NAME = "PARAM_CLASS_NAME";

	private CommonTitleBar mTitleBar;
	/*** 页面标题 */
	private String mParamTitle;
	/*** 地址回调的类名 */
	private String mParamClassName;

	/*** 接车/送车地址布局 */
	private RelativeLayout mLayoutAddress;
	/*** 接车/送车地址文字信息 */
	private TextView mTextAddrss;
	/*** 当前地址文字信息 */
	private TextView mTextLocationAddress;
	/*** 历史地址布局 */
	private LinearLayout mLayoutDestHistory;
	/*** 提交按钮布局 */
	private LinearLayout mLayoutSubmit;

	/**
	 * Pending choice from ActivityDestination; a coordinate left at 0 means nothing has been
	 * picked yet, which doSubmit rejects.
	 */
	private String mAddress;
	private double mDestX = 0;
	private double mDestY = 0;

	/**
	 * Current location from the application cache, left null when nothing is cached.
	 */
	private String mLocationAddress = null;
	private LatLng mLocationLatLng = null;

	/*** 数据源 */
	private List<SearchHistoryModel> mHistoryList;
	/*** 数据库操作实例 */
	private DatabaseService mDbService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dayrent_destination);
		// The extras are read before setUpViews because setTitleBar uses mParamTitle, and the
		// database service is created before setUpData queries it.
		mParamTitle = getIntent().getStringExtra(PARAM_PAGE_TITLE);
		mParamClassName = getIntent().getStringExtra(PARAM_CLASS_NAME);
		setUpViews();
		mDbService = DatabaseService.getInstance(this);
		setUpListeners();
		setUpData();
	}

	/**
	 * 初始化页面控件
	 */
	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();

		mLayoutAddress = (RelativeLayout) findViewById(R.id.layout_give_address);
		mTextAddrss = (TextView) findViewById(R.id.text_give_address);

		mTextLocationAddress = (TextView) findViewById(R.id.text_location_address);
		mLayoutDestHistory = (LinearLayout) findViewById(R.id.layout_dest_history);

		mLayoutSubmit = (LinearLayout) findViewById(R.id.layout_submit);
	}

	/**
	 * 设置标题栏
	 */
	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		// 设置标题栏的标题名
		mTitleBar.setTitle(mParamTitle);
	}

	/**
	 * 初始化控件监听器
	 */
	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mLayoutSubmit.setOnClickListener(this);
		findViewById(R.id.layout_give_address).setOnClickListener(this);
		findViewById(R.id.layout_current_location).setOnClickListener(this);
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
	 * 初始化页面数据
	 */
	private void setUpData() {
		// 获取当前地址
		Object cachedAddress = getMyApplication().getDataCache().get(
				"RECEIVED_ADDRESS");
		// String.valueOf on a null object would give the text "null", so a missing entry is kept
		// as null and TextUtils.isEmpty skips it.
		String address = cachedAddress == null ? null : String.valueOf(cachedAddress);
		if (!TextUtils.isEmpty(address)) {
			mLocationAddress = address;
			mTextLocationAddress.setText(address);
		}

		// 获取当前位置经纬度
		LatLng myLoctionLatLng = (LatLng) getMyApplication().getDataCache().get(
				"RECEIVED_LOCATION");
		if (null != myLoctionLatLng) {
			mLocationLatLng = myLoctionLatLng;
		}

		// Without a cached address the current-location tip and row are hidden, so that row cannot
		// be tapped.
		if (TextUtils.isEmpty(mLocationAddress)) {
			findViewById(R.id.text_current_location_tip).setVisibility(
					View.GONE);
			findViewById(R.id.layout_current_location)
					.setVisibility(View.GONE);
		}

		mHistoryList = mDbService.findAll();
		if (null == mHistoryList || mHistoryList.isEmpty()) {
			findViewById(R.id.text_dest_history).setVisibility(View.GONE);
		} else {
			// Each history row becomes a tappable view; its latitude and longitude are stored as
			// strings and parsed with Double.valueOf, which throws on text that is not a number.
			for (SearchHistoryModel model : mHistoryList) {
				PoiInfo info = new PoiInfo();
				info.address = model.getAddress();
				info.location = new LatLng(Double.valueOf(model.getLatitude()),
						Double.valueOf(model.getLongitude()));
				mLayoutDestHistory.addView(getItemView(info));
			}
		}
	}

	/**
	 * 获取一个历史地址的视图
	 */
	private LinearLayout getItemView(final PoiInfo info) {
		// Inflates one history row without a parent; tapping it returns that row's address and
		// coordinates at once, with the same extras doSubmit uses, and closes the page.
		LinearLayout layout = (LinearLayout) mLayoutInflater.inflate(
				R.layout.item_history_destinaiton, null);
		RelativeLayout layoutItem = (RelativeLayout) layout
				.findViewById(R.id.layout_history_item);
		TextView textView = (TextView) layout.findViewById(R.id.text_dest_name);
		textView.setText(info.address);
		layoutItem.setTag(info.location);
		layoutItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClassName(ActivityGetDestination.this,
						mParamClassName);
				intent.putExtra("address", info.address);
				intent.putExtra("destX", info.location.latitude);
				intent.putExtra("destY", info.location.longitude);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		return layout;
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
		case R.id.layout_submit: {
			doSubmit();
			break;
		}
		case R.id.layout_give_address: {
			Intent addrssIntent = new Intent(ActivityGetDestination.this,
					ActivityDestination.class);
			// Request code 1002 is the one onActivityResult handles; any other code is ignored
			// there.
			startActivityForResult(addrssIntent, 1002);
			break;
		}
		case R.id.layout_current_location: {
			// Returns the cached current location at once; the row is visible only when a cached
			// address exists.
			Intent intent = new Intent();
			intent.setClassName(this, mParamClassName);
			intent.putExtra("address", mLocationAddress);
			intent.putExtra("destX", mLocationLatLng.latitude);
			intent.putExtra("destY", mLocationLatLng.longitude);
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		}
		case R.id.text_location_address: {
			mAddress = mLocationAddress;
			mDestX = mLocationLatLng.latitude;
			mDestY = mLocationLatLng.longitude;
			break;
		}
		case R.id.btn_left: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * A cancelled result or a null Intent leaves the pending choice as it was. Each value replaces
	 * the pending one only when present, so an empty destinationName keeps the earlier address
	 * text; e.g. latitude 31.2 and longitude 121.4 set mDestX to 31.2 and mDestY to 121.4.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1002: {
			if (RESULT_OK != resultCode || data == null) {
				return;
			}
			String resultAddress = data.getStringExtra("destinationName");
			if (!TextUtils.isEmpty(resultAddress)) {
				mAddress = resultAddress;
				mTextAddrss.setText(resultAddress);
			}
			double latitude = data.getDoubleExtra("latitude", 0);
			if (latitude != 0) {
				mDestX = latitude;
			}
			double longitude = data.getDoubleExtra("longitude", 0);
			if (latitude != 0) {
				mDestY = longitude;
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 返回选中的地址
	 */
	private void doSubmit() {
		// A coordinate of exactly 0 counts as unset, so submitting before anything is picked in
		// ActivityDestination only shows the tip; otherwise the pending address and coordinates
		// are returned.
		if (mDestX == 0 || mDestY == 0) {
			showTips("请输入接车地址");
		} else {
			Intent intent = new Intent();
			intent.setClassName(this, mParamClassName);
			intent.putExtra("address", mAddress);
			intent.putExtra("destX", mDestX);
			intent.putExtra("destY", mDestY);
			setResult(RESULT_OK, intent);
			this.finish();
		}
	}
}
