// Stand-in for the Baidu Location SDK's LocationClient: no device and no network. It reports a fix
// only where a setting gives one: when start() is called and the system properties
// baidu.location.lat and baidu.location.lon both hold numbers, one BDLocation with those
// coordinates (radius 0) is posted to the main looper (via a Handler, so listeners run on the main
// thread after start() has returned) and delivered to the registered listeners, provided the
// client has not been stopped by then. Otherwise nothing is ever reported.
package com.baidu.location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	public static final String PROP_LAT = "baidu.location.lat";
	public static final String PROP_LON = "baidu.location.lon";

	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		final BDLocation fix = configuredFix();
		if (fix == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener l : listeners) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	/** The fix the system properties give, or null when either is unset or not a number. */
	private static BDLocation configuredFix() {
		String lat = System.getProperty(PROP_LAT);
		String lon = System.getProperty(PROP_LON);
		if (lat == null || lon == null) {
			return null;
		}
		try {
			BDLocation fix = new BDLocation();
			fix.setLatitude(Double.parseDouble(lat.trim()));
			fix.setLongitude(Double.parseDouble(lon.trim()));
			fix.setRadius(0f);
			return fix;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
