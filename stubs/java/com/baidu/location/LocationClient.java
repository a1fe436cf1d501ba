// Stand-in for the Baidu Location SDK's LocationClient: no device and no network. It reports a fix
// only where a setting gives one: when start() is called and the system properties
// baidu.location.lat and baidu.location.lon both hold numbers, one BDLocation with those
// coordinates (radius 0) is posted to the main looper (via a Handler, so listeners run on the main
// thread after start() has returned) and delivered to the registered listeners, provided the
// client has not been stopped by then. Otherwise nothing is ever reported.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** The options are not acted on (see LocationClientOption). */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		final BDLocation fix;
		try {
			fix = new BDLocation(Double.parseDouble(System.getProperty("baidu.location.lat", "")),
					Double.parseDouble(System.getProperty("baidu.location.lon", "")), 0f);
		} catch (NumberFormatException unsetOrNotANumber) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener l : listeners) {
						l.onReceiveLocation(fix);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
