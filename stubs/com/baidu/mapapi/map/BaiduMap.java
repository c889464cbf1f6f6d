// Stand-in for the Baidu map SDK's BaiduMap: keeps the added overlays (the stand-in draws no map).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	public void clear() {
		mOverlays.clear();
	}

	/** The overlays on the map, in the order added (stand-in only, for inspection). */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(mOverlays);
	}

	/** The stand-in map takes no touches, so no marker is ever tapped. */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}
}
