// Stand-in for the Baidu Map SDK's BaiduMap: no rendering. It keeps the markers added to it and its
// centre so that a test can look at them; the own-location calls keep nothing, and as no marker is
// ever shown or clicked, the click listener is not kept either.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	/** The SDK calls onMarkerClick on it; nothing is clicked here, so it declares nothing. */
	public interface OnMarkerClickListener {
	}

	private final List<Marker> overlays = new ArrayList<>();
	private LatLng center;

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
	}
}
