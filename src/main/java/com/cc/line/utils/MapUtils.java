package com.cc.line.utils;

import com.cc.line.gssb.GssbXzInfo;

public class MapUtils {
	/**
	 * Great-circle distance in metres; the app's own GssbXzInfo.getDistance works it out.
	 */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		return GssbXzInfo.getDistance(lat1, lng1, lat2, lng2);
	}
}
