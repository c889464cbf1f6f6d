/*
 * Lets the user pick a city from a list fetched from the server and returns the choice to the
 * caller as an activity result. onCreate runs setUpViews, then setUpListeners, then initData,
 * which creates an empty list and starts the request. mDataList is shared state: the row click
 * listener and the adapter both read it, and a successful response replaces it with the server's
 * list before a new adapter is set. Tapping a row packs that city's id and name into the result
 * intent and finishes with RESULT_OK.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import net.dalsalor.leshifu.entity.CityModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.widget.CommonLoadView;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.PullToRefreshListView;

public class ActivityChooseCity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key for the class name that the result intent is addressed to.
	 */
	public static final String PARAM_CLASS_NAME = "PARAM_CLASS_NAME";
	private CommonTitleBar mTitleBar;
	private CommonLoadView mCommonLoadView;
	private PullToRefreshListView mListView;
	/**
	 * Shared by the click listener and the adapter. It is replaced wholesale by the response list
	 * rather than filled in place.
	 */
	private List<CityModel> mDataList;
	/**
	 * Read once in setUpViews from the launching intent and used only when building the result.
	 */
	private String mParamClassName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_choose);
		setUpViews();
		setUpListeners();
		initData();
	}

	private void setUpViews() {
		mParamClassName = getIntent().getStringExtra(PARAM_CLASS_NAME);
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		// Pull-to-refresh is enabled, while load-more and auto load-more are switched off.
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
		mTitleBar.setTitle("选择城市");
	}

	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts header rows, so they are subtracted to get the data index.
				// For example, with one header row, position 1 maps to mDataList index 0 and
				// position 0 is rejected.
				int index = position - mListView.getHeaderViewsCount();
				// header and footer rows carry no city
				if (index < 0 || index >= mDataList.size()) {
					return;
				}
				CityModel info = mDataList.get(index);
				// Skips null entries that the server list might contain.
				if (null != info) {
					Intent intent = new Intent();
					intent.setClassName(ActivityChooseCity.this, mParamClassName);
					// The caller must read these exact keys, citId and cityName, to get the
					// choice.
					intent.putExtra("citId", info.getId());
					intent.putExtra("cityName", info.getName());
					// setResult comes before finish so the result is delivered to the caller.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void initData() {
		// Starts as an empty list, so the size check in the click listener works before any
		// response arrives.
		mDataList = new ArrayList<CityModel>();
		requestCityList();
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
				this.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Reads the enclosing activity's mDataList field on every call, so it always reflects
	 * whichever list that field currently holds.
	 */
	public class AllDriversListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public AllDriversListAdapter() {
			mInflater = LayoutInflater.from(ActivityChooseCity.this);
		}

		@Override
		public int getCount() {
			// Reports zero rows when the list is null, which keeps getView from being called.
			return null == mDataList ? 0 : mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0, so the click listener indexes
			// mDataList directly instead of going through the adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHoder;
			// A holder is created and tagged only for a freshly inflated row. Recycled rows take
			// the holder back from their tag, which skips the findViewById lookup.
			if (convertView == null) {
				viewHoder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.city_list_item, null);
				viewHoder.mTextName = (TextView) convertView.findViewById(R.id.text_city_name);
				convertView.setTag(viewHoder);
			} else {
				viewHoder = (ViewHolder) convertView.getTag();
			}
			CityModel cityModel = mDataList.get(position);
			viewHoder.mTextName.setText(cityModel.getName());
			return convertView;
		}

		private class ViewHolder {
			private TextView mTextName;
		}
	}

	private void requestCityList() {
		// When offline, it returns after the toast without changing mCommonLoadView.
		if (!NetWorkUtil.isNetworkAvailable(ActivityChooseCity.this)) {
			UIUtils.showToast(this, R.drawable.icon_net_error,
					R.string.network_error_alert);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("API_METHOD", "/leshifu/api/service");
		params.put("API_PROCESS", null);
		// The body is the base class's basic request model with its method set to downCityList,
		// turned into JSON and sent under the data key.
		RequestModel model = getBasicRequestModel();
		model.setMethod("downCityList");
		params.put("data", requestModelToJson(model));

		CommonRequest<List<CityModel>> request = new CommonRequest<List<CityModel>>(params,
				new TypeToken<Feed<List<CityModel>>>() {
				}.getType(), new Response.Listener<Feed<List<CityModel>>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onResponse(Feed<List<CityModel>> response) {
				// There are three outcomes. Success with data fills the list and shows the success
				// state; success with null data shows the no-data state; failure shows the fail
				// state and the server's msg.
				if (response.success()) {
					if (response.data != null) {
						mDataList = response.data;
						// A new adapter is set on each success, because mDataList now points to a
						// different list object.
						mListView.setAdapter(new AllDriversListAdapter());
						mCommonLoadView.onSuccess();
						mListView.onRefreshComplete(true);
					} else {
						mCommonLoadView.noData();
					}
				} else {
					mCommonLoadView.onFail();
					showTips(response.msg);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Shows only the error message and leaves the load view in its current state.
				showTips(error.getMessage());
			}
		});
		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}
}
