package com.cc.line.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
	/**
	 * True when the active network is connected; false when there is none or anything throws.
	 */
	public static boolean isConnected(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					return info.getState() == NetworkInfo.State.CONNECTED;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
}
