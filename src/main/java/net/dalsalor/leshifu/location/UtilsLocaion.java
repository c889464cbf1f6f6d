/*
 * Runs a Baidu location client that reports a fix every 5000 ms. For each fix that is not a server
 * error, it stores the address, city and coordinates in the app's data cache and uploads the
 * position for the logged-in driver. getMyLocaion returns one shared instance, and oninit must be
 * called with a context before startLocation, stopLocation or requestLocation, because those use
 * the client it creates. The listener writes the cache entries first and then calls requestUpGPS,
 * which reads the position back from that same cache.
 */
package net.dalsalor.leshifu.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.util.HttpUtil;
import net.dalsalor.leshifu.util.NetWorkUtil;

import org.json.JSONObject;

public class UtilsLocaion {
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	private Context context;
	private int timer = 10;

	private static UtilsLocaion myLocaion;

	public static UtilsLocaion getMyLocaion() {
		if (myLocaion == null)
			myLocaion = new UtilsLocaion();
		return myLocaion;
	}

	/**
	 * Creates a new client and registers the listener on every call, and applies the options
	 * before any start.
	 */
	public void oninit(Context context) {
		this.context = context;
		mLocationClient = new LocationClient(this.context);
		mLocationClient.registerLocationListener(myListener);
		setLocationOption();

	}

	/**
	 * 设置相关参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
		// With a 5000 ms scan span the listener fires repeatedly, so an upload is attempted about
		// every five seconds while the client is started.
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.disableCache(true); // 禁止启用缓存定位
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setIsNeedLocationDescribe(true); // 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(false); // 返回的定位结果不包含手机机头的方向
		// 设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
		option.setLocationNotify(false);
		// stop时不杀死定位服务进程
		option.setIgnoreKillProcess(true);
		option.setIsNeedLocationDescribe(true); // 设置是否需要位置语义化结果，可以在BDLocation.
												// getLocationDescribe
												// 里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true); // 设置是否需要POI结果，可以在BDLocation.
												// getPoiList里得到
		option.SetIgnoreCacheException(false); // 设置是否收集Crash信息，默认收集，即参数为false

		mLocationClient.setLocOption(option);
	}

	/**
	 * 开启定位
	 */
	public void startLocation() {
		mLocationClient.start();
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		mLocationClient.stop();
	}

	/**
	 * 请求定位
	 */
	public void requestLocation() {
		mLocationClient.requestLocation();
	}

	/**
	 * 上传司机当前位置
	 */
	private void requestUpGPS() {
		// Nothing is sent when offline, when no user info is cached, when the driver id is 0 or
		// less, or when no position has been cached yet.
		if (NetWorkUtil.isNetworkAvailable(MyApplication.getApplication())) {
			UserInfoModel userInfoModel = (UserInfoModel) MyApplication
					.getDataCache().get("CACHE_KEY_USERINFO");
			if (userInfoModel != null && userInfoModel.getDriverId() > 0) {
				final LatLng myLoctionLatLng = (LatLng) MyApplication
						.getDataCache().get("RECEIVED_LOCATION");
				if (myLoctionLatLng != null) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("driverId", userInfoModel.getDriverId());
					// Longitude is sent as x and latitude as y, the reverse of the argument order
					// used when the LatLng was built.
					map.put("x", myLoctionLatLng.longitude);
					map.put("y", myLoctionLatLng.latitude);
					map.put("status", 0);
					HttpUtil.send_get(
							Config.getInstance(MyApplication.getApplication()).getHostUrl()
									+ "/leshifu/driver/upGps", map,
							new RequestCallBack<String>() {
								// A failed upload is dropped; the next fix triggers another
								// attempt.
								@Override
								public void onFailure(HttpException arg0,
										String arg1) {

								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										String result = responseInfo.result;// 获取请求结果
										JSONObject obj = new JSONObject(result);
										int code = obj.getInt("code");
										// getString throws if the reply has no data key, and the
										// empty catch swallows that, so the success line is logged
										// only when data is present and code is 1.
										obj.getString("data");
										if (code == 1) {
											Log.i("sampleTag",
													"-----UtilsLocaion requestUpGPS, success()------longitude: "
															+ myLoctionLatLng.longitude
															+ ", latitude: "
															+ myLoctionLatLng.latitude);
										}
									} catch (Exception e) {
									}
								}
							});
				}
			}
		}
	}

	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				int errorCode = location.getLocType();
				// 服务端定位失败
				if (errorCode != BDLocation.TypeServerError) {
					Log.i("sampleTag",
							"-----UtilsLocaion onReceiveLocation()------address: "
									+ location.getAddrStr());

					MyApplication.getDataCache().put(
							"RECEIVED_ADDRESS",
							location.getAddrStr());
					MyApplication.getDataCache().put(
							"RECEIVED_CITY_NAME",
							location.getCity());
					MyApplication.getDataCache().put(
							"RECEIVED_LOCATION",
							new LatLng(location.getLatitude(), location
									.getLongitude()));
					// Runs after the cache writes, so the upload reads this fix rather than the
					// previous one.
					requestUpGPS();
				}
			}

		}

	}
}
