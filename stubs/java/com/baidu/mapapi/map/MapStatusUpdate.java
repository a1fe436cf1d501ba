// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of the map's centre (target) or zoom,
// applied by BaiduMap.setMapStatus / animateMapStatus. The stand-in keeps no zoom level, so a zoom
// change has no target and changes nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
