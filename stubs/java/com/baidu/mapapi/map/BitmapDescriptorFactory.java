// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: fromResource gives an icon; no bitmap
// is loaded.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
