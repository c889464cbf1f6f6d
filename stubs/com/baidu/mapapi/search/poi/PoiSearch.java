// Stand-in for the Baidu map SDK's PoiSearch: searches the place list (PlaceList) and answers on the main thread.
package com.baidu.mapapi.search.poi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

public class PoiSearch {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (option.mKeyword == null) {
			return false;
		}
		String city = option.mCity == null ? "" : option.mCity;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		// Checks the local place list instead of sending the query to Baidu's online search
		// service, as the Baidu SDK's PoiSearch does.
		for (PlaceList.Place p : PlaceList.read()) {
			if ((p.city.startsWith(city) || city.startsWith(p.city)) && p.matches(option.mKeyword)) {
				found.add(p);
			}
		}
		deliver(found, option.mPageNum, option.mPageCapacity);
		return true;
	}

	public boolean searchNearby(final PoiNearbySearchOption option) {
		if (option.mKeyword == null || option.mLocation == null) {
			return false;
		}
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PlaceList.Place p : PlaceList.read()) {
			if (DistanceUtil.getDistance(option.mLocation, p.location) <= option.mRadius && p.matches(option.mKeyword)) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(option.mLocation, a.location), DistanceUtil.getDistance(option.mLocation, b.location));
			}
		});
		deliver(found, option.mPageNum, option.mPageCapacity);
		return true;
	}

	private void deliver(List<PoiInfo> found, int pageNum, int pageCapacity) {
		int from = Math.min(found.size(), pageNum * pageCapacity);
		final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + pageCapacity))));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
