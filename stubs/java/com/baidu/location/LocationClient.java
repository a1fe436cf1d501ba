// Stand-in for the Baidu Location SDK's LocationClient: no device and no network. It reports a fix
// only where a setting gives one: while started, and whenever the system properties
// baidu.location.lat and baidu.location.lon both hold numbers, one BDLocation with those
// coordinates (radius 0) is delivered to the registered listeners on the main looper (via a
// Handler, so listeners run on the main thread after start() has returned): once right after
// start(), then again every scan span (LocationClientOption.setScanSpan, in ms) until stop().
// Without the properties nothing is reported.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;
	private int scanSpan;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			try {
				BDLocation fix = new BDLocation(Double.parseDouble(System.getProperty("baidu.location.lat", "")),
						Double.parseDouble(System.getProperty("baidu.location.lon", "")), 0f);
				for (BDLocationListener l : listeners) {
					l.onReceiveLocation(fix);
				}
			} catch (NumberFormatException unsetOrNotANumber) {
				// no fix this time
			}
			if (scanSpan > 0) {
				handler.postDelayed(this, scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Only the scan span is acted on. */
	public void setLocOption(LocationClientOption option) {
		scanSpan = option.scanSpan;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}
