/*
 * Shows a driver's wallet for one month: the account balance plus a list of account changes
 * fetched from the server. onCreate wires the views and listeners, then initData reads the cached
 * user and calls requestInfo. requestInfo also runs on pull-to-refresh, on the load view's retry,
 * on confirming the month picker, and when the withdraw screen returns needRefresh. It defaults
 * the month to the current one, sends a GET request, stores the parsed wallet and pushes it into
 * the balance label and list adapter through setUpData. goWithdraw passes that stored wallet on,
 * so it is null until a request succeeds.
 */
package net.dalsalor.leshifu.activities.driveclient;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.adapters.NationalWalletListAdapter;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.entity.ResponseNationalDriverWallet;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.timepicker.WheelMain;
import net.dalsalor.leshifu.util.DateUtil;
import net.dalsalor.leshifu.util.HttpUtil;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.ScreenInfo;
import net.dalsalor.leshifu.widget.CommonLoadView;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.PullToRefreshListView;

import org.json.JSONObject;

public class ActivityMyWallet extends BaseActivity implements View.OnClickListener {

	private CommonTitleBar mTitleBar;
	private UserInfoModel mUserInfoModel = null;
	private ResponseNationalDriverWallet mResponseNationalDriverWallet = null;
	private NationalWalletListAdapter mListAdapter = null;

	private TextView mTextAccountBalance;
	private TextView mTextFilterMonth;
	private TextView mTextFilterOther;
	private Button mBtnWithdraw;
	private PullToRefreshListView mListView;
	private CommonLoadView mCommonLoadView;
	/**
	 * Null until the first request made with a network, which fills it with the current month. The
	 * picker parses it back with the pattern "yyyy-MM".
	 */
	private String mChoosedMonth = null;
	private WheelMain mTimeWheelMain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_wallet);

		setUpViews();
		setUpListeners();
		initData();
	}

	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mTextAccountBalance = (TextView) findViewById(R.id.text_account_balance);
		mTextFilterMonth = (TextView) findViewById(R.id.text_filter_month);
		mTextFilterOther = (TextView) findViewById(R.id.text_filter_other);
		mBtnWithdraw = (Button) findViewById(R.id.btn_withdraw);
		mListView = (PullToRefreshListView) findViewById(R.id.account_change_list_view);
		// Paging is off. Each successful requestInfo hands the whole returned list to the adapter.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(false);
		mListView.setMoveToFirstItemAfterRefresh(true);
		mListView.setDoRefreshOnUIChanged(false);
		mCommonLoadView = (CommonLoadView) findViewById(R.id.loading_layout);
	}

	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.VISIBLE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("我的钱包");
	}

	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mBtnWithdraw.setOnClickListener(this);
		mTextFilterOther.setOnClickListener(this);
		mCommonLoadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			@Override
			public void commonLoad() {
				requestInfo();
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestInfo();
			}
		});
	}

	private void initData() {
		// The adapter starts with no list and is filled only by setUpData.
		mListAdapter = new NationalWalletListAdapter(this, null);
		mListView.setAdapter(mListAdapter);
		// requestInfo reads driverId from this object without a null check, so the cache must hold
		// the user before this screen opens.
		mUserInfoModel = (UserInfoModel) getMyApplication().getDataCache().get("CACHE_KEY_USERINFO");
		requestInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_withdraw:
			goWithdraw();
			break;
		case R.id.text_filter_other:
			showTimPicker(mTitleBar);
			break;
		default:
			break;
		}
	}

	/**
	 * 提现
	 */
	private void goWithdraw(){
		Intent intent = new Intent(this, ActivityDriveWithdraw.class);
		// This is the last wallet loaded successfully, or null if no request has succeeded yet.
		intent.putExtra("paramWalletModel", mResponseNationalDriverWallet);
		startActivityForResult(intent, 1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 1001 that carries needRefresh set to true reloads the
		// data. The Intent is read without a null check, so an OK result must carry one.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				boolean needRefresh = data.getBooleanExtra("needRefresh", false);
				if(needRefresh){
					requestInfo();
				}
				break;
			default:
				break;
			}
		}
	}

	private void requestInfo() {
		// With no network, this ends any pull-to-refresh and returns before the month or the label
		// are touched.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			showNetWorkErrorDialog();
			mListView.onRefreshComplete(false);
			return;
		}
		// On the first call no month is chosen, so the current time's month is used, and later
		// calls reuse it.
		if(TextUtils.isEmpty(mChoosedMonth)){
			mChoosedMonth = DateUtil.time2Month(new Date().getTime());
		}
		// The label is set before the request is sent, so it shows the month even if the request
		// fails.
		mTextFilterMonth.setText(mChoosedMonth);
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("driverId",  mUserInfoModel.getDriverId());
		data.put("style", "order");
		data.put("accountYearMonth", mChoosedMonth);

		HttpUtil.send_get(
				Config.getInstance(ActivityMyWallet.this).getHostUrl()
						+ "/leshifu/driver/downDriverAccountList", data,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {

							String result = responseInfo.result;
							JSONObject obj = new JSONObject(result);
							int code = obj.getInt("code");
							// getString throws when "data" is missing; the catch below then marks
							// the load as failed.
							String dataJSONObject = obj.getString("data");
							// Code 1 is the only success path. Any other code shows the server's
							// "msg" as a tip.
							if (code == 1) {
								// An empty data string counts as no data rather than as a failure.
								if(TextUtils.isEmpty(dataJSONObject)){
									mListView.onRefreshComplete(false);
									mCommonLoadView.noData();
									return;
								}
								Gson mGson = new Gson();
								ResponseNationalDriverWallet wallet = mGson.fromJson(dataJSONObject,
										new TypeToken<ResponseNationalDriverWallet>() {
								}.getType());
								if (wallet == null) {
									mListView.onRefreshComplete(false);
									mCommonLoadView.noData();
									return;
								}
								mResponseNationalDriverWallet = wallet;
								// The balance and adapter are updated even when the list is empty;
								// only the load view's state depends on the list.
								setUpData();
								if(mResponseNationalDriverWallet.getList() != null && !mResponseNationalDriverWallet.getList().isEmpty()){
									mListView.onRefreshComplete(true);
									mCommonLoadView.onSuccess();
								}else{
									mListView.onRefreshComplete(false);
									mCommonLoadView.noData();
								}
							} else {
								mListView.onRefreshComplete(false);
								mCommonLoadView.onFail();
								// If "msg" is missing this throws, and the catch calls onFail a
								// second time.
								String message = obj.getString("msg");
								showTips(message);
							}
						} catch (Exception e) {
							mListView.onRefreshComplete(false);
							mCommonLoadView.onFail();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mListView.onRefreshComplete(false);
						mCommonLoadView.onFail();
					}
				});
	}

	/**
	 * 更新界面资源
	 */
	private void setUpData() {
		if (mResponseNationalDriverWallet != null) {
			// The balance is shown as returned, with the 元 (yuan) suffix appended.
			mTextAccountBalance.setText(mResponseNationalDriverWallet.getAccountRemain() + "元");
			mListAdapter.update(mResponseNationalDriverWallet.getList());
		}
	}

	public void showTimPicker(View showAtView){
		// Closing any open popup first keeps only one picker on screen at a time.
		if (mPopupWindow != null){
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		View view = mLayoutInflater.inflate(
				R.layout.layout_time_picker, null);
		TextView textTimeTitle = (TextView)view.findViewById(R.id.text_time_title);
		TextView textConfirm = (TextView)view.findViewById(R.id.text_confirm);
		ScreenInfo screenInfo = new ScreenInfo(this);
		mTimeWheelMain = new WheelMain(view, 4);
		mTimeWheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();  
		// The wheels start at the chosen month, or at the current time if none is chosen yet. A
		// parse failure leaves the calendar at the current time.
		if(mChoosedMonth == null){   
			calendar.setTime(new Date());  
		}else{
			SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM");
			try {
				Date date = sdf.parse(mChoosedMonth);
				calendar.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);    
	    // Calendar.MONTH is zero-based (March gives 2), and it is passed on unchanged.
	    int month = calendar.get(Calendar.MONTH);    
	    int day = calendar.get(Calendar.DATE);  
	    int hour =  calendar.get(Calendar.HOUR_OF_DAY);  
	    int min = calendar.get(Calendar.MINUTE);  
	    mTimeWheelMain.initDateTimePicker(year, month, day, hour, min);
	    
		textConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming replaces the month with the picker's text, reloads the data, then
				// closes the popup.
				mChoosedMonth = mTimeWheelMain.getTime();
				mTextFilterMonth.setText(mChoosedMonth);
				requestInfo();
				dismissPopUpWindow();
			}
		});

		view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		// Resetting to 1f on dismiss undoes the 0.3f dimming applied after the popup is shown.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				updateWindowAttr(1f);
			}
		});
		mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
		mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
		updateWindowAttr(0.3f);
	}
	
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {

		@Override
		public void leftOnClick() {
			// The left title button closes the screen; the right one does nothing.
			finish();
		}

		@Override
		public void rightOnClick() {
		}
	};
}
