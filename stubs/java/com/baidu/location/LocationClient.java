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
	private int scanSpan;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			// The next report is queued first, so a listener's stop() removes it.
			if (scanSpan > 0) {
				handler.postDelayed(this, scanSpan);
			}
			BDLocation fix;
			try {
				fix = new BDLocation(Double.parseDouble(System.getProperty("baidu.location.lat", "")),
						Double.parseDouble(System.getProperty("baidu.location.lon", "")), 0f);
			} catch (NumberFormatException unsetOrNotANumber) {
				return;
			}
			for (BDLocationListener l : listeners) {
				l.onReceiveLocation(fix);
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
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}
}
