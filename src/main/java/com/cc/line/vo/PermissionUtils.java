package com.cc.line.vo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helper. The index of a permission in PERMISSIONS is its request code.
 */
public class PermissionUtils {
	private static final int CODE_MULTI_PERMISSION = 100;

	private static final String[] PERMISSIONS = {
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.GET_ACCOUNTS,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

	/**
	 * Asks for every permission not granted yet. Below API 23 everything is granted at install, so
	 * nothing is asked.
	 */
	public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
		if (activity == null || Build.VERSION.SDK_INT < 23) {
			return;
		}
		List<String> notGranted = new ArrayList<String>();
		for (String p : PERMISSIONS) {
			if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				notGranted.add(p);
			}
		}
		if (!notGranted.isEmpty()) {
			activity.requestPermissions(notGranted.toArray(new String[notGranted.size()]),
					CODE_MULTI_PERMISSION);
		}
	}

	/**
	 * Calls grant.onPermissionGranted with the request code of each permission granted in this
	 * result.
	 */
	public static void requestPermissionsResult(Activity activity, int requestCode,
			String[] permissions, int[] grantResults, PermissionGrant grant) {
		if (activity == null || grant == null || permissions == null || grantResults == null) {
			return;
		}
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				continue;
			}
			for (int code = 0; code < PERMISSIONS.length; code++) {
				if (PERMISSIONS[code].equals(permissions[i])) {
					grant.onPermissionGranted(code);
					break;
				}
			}
		}
	}
}
