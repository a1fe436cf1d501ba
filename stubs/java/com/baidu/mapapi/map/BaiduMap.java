// Stand-in for the Baidu Map SDK's BaiduMap: no rendering. It keeps the markers added to it, its
// centre and the marker click listener, so that a test can look at the markers and tap one
// (clickMarker); the own-location calls keep nothing.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	/** Told of a tap on a marker; true when it handled the tap. */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> overlays = new ArrayList<>();
	private LatLng center;
	private OnMarkerClickListener markerClickListener;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
	}

	/** No animation: the change takes effect at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** The centre last set by a MapStatusUpdate, or null. */
	public LatLng getCenter() {
		return center;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	/** Spelling as in the old SDK. */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	/** Adds a marker made from the options (only MarkerOptions exist in this stand-in). */
	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		overlays.add(marker);
		return marker;
	}

	/** The markers added since the last clear(), in order (a copy). */
	public List<Marker> getOverlays() {
		return new ArrayList<>(overlays);
	}

	/** Removes all markers. */
	public void clear() {
		overlays.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** A tap on the marker: handed to the listener set, if any; returns its answer. */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}
