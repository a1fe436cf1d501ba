package com.cc.line.utils;

import android.content.Context;

import com.cc.line.ui.OnCheckUpload;

public class NetUtils {
	/**
	 * True when the active network is connected; the app's own OnCheckUpload.isConnect tells.
	 */
	public static boolean isConnected(Context context) {
		return OnCheckUpload.isConnect(context);
	}
}
