// Stand-in for the Baidu Map SDK's MyLocationConfiguration: how the own position is shown (mode,
// direction arrow, custom icon). The stand-in map draws nothing, so the values are not kept.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection,
			BitmapDescriptor customMarker) {
	}
}
