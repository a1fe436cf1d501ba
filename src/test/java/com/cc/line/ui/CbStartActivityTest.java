/*
 * Drives the start screen against the local company server. A plain launch must end with the login
 * screen started, while a version row marked as forced must hold the app at the start screen once
 * the user declines the update. Each test installs the app afresh, and the @After hook stops the
 * server, so no test sees another test's server data.
 */
package com.cc.line.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import com.cc.line.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CbStartActivityTest {
	/**
	 * Stops the server that Device.startServer began, so the next test can start a fresh copy;
	 * JUnit runs this even when an assertion has failed.
	 */
	@After
	public void stop() {
		Device.stopServer();
	}

	@Test
	public void launchAsksForAnUpdateThenOpensLogin() throws Exception {
		Device.startServer(Device.install());
		CbStartActivity act = Robolectric.buildActivity(CbStartActivity.class).setup().get();
		// The start screen shows exactly one content view before it finishes.
		assertEquals(1, ((ViewGroup) act.findViewById(android.R.id.content)).getChildCount());
		assertTrue(Device.await(act::isFinishing, 10000));
		assertEquals(UserLogin.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aForcedUpdateKeepsTheAppAtTheStartScreen() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		// A higher version number with the forced flag set makes the start screen show an update
		// dialog instead of moving on.
		Device.serverSql("update S_版本 set 版本号=2096, 是否强制更新=1");
		CbStartActivity act = Robolectric.buildActivity(CbStartActivity.class).setup().get();
		assertTrue(Device.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修正了若干问题。", shadowOf(update).getMessage().toString());
		// The negative button is the decline; idling the main looper afterwards lets the toast it
		// posts be recorded before the check.
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("服务器已发布最新版本，需要更新才能使用!"));
		// Null proves that no screen, login included, was started after the decline.
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
