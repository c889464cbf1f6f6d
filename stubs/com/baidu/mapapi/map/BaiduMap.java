// Stand-in for the Baidu map SDK's BaiduMap: keeps the added overlays and the map status (centre, zoom).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private OnMarkerClickListener mMarkerClickListener;
	private boolean mMyLocationEnabled;
	private LatLng mTarget;
	private float mZoom = 12;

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

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	/** Delivers a tap on a marker shown on this map (stand-in only: the view has no hit testing). */
	public boolean performMarkerClick(Marker marker) {
		return mOverlays.contains(marker) && mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			mTarget = update.target;
		}
		float zoom = Float.isNaN(update.zoom) ? mZoom + update.zoomBy : update.zoom;
		mZoom = Math.max(3, Math.min(21, zoom));
	}

	/** Moves at once; the stand-in draws no animation. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return new MapStatus(mTarget, mZoom);
	}
}
