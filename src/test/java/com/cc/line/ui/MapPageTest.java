/*
 * Checks the map page of the reading screen and its settings screen. near opens the map menu, taps
 * a filter item, waits for the progress view to hide, and reads the markers' titles with the
 * address part stripped. The first test fakes a location near the route and compares the unread,
 * read and all filters, as well as the route cache's own distance search. It then changes the
 * distance and refresh period through MapShowSet and watches the markers reload on the refresh
 * timer. The second test checks that switching refresh off keeps the stored period.
 */
package com.cc.line.ui;

import static com.cc.line.ui.ReadingPage.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.cc.line.Device;
import com.cc.line.gps.Location;
import com.cc.line.service.WebService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapPageTest {
	@After
	public void stop() {
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lon");
		Device.stopServer();
	}

	/** Opens the map menu, taps one of its items and returns the markers' titles once the answer is drawn. */
	private static List<String> near(MainActivity act, int item) throws Exception {
		tap(act.findViewById(R.id.mapIVmenu));
		tap(act.findViewById(item));
		View busy = act.findViewById(R.id.copyprogress);
		// The progress view hiding signals that the background search and the marker drawing have
		// ended.
		assertTrue(Device.await(() -> busy.getVisibility() != View.VISIBLE, 10000));
		return titles(((MapView) act.findViewById(R.id.bmapsView)).getMap());
	}

	private static List<String> titles(BaiduMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker m : map.getOverlays())
			titles.add(m.getTitle().replaceAll("\\s+地址：.*", ""));
		return titles;
	}

	@Test
	public void nearbyCustomersBecomeMarkersWithinTheSetDistance() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		// 0003 (王五商店, about 140 m from 张三's meter) is read and uploaded
		Device.serverSql("update T_Android_用水记录 set 状态=3, 本月表数=3460, 抄表时间='2024-05-15 09:31:00' where 用水年月=202405 and 客户编码='0003'");
		System.setProperty("baidu.location.lat", "30.2741");
		System.setProperty("baidu.location.lon", "120.1551");
		MainActivity act = Device.reading(app, "001");
		act.findViewById(R.id.copyIVbt3).performClick();

		assertEquals("[未抄   姓名：张三, 未抄   姓名：李四]", near(act, R.id.mapRLmun).toString());
		assertEquals("[已抄   姓名：王五商店]", near(act, R.id.mapRLmok).toString());
		// All three customers appear when no read-state filter applies.
		assertEquals(3, near(act, R.id.mapRLmall).size());
		// the route cache's own search: within 140 m, 王五商店 (about 145 m) stays out
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> p : WebService.getCacheDbHelper(app).getLocNear("30.2741", "120.1551", "101", "2", "140"))
			names.add((String) p.get("custname"));
		assertEquals("[张三, 李四]", names.toString());

		tap(act.findViewById(R.id.mapIVmenu));
		tap(act.findViewById(R.id.mapRLmset));
		// The request is peeked rather than consumed, so its intent can be handed back with the
		// result later.
		Intent asked = shadowOf(act).peekNextStartedActivityForResult().intent;
		MapShowSet set = (MapShowSet) Device.next();
		((EditText) set.findViewById(R.id.etDis)).setText("100");
		((EditText) set.findViewById(R.id.etFresh)).setText("5");
		set.findViewById(R.id.ivret).performClick();
		ShadowActivity done = shadowOf(set);
		// The setting is saved as distance, refresh switch and period, here 100, on and 5.
		assertEquals("100,1,5", app.getSharedPreferences("CBJWEBINFO", 0).getString("PREMAPSET", ""));
		shadowOf(act).receiveResult(asked, done.getResultCode(), done.getResultIntent());
		// The application object is the Location, and its refresh period follows the saved 5.
		assertEquals(5.0, ((Location) app).freshTime, 0);
		BaiduMap map = ((MapView) act.findViewById(R.id.bmapsView)).getMap();
		// With the distance cut to 100 m, only two markers remain.
		assertTrue(Device.await(() -> map.getOverlays().size() == 2, 10000));
		Marker first = map.getOverlays().get(0);
		map.clickMarker(first);
		// Clicking a marker shows its full title as a toast.
		assertEquals(first.getTitle(), ShadowToast.getTextOfLatestToast());

		// five fixes later (one a second) the markers are loaded again: 张三 read meanwhile
		Device.serverSql("update T_Android_用水记录 set 状态=3, 本月表数=1218, 抄表时间='2024-05-15 09:40:00' where 用水年月=202405 and 客户编码='0001'");
		// After 4 seconds only four fixes have come in, so the markers are unchanged even though
		// 0001 is now read on the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Device.settle(300);
		assertEquals("[未抄   姓名：张三, 未抄   姓名：李四]", titles(map).toString());
		// The fifth second brings the fifth fix and the reload, which shows 0001 as read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(Device.await(() -> titles(map).toString().equals("[已抄   姓名：张三, 未抄   姓名：李四]"), 10000));
	}

	@Test
	public void refreshSwitchedOffKeepsTheStoredPeriod() throws Exception {
		Application app = Device.install();
		// The setting is stored before the settings screen opens, so that the screen shows these
		// values.
		app.getSharedPreferences("CBJWEBINFO", 0).edit().putString("PREMAPSET", "100,1,5").commit();
		MapShowSet set = Robolectric.buildActivity(MapShowSet.class).setup().get();
		EditText dis = set.findViewById(R.id.etDis);
		assertEquals("100", dis.getText().toString());
		set.findViewById(R.id.rlFresh).performClick();
		// Switching refresh off hides the period field.
		assertEquals(View.INVISIBLE, set.findViewById(R.id.llFresh).getVisibility());
		dis.setText("300");
		((EditText) set.findViewById(R.id.etFresh)).setText("9");
		set.findViewById(R.id.ivret).performClick();
		// The typed period 9 is ignored while refresh is off: the stored 5 is kept, together with
		// the new distance 300 and the switch at 0.
		assertEquals("300,0,5", app.getSharedPreferences("CBJWEBINFO", 0).getString("PREMAPSET", ""));
	}
}
