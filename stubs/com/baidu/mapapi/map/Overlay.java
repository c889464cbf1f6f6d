// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap, with an extra-info Bundle.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	private Bundle mExtraInfo;
	final int zIndex;

	Overlay(int zIndex) {
		this.zIndex = zIndex;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}

	public int getZIndex() {
		return zIndex;
	}
}
