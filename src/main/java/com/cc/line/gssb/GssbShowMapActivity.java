/*
 * Displays nearby devices on a map around the current location and lets the user add, edit or
 * reposition them. A location fix arrives through setXY, and the first fix triggers
 * EventThreadInfo. That method fetches the device list on a worker thread, stores it in sbobj and
 * posts a message to mHandler. showSb then rebuilds the markers and the marker-to-device map that
 * markerClick reads. A self-rescheduling Runnable repeats the load while the screen is resumed.
 */
package com.cc.line.gssb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.cc.line.core.Api;
import com.cc.line.gps.Location;
import com.cc.line.ui.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备上报地图. Joins the Application (gps.Location) as mattype 1, so Location centres sbmapsView on
 * the first fix; our own listener keeps the fix in LAT/LON and the first fix loads the devices.
 * Api.getSbRangeInfoLoad({LAT, LON, visfh}) returns a JSON array of devices (tid, name, address,
 * gpsx = latitude, gpsy = longitude), each drawn as a marker; a marker offers GsspAddUpInfoActivity
 * (edit the device) or GssbXzInfo (correct the device's position to the current one). GSSBINFO
 * prefs: visfh radius (default "10000"), sxbit "1" with sxtime seconds turns on timed reloads.
 */
public class GssbShowMapActivity extends Activity {
	// The shared client our listener is on; registered once per client, it reports to Location.sbmat.
	private static LocationClient sbClient = null;
	private Location app;
	private MapView mMapView = null;
	/**
	 * Empty strings mean there is no fix yet; noFix and every reload path test for this before
	 * sending coordinates.
	 */
	private String LAT = "", LON = "";
	/**
	 * Only the first valid fix starts a load automatically; later fixes just update LAT and LON
	 * for the next request.
	 */
	private boolean loaded = false;
	/**
	 * Written on the worker thread and read on the main thread by showSb after the message
	 * arrives.
	 */
	private Object sbobj = null;
	private ProgressDialog pd;
	/**
	 * Each drawn marker maps to its device fields {tid, name, address, gpsx, gpsy}; it is cleared
	 * together with the map overlays, so old markers never match.
	 */
	private HashMap<Marker, String[]> sbMarkers = new HashMap<Marker, String[]>();
	/**
	 * onActivityResult does not check these codes; any return from a child screen reloads the same
	 * way.
	 */
	private final int REQUEST_ADD = 1;
	private final int REQUEST_SET = 2;
	private final int REQUEST_EDIT = 3;
	private final int FLAG_LOAD = 11;
	private final int FLAG_DISCON = 12;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gssbshowmap);
		mMapView = (MapView) findViewById(R.id.sbmapsView);
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
		mMapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker mark) {
				return markerClick(mark);
			}
		});
		findViewById(R.id.mapRLAdd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (noFix()) return;
				Intent intent = new Intent(GssbShowMapActivity.this, GssbAddInfoActivity.class);
				intent.putExtra("latgps", LAT);
				intent.putExtra("longps", LON);
				startActivityForResult(intent, REQUEST_ADD);
			}
		});
		findViewById(R.id.mapRLRef).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!noFix()) EventThreadInfo();
			}
		});
		findViewById(R.id.mapRLSet).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(GssbShowMapActivity.this, GssbMapSetActivity.class), REQUEST_SET);
			}
		});
		app = (Location) getApplication();
		app.mMapView = mMapView;
		app.mattype = 1;
		app.sbmat = this;
		app.first = true;
		app.firstbit = false;
		if (sbClient != app.mLocationClient) {
			sbClient = app.mLocationClient;
			final Location fapp = app;
			// The listener looks up fapp.sbmat on every callback instead of holding this instance,
			// so a recreated screen still gets fixes, and fixes are ignored once mattype is no
			// longer 1.
			sbClient.registerLocationListener(new BDLocationListener() {
				public void onReceiveLocation(BDLocation location) {
					if (location != null && fapp.mattype == 1 && fapp.sbmat != null) {
						fapp.sbmat.setXY(location.getLatitude(), location.getLongitude());
					}
				}
			});
		}
		// The client is started on every onCreate and stopped in onDestroy only by the instance
		// still registered as sbmat.
		app.mLocationClient.start();
	}

	// 定位回调; equal latitude and longitude mean no fix (as in Location)
	public void setXY(double lat, double lon) {
		if (lat == lon) return;
		LAT = String.valueOf(lat);
		LON = String.valueOf(lon);
		if (!loaded) {
			loaded = true;
			EventThreadInfo();
		}
	}

	private boolean noFix() {
		if (LAT.equals("") || LON.equals("")) {
			Toast.makeText(this, "未获取到当前位置,请稍候!", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	private String[] getMapSet() {
		SharedPreferences settings = getSharedPreferences("GSSBINFO", 0);
		return new String[] { settings.getString("visfh", "10000"), settings.getString("sxbit", "0"),
				settings.getString("sxtime", "60") };
	}

	// 加载当前位置周围的设备
	private void EventThreadInfo() {
		if (pd == null) {
			pd = new ProgressDialog(this);
		}
		pd.setTitle("正在加载");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		// The coordinates and radius are captured now, so a fix or settings change during the
		// request does not alter it.
		final Object[] param = new Object[] { LAT, LON, getMapSet()[0] };
		new Thread() {
			public void run() {
				// The message defaults to FLAG_LOAD, so a null result from the Api still reaches
				// showSb, which reports the failure.
				Message msg = new Message();
				msg.what = FLAG_LOAD;
				try {
					sbobj = Api.getSbRangeInfoLoad(param);
				} catch (Exception e) {
					sbobj = null;
					msg.what = FLAG_DISCON;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage and the
	 * posted freshRun both run there.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The spinner is dismissed for both outcomes before the result is handled.
			if (pd != null) pd.cancel();
			if (msg.what == FLAG_LOAD) {
				showSb();
			} else if (msg.what == FLAG_DISCON) {
				Toast.makeText(GssbShowMapActivity.this, "服务器连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 重新加载设备标注
	private void showSb() {
		if (sbobj == null) {
			Toast.makeText(this, "设备信息加载失败!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Removes every overlay on the map, not only the device markers, before the list is
		// redrawn.
		mMapView.getMap().clear();
		sbMarkers.clear();
		try {
			JSONArray forobj = new JSONArray(sbobj.toString());
			for (int i = 0; i < forobj.length(); i++) {
				// A device with a bad position is skipped.
				try {
					JSONObject jtemp = forobj.getJSONObject(i);
					String[] sb = { jtemp.optString("tid"), jtemp.optString("name"), jtemp.optString("address"),
							jtemp.optString("gpsx"), jtemp.optString("gpsy") };
					// gpsx is the latitude and gpsy the longitude; a missing field gives "" and
					// parseDouble throws, so only that device is skipped.
					LatLng gp = new LatLng(Double.parseDouble(sb[3]), Double.parseDouble(sb[4]));
					Marker mark = (Marker) mMapView.getMap().addOverlay(new MarkerOptions().position(gp)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.near))
							.title("名称：" + sb[1] + "   地址：" + sb[2]));
					sbMarkers.put(mark, sb);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The count reflects markers actually drawn; for example, 5 entries with 1 bad position
		// show 4.
		Toast.makeText(this, "附近设备" + sbMarkers.size() + "个", Toast.LENGTH_SHORT).show();
	}

	/** A device marker offers its two jobs: edit the device, or move it to the current position. */
	public boolean markerClick(Marker mark) {
		final String[] sb = sbMarkers.get(mark);
		// Returning false leaves the click unconsumed when the marker is not a device or there is
		// no fix to send.
		if (sb == null || noFix()) return false;
		new AlertDialog.Builder(this).setTitle(sb[1]).setItems(new String[] { "修改", "校正" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent(GssbShowMapActivity.this, GsspAddUpInfoActivity.class);
					intent.putExtra("latgps", LAT);
					intent.putExtra("longps", LON);
					intent.putExtra("tid", sb[0]);
					startActivityForResult(intent, REQUEST_EDIT);
					return;
				}
				try {
					// tid must parse as an int; a non-numeric tid throws here and no dialog opens.
					new GssbXzInfo(GssbShowMapActivity.this, R.style.MyDialog, Integer.parseInt(sb[0]), sb[1], sb[2], LAT, LON, sb[3], sb[4]).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
		return true;
	}

	// 新增、修改设备或设置返回后重新加载
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for any result, including a cancelled child screen, as long as a fix exists.
		if (!LAT.equals("")) EventThreadInfo();
	}

	// 定时刷新 (GSSBINFO sxbit "1", every sxtime seconds)
	private final Runnable freshRun = new Runnable() {
		public void run() {
			if (!LAT.equals("")) EventThreadInfo();
			// Rescheduling through startFresh re-reads the preferences each cycle, so a changed
			// interval or a disabled switch takes effect after the current wait.
			startFresh();
		}
	};

	private void startFresh() {
		// Removing first keeps repeated onResume calls from starting parallel refresh chains.
		mHandler.removeCallbacks(freshRun);
		String[] set = getMapSet();
		try {
			// An interval of "60" posts after 60000 ms and " 30 " is trimmed to 30000 ms; a value
			// of zero, a negative value or text that is not a number schedules nothing.
			long time = Long.parseLong(set[2].trim());
			if (set[1].equals("1") && time > 0) {
				mHandler.postDelayed(freshRun, time * 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		startFresh();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		// The refresh chain stops while the screen is in the background and restarts in onResume.
		mHandler.removeCallbacks(freshRun);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Only the instance that is still registered detaches the shared state and stops the
		// client; an older instance leaves a newer one untouched.
		if (app.sbmat == this) {
			app.sbmat = null;
			app.mMapView = null;
			app.mattype = 0;
			app.mLocationClient.stop();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}
}
