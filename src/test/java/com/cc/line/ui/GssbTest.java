/*
 * Exercises the device-reporting screens against a local server, with a fixed location fix
 * supplied through system properties. Covered are login with a remembered password, the map of
 * devices within the radius of the fix, refresh, adding a device at the fix, editing or correcting
 * a device chosen from its marker, and the settings for radius and timed refresh. start installs
 * the app, starts the server, points WebService at it and sets the fix; stop clears the fix and
 * stops the server after each test, so a test that removes the fix leaves the next one unaffected.
 * Results are read from map overlays, toasts, shared preferences and the server tables through
 * DbRows.
 */
package com.cc.line.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.cc.line.Device;
import com.cc.line.gssb.GssbAddInfoActivity;
import com.cc.line.gssb.GssbMapSetActivity;
import com.cc.line.gssb.GssbShowMapActivity;
import com.cc.line.gssb.GssbUserLogin;
import com.cc.line.gssb.GssbXzInfo;
import com.cc.line.gssb.GsspAddUpInfoActivity;
import com.cc.line.service.WebService;
import com.cc.line.vo.CItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Device reporting: login, the device map around the location fix, add, edit, correct, settings. */
@RunWith(RobolectricTestRunner.class)
public class GssbTest {
	// 89 m north of device 1 (幸福路消火栓1号), about 0.8 km from device 2 and 2.1 km from device 3
	private static final String LAT = "30.276", LON = "120.156";

	@After
	public void stop() {
		// Clears both fix properties after every test, since they are process-wide and would
		// otherwise carry into the next test.
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lon");
		Device.stopServer();
	}

	private static Application start() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		WebService.setAddress(Device.address);
		// The fix comes from these two properties; a test that clears the latitude gets no fix.
		System.setProperty("baidu.location.lat", LAT);
		System.setProperty("baidu.location.lon", LON);
		return app;
	}

	private static BaiduMap map(GssbShowMapActivity act) {
		return ((MapView) act.findViewById(R.id.sbmapsView)).getMap();
	}

	private static List<String> titles(BaiduMap map) {
		List<String> out = new ArrayList<String>();
		// Titles are collected in overlay order, which the assertions compare against directly.
		for (Marker m : map.getOverlays()) out.add(m.getTitle());
		return out;
	}

	private static void confirm() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deviceLoginOpensTheMapCentredOnTheFixWithTheDevicesAround() throws Exception {
		Application app = start();
		GssbUserLogin login = Robolectric.buildActivity(GssbUserLogin.class).setup().get();
		((EditText) login.findViewById(R.id.loginETuser)).setText("001");
		((EditText) login.findViewById(R.id.loginETpass)).setText("123");
		// Ticks the remember-password control before logging in, so the credentials are saved.
		login.findViewById(R.id.loginIVrempass).performClick();
		login.findViewById(R.id.loginBTsure).performClick();
		// A successful login finishes the login screen, which is awaited because the check goes to
		// the server.
		assertTrue(Device.await(login::isFinishing, 10000));
		assertEquals("001", WebService.getUserCode());
		// the remembered password is kept encrypted; the login screen fills it in again
		String saved = app.getSharedPreferences("CBJWEBONINFO", 0).getString("SBUSERLOGIN", "");
		// The saved value begins with the user code followed by "=||=" and must not hold the
		// password in plain text; on failure the message shows what was saved.
		assertTrue(saved, saved.startsWith("001=||=") && !saved.contains("123"));
		GssbUserLogin again = Robolectric.buildActivity(GssbUserLogin.class).setup().get();
		// A new login screen fills the remembered password back into its field.
		assertEquals("123", ((EditText) again.findViewById(R.id.loginETpass)).getText().toString());

		// The map screen is the activity the login started.
		GssbShowMapActivity act = (GssbShowMapActivity) Device.next();
		BaiduMap map = map(act);
		// With the default radius of 10000 m, all three devices (0.089, 0.8 and 2.1 km away) are
		// in range.
		assertTrue(Device.await(() -> map.getOverlays().size() == 3, 10000));
		// The map is centred exactly on the fix.
		assertEquals(30.276, map.getCenter().latitude, 1e-9);
		assertEquals(120.156, map.getCenter().longitude, 1e-9);
		// A marker title joins the device's name and address with fixed labels.
		assertEquals("名称：幸福路消火栓1号   地址：幸福路12号门前", titles(map).get(0));
		assertTrue(ShadowToast.showedToast("附近设备3个"));
	}

	@Test
	public void loginAnswersOtherThanOneKeepTheLoginScreen() throws Exception {
		start();
		GssbUserLogin login = Robolectric.buildActivity(GssbUserLogin.class).setup().get();
		EditText user = login.findViewById(R.id.loginETuser), pass = login.findViewById(R.id.loginETpass);
		// Each case is a user code, a password and the toast the server's answer must raise: an
		// unknown user, a user without login rights, and a wrong password.
		String[][] cases = { { "009", "1", "用户名不存在!" }, { "003", "789", "当前用户没有登录权限!" },
				{ "001", "999", "密码错误,请重新输入密码!" } };
		for (String[] c : cases) {
			user.setText(c[0]);
			pass.setText(c[1]);
			login.findViewById(R.id.loginBTsure).performClick();
			// Each toast is awaited in turn, and the expected text names the failing case in the
			// assertion message.
			assertTrue(c[2], Device.await(() -> ShadowToast.showedToast(c[2]), 10000));
		}
		// No case opens another screen.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void refreshReloadsTheDevicesAroundTheFix() throws Exception {
		start();
		GssbShowMapActivity act = Robolectric.buildActivity(GssbShowMapActivity.class).setup().get();
		BaiduMap map = map(act);
		assertTrue(Device.await(() -> map.getOverlays().size() == 3, 10000));
		// Latitude 31.5 is about 1.224 degrees, roughly 136 km, north of the fix, so devices 2 and
		// 3 leave the 10000 m radius; the new valve sits about 0.05 km from the fix.
		Device.serverSql("update S_设施 set gpsx=31.5 where tid in (2,3)");
		Device.serverSql("insert into S_设施(名称,地址,备注,gpsx,gpsy,类型,口径) values('新村阀门','新村3号','',30.2765,120.1565,2,50)");
		act.findViewById(R.id.mapRLRef).performClick();
		// After refresh only device 1 and the new valve remain, in that order.
		assertTrue(Device.await(() -> map.getOverlays().size() == 2, 10000));
		assertEquals("[名称：幸福路消火栓1号   地址：幸福路12号门前, 名称：新村阀门   地址：新村3号]", titles(map).toString());
	}

	@Test
	public void withoutAFixTheMapAddsAndLoadsNothing() throws Exception {
		Application app = start();
		// Removing only the latitude is enough for the screens to have no fix.
		System.clearProperty("baidu.location.lat");
		GssbShowMapActivity act = Robolectric.buildActivity(GssbShowMapActivity.class).setup().get();
		act.findViewById(R.id.mapRLRef).performClick();
		act.findViewById(R.id.mapRLAdd).performClick();
		// Nothing is expected to arrive, so the test gives stray work 300 ms before asserting that
		// nothing happened.
		Device.settle(300);
		assertTrue(ShadowToast.showedToast("未获取到当前位置,请稍候!"));
		assertEquals(0, map(act).getOverlays().size());
		// Adding without a fix opens no screen.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void addFromTheMapSavesADeviceAtTheFix() throws Exception {
		start();
		ActivityController<GssbShowMapActivity> ctl = Robolectric.buildActivity(GssbShowMapActivity.class).setup();
		BaiduMap map = map(ctl.get());
		assertTrue(Device.await(() -> map.getOverlays().size() == 3, 10000));
		ctl.get().findViewById(R.id.mapRLAdd).performClick();
		GssbAddInfoActivity add = (GssbAddInfoActivity) Device.next();
		Spinner type = add.findViewById(R.id.sptype), calibre = add.findViewById(R.id.spsbkj);
		// The calibre list loads after the type list, so a non-null calibre adapter means both
		// lists are ready.
		assertTrue(Device.await(() -> calibre.getAdapter() != null, 10000));
		assertEquals(3, type.getAdapter().getCount());

		// Saving with an empty name is refused with a toast asking for the device name.
		add.findViewById(R.id.savebut).performClick();
		assertTrue(ShadowToast.showedToast("请输入设备名称!"));

		((EditText) add.findViewById(R.id.sbname)).setText("学府路消火栓");
		((EditText) add.findViewById(R.id.sbaddress)).setText("学府路8号");
		((EditText) add.findViewById(R.id.sbremark)).setText("新装");
		type.setSelection(1);
		// Type entry 1 is stored as type 2 and calibre entry 2 as 25, as the saved row below
		// shows.
		calibre.setSelection(2);
		add.findViewById(R.id.savebut).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("保存成功！"), 10000));
		// The new row, the only one with tid above 3, is saved at the fix coordinates with the
		// entered texts.
		assertEquals("[学府路消火栓|学府路8号|25|2|30.276|120.156|新装]",
				DbRows.server("select 名称||'|'||地址||'|'||口径||'|'||类型||'|'||gpsx||'|'||gpsy||'|'||备注 from S_设施 where tid>3"));

		add.finish();
		// Delivering a result to the map makes it reload, and the new device appears as a fourth
		// marker.
		shadowOf(ctl.get()).receiveResult(new Intent(ctl.get(), GssbAddInfoActivity.class), 0, null);
		assertTrue(Device.await(() -> map.getOverlays().size() == 4, 10000));
	}

	@Test
	public void savingWithAListThatFailedToLoadSaysSo() throws Exception {
		Application app = Device.install();
		// Points WebService at an address the test expects to fail, so both lists fail to load on
		// either screen.
		WebService.setAddress("127.0.0.1:9");
		for (Class<? extends Activity> c : Arrays.asList(GssbAddInfoActivity.class, GsspAddUpInfoActivity.class)) {
			Activity act = Robolectric.buildActivity(c, new Intent(app, c).putExtra("latgps", LAT).putExtra("longps", LON)).setup().get();
			assertTrue(Device.await(() -> ShadowToast.showedToast("设备类型信息加载失败!"), 10000));
			// Reset so the next assertion can only pass on a toast raised by the save.
			ShadowToast.reset();
			act.findViewById(R.id.savebut).performClick();
			// Saving while the lists are missing is refused with the same load-failure message.
			assertTrue(c.getName(), ShadowToast.showedToast("设备类型信息加载失败!"));
		}
	}

	@Test
	public void leavingWhileTheListsLoadStopsTheLoadChain() throws Exception {
		Application app = start();
		for (Class<? extends Activity> c : Arrays.asList(GssbAddInfoActivity.class, GsspAddUpInfoActivity.class)) {
			// The activity is only created, so its loading dialog is showing while the lists load.
			ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, new Intent(app, c).putExtra("latgps", LAT).putExtra("longps", LON)).create();
			Spinner type = ctl.get().findViewById(R.id.sptype), calibre = ctl.get().findViewById(R.id.spsbkj);
			ShadowDialog.getLatestDialog().cancel();
			ctl.get().finish();
			ctl.destroy();
			// The type list request already under way still completes after the screen is
			// destroyed.
			assertTrue(Device.await(() -> type.getAdapter() != null, 10000));
			Device.settle(500);
			// 500 ms later the calibre list has still not been loaded, so leaving stopped the
			// chain after the type list.
			assertNull(c.getName(), calibre.getAdapter());
		}
	}

	/** The device map around the fix, its devices loaded; the reader taps marker i and picks job (0 edit, 1 correct). */
	private static GssbShowMapActivity tapDevice(int i, int job) throws Exception {
		start();
		GssbShowMapActivity act = Robolectric.buildActivity(GssbShowMapActivity.class).setup().get();
		BaiduMap map = map(act);
		assertTrue(Device.await(() -> map.getOverlays().size() == 3, 10000));
		// clickMarker must report the tap as handled, after which the marker's list dialog offers
		// the jobs.
		assertTrue(map.clickMarker(map.getOverlays().get(i)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(job);
		return act;
	}

	@Test
	public void aDeviceMarkerEditsThatDeviceAndSavesItAtTheCurrentPosition() throws Exception {
		// Marker 1 is device 2, the row the assertions below read by tid=2.
		tapDevice(1, 0);
		GsspAddUpInfoActivity act = (GsspAddUpInfoActivity) Device.next();
		EditText name = act.findViewById(R.id.sbname);
		Spinner type = act.findViewById(R.id.sptype);
		assertTrue(Device.await(() -> name.getText().length() > 0, 10000));
		assertEquals("和平路主阀", name.getText().toString());
		// The latitude shown is the device's stored position, not the fix.
		assertEquals("30.2813", ((TextView) act.findViewById(R.id.txtgpsx)).getText().toString());
		// Type 2 and calibre 40 are preselected from the stored device.
		assertEquals("2", ((CItem) type.getSelectedItem()).GetID());
		assertEquals("40", ((CItem) ((Spinner) act.findViewById(R.id.spsbkj)).getSelectedItem()).GetID());

		name.setText("和平路总阀");
		type.setSelection(2);
		act.findViewById(R.id.savebut).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The distance shown is between the stored position 30.2813, 120.1618 and the fix 30.276,
		// 120.156.
		assertEquals("确认要校正当前设备的gps位置吗?,当前位置和原位置相差811.78米.", shadowOf(ask).getMessage().toString());
		confirm();
		assertTrue(Device.await(() -> ShadowToast.showedToast("保存成功！"), 10000));
		// The name, type 3 from entry 2 and calibre 40 are saved, and the position moves to the
		// fix.
		assertEquals("[和平路总阀|3|40|30.276|120.156]",
				DbRows.server("select 名称||'|'||类型||'|'||口径||'|'||gpsx||'|'||gpsy from S_设施 where tid=2"));
		// Device 1 keeps its own position.
		assertEquals("[幸福路消火栓1号|30.2752]", DbRows.server("select 名称||'|'||gpsx from S_设施 where tid=1"));
	}

	@Test
	public void aDeviceMarkerCorrectsThatDevicesPosition() throws Exception {
		tapDevice(1, 1);
		// Correcting opens a dialog over the map, not a new activity.
		GssbXzInfo fix = (GssbXzInfo) ShadowDialog.getLatestDialog();
		assertEquals("和平路主阀", ((EditText) fix.findViewById(R.id.sbname)).getText().toString());
		assertEquals("30.2813 , 120.1618", ((TextView) fix.findViewById(R.id.txtgpsx)).getText().toString());
		((EditText) fix.findViewById(R.id.sbremark)).setText("移位");
		fix.findViewById(R.id.butup).performClick();
		confirm();
		assertTrue(Device.await(() -> ShadowToast.showedToast("保存成功！"), 10000));
		assertEquals("[30.276|120.156|移位]", DbRows.server("select gpsx||'|'||gpsy||'|'||备注 from S_设施 where tid=2"));
		// The correction table keeps device 2's position from before the correction.
		assertEquals("[2|30.2813|120.1618]", DbRows.server("select tid||'|'||原gpsx||'|'||原gpsy from S_设施修正"));
	}

	@Test
	public void settingsSetTheRadiusAndTimedRefreshOfTheMap() throws Exception {
		Application app = start();
		ActivityController<GssbShowMapActivity> ctl = Robolectric.buildActivity(GssbShowMapActivity.class).setup();
		BaiduMap map = map(ctl.get());
		assertTrue(Device.await(() -> map.getOverlays().size() == 3, 10000));
		ctl.get().findViewById(R.id.mapRLSet).performClick();
		GssbMapSetActivity set = (GssbMapSetActivity) Device.next();
		EditText radius = set.findViewById(R.id.txtvisfh), time = set.findViewById(R.id.txtsxtime);
		// The radius starts at 10000 and the refresh-time row is hidden until timed refresh is
		// switched on.
		assertEquals("10000", radius.getText().toString());
		assertEquals(View.INVISIBLE, set.findViewById(R.id.llFresh).getVisibility());

		// Switches timed refresh on, which makes a refresh time required.
		set.findViewById(R.id.rlFresh).performClick();
		radius.setText("1000");
		time.setText("");
		set.findViewById(R.id.butcz).performClick();
		// An empty refresh time is refused while timed refresh is on.
		assertTrue(ShadowToast.showedToast("请设置定时刷新时间!"));
		time.setText("30");
		set.findViewById(R.id.butcz).performClick();
		assertTrue(ShadowToast.showedToast("保存成功!"));
		SharedPreferences prefs = app.getSharedPreferences("GSSBINFO", 0);
		// Radius 1000, refresh flag 1 and interval 30 are stored as strings in preferences.
		assertEquals("1000|1|30", prefs.getString("visfh", "") + "|" + prefs.getString("sxbit", "") + "|" + prefs.getString("sxtime", ""));

		set.finish();
		// Pausing, delivering the result and resuming follow the order in which the map returns to
		// the foreground.
		ctl.pause();
		shadowOf(ctl.get()).receiveResult(new Intent(ctl.get(), GssbMapSetActivity.class), 0, null);
		ctl.resume();
		// At 1000 m, device 1 (89 m) and device 2 (about 0.8 km) stay, and device 3 (2.1 km) drops
		// out.
		assertTrue(Device.await(() -> map.getOverlays().size() == 2, 10000));
		Device.serverSql("update S_设施 set gpsx=31.5 where tid=2");
		// Advancing the main looper by the 30-second interval fires the timed refresh, which no
		// longer finds device 2 once it has moved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(Device.await(() -> map.getOverlays().size() == 1, 10000));
	}
}
