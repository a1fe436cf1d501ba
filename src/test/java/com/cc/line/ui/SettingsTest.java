/*
 * Tests settings reached from the reading page. Reading settings are saved in the "CBJWEBINFO"
 * preferences as a bar-separated LOCCBJCONFIG string and enforced through the usage-check prompts
 * and auto-next. Screen settings are a comma-separated PRESCREENSET string, with a page-turn
 * animation and a save button that restores default sizes. Other tests cover pinch zoom of the
 * content size across a recreate and the About screen's version and update check. Settings screens
 * are built by hand from captured intents, and their results are handed back with receiveResult.
 */
package com.cc.line.ui;

import static com.cc.line.ui.ReadingPage.answer;
import static com.cc.line.ui.ReadingPage.pinch;
import static com.cc.line.ui.ReadingPage.text;
import static com.cc.line.ui.ReadingPage.touch;
import static com.cc.line.ui.ReadingPage.type;
import static com.cc.line.ui.ReadingPage.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.cc.line.Device;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading and screen settings, and About, from the reading screen's "more" page and menu (issue 8, jobs 5-6). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * JUnit runs this after every test, pass or fail, stopping the server each test starts.
	 */
	@After
	public void stop() {
		Device.stopServer();
	}

	@Test
	public void readingSettingsAreSavedAndTheReadingPageFollowsThem() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity act = Device.reading(app, "001");
		act.findViewById(R.id.copyIVbt4).performClick();
		act.findViewById(R.id.gditem6).performClick();
		ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		// The screen is started for result, so req is kept until its result is handed back to the
		// reading page.
		PeramterSetInfo set = Robolectric.buildActivity(PeramterSetInfo.class, req.intent).setup().get();
		set.findViewById(R.id.itemzdtz).performClick(); // auto-next
		set.findViewById(R.id.itemysyc).performClick(); // usage check, its two limits shown
		((EditText) set.findViewById(R.id.editslc)).setText("5");
		((EditText) set.findViewById(R.id.editbfb)).setText("50");
		set.findViewById(R.id.imgesave).performClick();
		assertTrue(ShadowToast.showedToast("保存成功!"));
		// The fifth and sixth flags are the two switches clicked on, followed by the limits 5 and
		// 50, each value ending in a bar.
		assertEquals("0|0|0|0|1|1|5|50|", config(app));
		set.findViewById(R.id.imgefh).performClick();
		shadowOf(act).receiveResult(req.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());

		act.findViewById(R.id.copyIVbt1).performClick();
		// 1240 gives 40 t against last month's 15 t, a difference of 25 (> 5) and about 167% (>
		// 50), so both prompts appear in turn.
		type(act, "1240"); // 40 t where last month was 15 t
		answer(ShadowAlertDialog.getLatestAlertDialog(), "确认本月用水量和上月相差大于5?", DialogInterface.BUTTON_POSITIVE);
		answer(ShadowAlertDialog.getLatestAlertDialog(), "确认本月用水量和上月相差百分比大于50?", DialogInterface.BUTTON_POSITIVE);
		// Once both are confirmed, the reading is saved and auto-next moves on to the second
		// customer.
		assertTrue(Device.await(() -> where(act).equals("位置：2/3 李四"), 10000));

		// opened again, the switches show what was saved and one click turns auto-next off
		act.findViewById(R.id.copyIVbt4).performClick();
		act.findViewById(R.id.gditem6).performClick();
		set = Robolectric.buildActivity(PeramterSetInfo.class, shadowOf(act).getNextStartedActivityForResult().intent).setup().get();
		// The reopened screen loads the saved values, so a single click on auto-next turns it off.
		assertEquals("5", ((EditText) set.findViewById(R.id.editslc)).getText().toString());
		set.findViewById(R.id.itemzdtz).performClick();
		set.findViewById(R.id.imgesave).performClick();
		// Only the fifth flag changes; the limits keep 5 and 50.
		assertEquals("0|0|0|0|0|1|5|50|", config(app));
	}

	@Test
	public void screenSettingsTurnPagesWithAnimationAndResetTheSizes() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity act = Device.reading(app, "001");
		Activity set = screenSet(act);
		// Turns on page-turning, stored as the seventh PRESCREENSET field.
		set.findViewById(R.id.itemfy).performClick();
		back(act, set, R.id.ivret);
		assertEquals("0,0,0,0,0,0,1,0", app.getSharedPreferences("CBJWEBINFO", 0).getString("PRESCREENSET", ""));
		View turn = act.findViewById(R.id.copy1IVnext);
		// A 300 px swipe; the turn view gets an animation before the name changes.
		touch(act.findViewById(R.id.copy1SVdiv), 400, 100);
		assertTrue(Device.await(() -> turn.getAnimation() != null, 5000));
		assertEquals("张三", text(act, R.id.copy1TVname)); // the page turns before the next customer shows
		assertTrue(Device.await(() -> where(act).equals("位置：2/3 李四"), 10000));

		back(act, screenSet(act), R.id.butsave); // defaults: title and content 14, rows 60 high
		// Sizes are in pixels; the xhdpi test below sees sp doubled.
		assertEquals(14f, ((android.widget.TextView) act.findViewById(R.id.copy1TVlocation)).getTextSize(), 0);
		assertEquals(60, act.findViewById(R.id.copy1LLqtfy).getLayoutParams().height);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void pinchingGrowsTheContentOneStepPerSpreadAndTheSizeOutlivesARecreate() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity first = Device.reading(app, "001");
		// Back followed by a confirmed exit closes this page, so the next MainActivity is a fresh
		// one that reads the preference.
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		answer(ShadowAlertDialog.getLatestAlertDialog(), "确认要退出吗?", DialogInterface.BUTTON_POSITIVE);
		// commit writes synchronously, before the new page is built and reads it.
		app.getSharedPreferences("CBJWEBINFO", 0).edit().putString("PRESCREENSET", "0,0,1,0,0,0,0,0").commit(); // content size on
		ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Device.await(() -> text(page.get(), R.id.copy1TVname).equals("张三"), 10000));
		android.widget.TextView at = page.get().findViewById(R.id.copy1TVlocation);
		assertEquals(32f, at.getTextSize(), 0); // 16sp at twice the density
		pinch(page.get().findViewById(R.id.copy1SVdiv), 100, 100, 120, 120); // held, spread 20 px, held
		assertEquals(34f, at.getTextSize(), 0); // one step: 17sp
		page.recreate(); // e.g. turned
		assertTrue(Device.await(() -> text(page.get(), R.id.copy1TVname).equals("张三"), 10000));
		assertEquals(34f, ((android.widget.TextView) page.get().findViewById(R.id.copy1TVlocation)).getTextSize(), 0);
	}

	@Test
	public void aboutShowsTheVersionAndReportsItIsTheLatest() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity act = Device.reading(app, "001");
		act.findViewById(R.id.copyIVbt4).performClick();
		act.findViewById(R.id.gditem7).performClick();
		// The About screen is the next activity the page started.
		CcWaterInfo about = (CcWaterInfo) Device.next();
		ArrayList<View> shown = new ArrayList<View>();
		// Searches the whole window for views whose text contains "版本 " and the installed
		// versionName; exactly one must match.
		about.getWindow().getDecorView().findViewsWithText(shown, "版本 "
				+ app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
		about.findViewById(R.id.butgx).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("当前已是最新版本，不需要更新!"), 5000));
		about.findViewById(R.id.latiltefh).performClick();
		assertTrue(about.isFinishing());
	}

	/**
	 * Gives "" when no reading settings have been saved.
	 */
	private static String config(Application app) {
		return app.getSharedPreferences("CBJWEBINFO", 0).getString("LOCCBJCONFIG", "");
	}

	/** Opens ScreenSet from the reading page's menu. */
	private static Activity screenSet(MainActivity act) {
		// Menu button, then its settings item, each as a tap on the same spot.
		touch(act.findViewById(R.id.copy1IVmenu), 10, 10);
		touch(act.findViewById(R.id.copy1RLmset), 10, 10);
		// The screen is built from the intent the reading page started for result.
		return Robolectric.buildActivity(ScreenSet.class, shadowOf(act).getNextStartedActivityForResult().intent).setup().get();
	}

	/** Leaves ScreenSet by the button and hands its result to the reading page. */
	private static void back(MainActivity act, Activity set, int button) throws Exception {
		// The button must finish the screen; the result is then handed back by hand.
		set.findViewById(button).performClick();
		assertTrue(set.isFinishing());
		// receiveResult pairs the result with the pending request through this intent, so it names
		// the same ScreenSet component.
		shadowOf(act).receiveResult(new android.content.Intent(act, ScreenSet.class), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		// Gives the reading page time to apply the new settings before the caller checks them.
		Device.settle(200);
	}
}
