// Stand-in for the Baidu Map SDK's Marker: what BaiduMap.addOverlay made from a MarkerOptions
// (its position, icon and title). Nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
	private final LatLng position;
	private final BitmapDescriptor icon;
	private final String title;

	Marker(MarkerOptions options) {
		position = options.getPosition();
		icon = options.getIcon();
		title = options.getTitle();
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}
