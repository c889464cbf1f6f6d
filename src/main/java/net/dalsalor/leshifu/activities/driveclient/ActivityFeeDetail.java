/*
 * Shows the fee summary for one finished order and submits its settlement. On start it reads the
 * order id from the intent and fetches the order detail, but only when a location is cached. The
 * parsed order is kept in mNationalOrderModel, which both fills the labels and gates the confirm
 * button. Drive start and end times come from preferences rather than the order. Settlement sends
 * the order's mileage, the elapsed drive time and the cached location and address. A code 1 reply
 * opens the declaration screen for the same order and closes this one.
 */
package net.dalsalor.leshifu.activities.driveclient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Date;
import java.util.HashMap;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.NationalOrderModel;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.util.DateUtil;
import net.dalsalor.leshifu.util.HttpUtil;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.PreferenceUtil;
import net.dalsalor.leshifu.util.StringUtil;
import net.dalsalor.leshifu.widget.CommonTitleBar;

import org.json.JSONObject;

/**
 * 费用详情界面
 *
 */
public class ActivityFeeDetail extends BaseActivity implements View.OnClickListener
{
	public static final String PARAM_ORDER_ID = "PARAM_ORDER_ID";
	/**
	 * Defaults to -1 when the intent has no PARAM_ORDER_ID; that value is still sent as orderId.
	 */
	private long mParamOrderId = -1;
	private CommonTitleBar mTitleBar;
	private TextView mTextTotalFee;
	private TextView mTextStartAddress;
	private TextView mTextDestAddress;
	private TextView mTextStartTime;
	private TextView mTextDriveTime;
	private TextView mTextPlusFee;
	private Button mBtnConfirm;
	/**
	 * Set only by a successful detail reply; requestUpSetlement returns early while it is null, so
	 * confirm does nothing until the detail has loaded.
	 */
	private NationalOrderModel mNationalOrderModel = null; 
	private UserInfoModel mUserInfoModel = null;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_detail);
		setUpViews();
		setUpListeners();
		initData();
	}
	
	private void setUpViews()
	{
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mTextTotalFee = (TextView) findViewById(R.id.text_total_fee);
		mTextStartAddress = (TextView) findViewById(R.id.text_start_address);
		mTextDestAddress = (TextView) findViewById(R.id.text_dest_address);
		mTextStartTime = (TextView) findViewById(R.id.text_start_time);
		mTextDriveTime = (TextView) findViewById(R.id.text_drive_time);
		mTextPlusFee = (TextView) findViewById(R.id.text_plus_fee);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
	}
	
	private void setTitleBar()
	{
		mTitleBar.setRightBtnVisible(View.VISIBLE);
		// The right progress acts as the loading indicator. It is hidden after the order
		// detail loads successfully or its reply cannot be read.
		mTitleBar.setRightProgressVisible(View.VISIBLE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("费用详情");
	}
	
	private void setUpListeners()
	{
		mTitleBar.setTitleBarListener(titleBarListener);
		mBtnConfirm.setOnClickListener(this);
	}
	
	private void initData()
	{
		mParamOrderId = this.getIntent().getLongExtra(PARAM_ORDER_ID, -1);
		mUserInfoModel = (UserInfoModel) DataCache.get("CACHE_KEY_USERINFO");
		requestOrderInfo();
	}
	
	private void requestOrderInfo()
	{
		if(!NetWorkUtil.isNetworkAvailable(this))
		{
			showNetWorkErrorDialog();
		}
		else
		{
			// The detail request is sent only when DataCache holds a location; otherwise nothing
			// is requested, and the title progress stays visible.
			final LatLng myLoctionLatLng = (LatLng) DataCache.get("RECEIVED_LOCATION");
			if(myLoctionLatLng != null)
			{
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("orderId", mParamOrderId);
				data.put("driverId", mUserInfoModel.getDriverId());
				HttpUtil.send_get(Config.getInstance(this).getHostUrl()+"/leshifu/driver/downDriverOrderDetail", data, new RequestCallBack<String>()
				{
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) 
					{
						try
						{
							String result = responseInfo.result;
							JSONObject obj = new JSONObject(result);
							int code = obj.getInt("code");
							// getString throws when the reply has no data field, which falls into
							// the catch; a code other than 1 or an empty data string leaves the
							// labels and progress untouched.
							String dataJSONObject = obj.getString("data");
							if(code == 1 && !TextUtils.isEmpty(dataJSONObject))
							{
								mNationalOrderModel = new Gson().fromJson(dataJSONObject, 
										 new TypeToken<NationalOrderModel>() {}.getType());
								 
								setUpData();								
								mTitleBar.setRightProgressVisible(View.GONE);
							}
						}catch(Exception e)
						{
							Log.e("devTag", "downDriverOrderDetail", e);
							mTitleBar.setRightProgressVisible(View.GONE);
							showTips("数据解析失败");
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg)
					{
					}
				});
			}
		}
	}
	
	private void setUpData()
	{
		mTextTotalFee.setText("总费用：" + mNationalOrderModel.getPayFee() + "元");
		mTextStartAddress.setText("出发地：" + mNationalOrderModel.getCustomerAddress());
		mTextDestAddress.setText("目的地：" + mNationalOrderModel.getDstAddress());
		// Both times default to 0 when the preference is missing, so the start label then shows
		// the epoch time and the duration is measured from it.
		long startDriveTime = PreferenceUtil.getlongValue("PREF_START_DRIVE_TIME", 0);
		mTextStartTime.setText("起始代驾：" + DateUtil.time2string(startDriveTime));
		long endDriveTime = PreferenceUtil.getlongValue("PREF_END_DRIVE_TIME", 0);
		// The end time goes first so the difference is positive when the drive ended after it
		// started.
		String timeString = getDatePoor(new Date(endDriveTime), new Date(startDriveTime));
		
		mTextDriveTime.setText("到达耗时：" + timeString);
		mTextPlusFee.setText("车费补贴：" + mNationalOrderModel.getPlusFee() + "元");
	}
	
	// 以HH:mm:ss形式得到时间段
	public static String getDatePoor(Date endDate, Date startDate) 
	{
		// Example: a difference of 3,725,000 ms gives hour 1, min 2 and sec 5, which format as
		// 01:02:05.
		long nd = 1000 * 24 * 60 * 60;//一天的毫秒数
		long nh = 1000 * 60 * 60;//一小时的毫秒数
		long nm = 1000 * 60;//一分钟的毫秒数
		long ns = 1000; // 一秒钟的毫秒数
		long diff;
		// 获得两个时间的毫秒数
		diff = endDate.getTime() - startDate.getTime();
		// 计算差多少天
		long day = diff / nd;
		// 计算差多少小时
		long hour = diff % nd / nh;
		// 计算差多少分钟
		long min = diff % nd % nh / nm;
		// 计算差多少秒
		long sec = diff % nd % nh % nm / ns;
		StringBuilder builder = new StringBuilder();
		// Each field is zero-padded to two digits when below 10; values of 10 or more are appended
		// unchanged.
		if(hour < 10)
		{
			builder.append("0" + hour + ":");
		}
		else
		{
			builder.append(hour + ":");
		}
		
		if(min < 10)
		{
			builder.append("0" + min + ":" );
		}
		else
		{
			builder.append(min + ":" );
		}
		
		if(sec < 10)
		{
			builder.append("0" + sec);
		}
		else
		{
			builder.append(sec);
		}
		return builder.toString();
	}
	
	// 小时内差时间
	public static double getHourPoor(Date endDate, Date startDate) 
	{
		// The return value is the full difference divided by the minute length, so 5,400,000 ms
		// gives 90.0.
		long nd = 1000 * 24 * 60 * 60;//一天的毫秒数
		long nh = 1000 * 60 * 60;//一小时的毫秒数
		long nm = 1000 * 60;//一分钟的毫秒数
		double diff;
		// 获得两个时间的毫秒数
		diff = endDate.getTime() - startDate.getTime();
		// 计算差多少天
		double day = diff / nd;
		// 计算差多少小时
		double hour = diff % nd / nh;
		// 计算差多少分钟
		double min = diff % nd % nh / nm;
		// 输出结果
		return diff / nm;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btn_confirm:	// 确定结算
			{
				requestUpSetlement();
				break;
			}
			default:
				break;
		}
	}
	
	private void requestUpSetlement()
	{
		if(!NetWorkUtil.isNetworkAvailable(this))
		{
			showNetWorkErrorDialog();
		}
		else
		{
			// 订单详情尚未加载完成
			if(mNationalOrderModel == null)
			{
				return;
			}
			// Read without a null check; x and y below dereference it.
			final LatLng myLoctionLatLng = (LatLng) DataCache.get("RECEIVED_LOCATION");
			// A missing cache entry is sent as an empty placeInfo.
			String address = StringUtil.getNotNullValue(String.valueOf(DataCache.get("RECEIVED_ADDRESS")));
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("driverId", mUserInfoModel.getDriverId());
			data.put("orderId", mNationalOrderModel.getOrderId());
			// 里程和耗时
			String distanceStr = String.format("%.1f", (mNationalOrderModel.getMileage())/1000.0);
			data.put("distance", distanceStr);
			long startDriveTime = PreferenceUtil.getlongValue("PREF_START_DRIVE_TIME", 0);
			long endDriveTime = PreferenceUtil.getlongValue("PREF_END_DRIVE_TIME", 0);
			Log.i("devTag", "startDriveTime: " + startDriveTime);
			Log.i("devTag", "endDriveTime: " + endDriveTime);
			// Uses the same preference times as the detail screen; a 90-minute gap is sent as
			// "90.0".
			String costTimeStr = String.format("%.1f", getHourPoor(new Date(endDriveTime), new Date(startDriveTime)));
			data.put("costTime", costTimeStr);
			// x carries the longitude and y the latitude.
			data.put("x", myLoctionLatLng.longitude);
			data.put("y",myLoctionLatLng.latitude);
			data.put("placeInfo", address);
			
			HttpUtil.send_get(Config.getInstance(this).getHostUrl()+"/leshifu/driver/upOrderSettlement", data, new RequestCallBack<String>()
			{
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) 
				{
					try
					{
						String result = responseInfo.result;
						JSONObject obj = new JSONObject(result);
						int code = obj.getInt("code");
						// A reply without a data field throws here and shows the parse-failure
						// tip, even when code is 1.
						String dataJSONObject = obj.getString("data");
						if(code == 1 )
						{
							// The settled order id is passed on, and this screen finishes so that
							// going back skips it.
							Intent intent = new Intent(ActivityFeeDetail.this, ActivityDeclarationOrder.class);
							intent.putExtra("PARAM_ORDER_ID", mNationalOrderModel.getOrderId());
							startActivity(intent);
							finish();
						}
						else
						{
							String message = obj.getString("msg");
							showTips(message);
						}
					}catch(Exception e)
					{
						Log.e("devTag", "upOrderSettlement", e);
						showTips("数据解析失败");
					}
				}
				
				// Transport failures are ignored; the confirm button can simply be pressed again.
				@Override
				public void onFailure(HttpException error, String msg)
				{
				}
			});
		}
	}
	
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() 
	{

		@Override
		public void leftOnClick() 
		{
			finish();
		}

		@Override
		public void rightOnClick() 
		{
		}
	};

}
