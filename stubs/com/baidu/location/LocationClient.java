// Stand-in for the Baidu location SDK's LocationClient: delivers the configured fix on the main thread, every scan span while started.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PlaceList;

import net.dalsalor.leshifu.app.AppConfig;

public class LocationClient {

	private static volatile BDLocation sFix;

	/**
	 * Sets where every client is (null: back to the system properties standin.latitude, standin.longitude,
	 * standin.city, standin.address, whose defaults are AppConfig's default city point). A missing
	 * city or address is taken from the nearest listed place (within 50 km for the city, 1 km for the address).
	 */
	public static void setFix(BDLocation fix) {
		sFix = fix;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private int mScanSpan;
	private boolean mStarted;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			deliver();
			if (mStarted && mScanSpan > 0) {
				mHandler.postDelayed(this, mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mScanSpan = option.mScanSpan;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mTick);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mTick);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** Asks for one more fix now: 0 when started, 1 when not. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mStarted) {
					deliver();
				}
			}
		});
		return 0;
	}

	private void deliver() {
		BDLocation fix = currentFix();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(fix);
		}
	}

	private static BDLocation currentFix() {
		BDLocation set = sFix;
		BDLocation fix = new BDLocation();
		fix.setLatitude(set != null ? set.getLatitude() : Double.parseDouble(System.getProperty("standin.latitude", String.valueOf(AppConfig.DEFAULT_CITY_LATITUDE))));
		fix.setLongitude(set != null ? set.getLongitude() : Double.parseDouble(System.getProperty("standin.longitude", String.valueOf(AppConfig.DEFAULT_CITY_LONGITUDE))));
		fix.setCity(set != null ? set.getCity() : System.getProperty("standin.city"));
		fix.setAddrStr(set != null ? set.getAddrStr() : System.getProperty("standin.address"));
		LatLng point = new LatLng(fix.getLatitude(), fix.getLongitude());
		if (fix.getCity() == null) {
			PoiInfo near = PlaceList.nearest(point, 50000);
			fix.setCity(near != null ? near.city : "");
		}
		if (fix.getAddrStr() == null) {
			PoiInfo near = PlaceList.nearest(point, 1000);
			fix.setAddrStr(near != null ? near.address : fix.getCity());
		}
		fix.setLocType(BDLocation.TypeNetWorkLocation);
		fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		return fix;
	}
}
