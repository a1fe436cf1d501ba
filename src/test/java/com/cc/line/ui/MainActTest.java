/*
 * Checks the app list screen with no test server started. Its loading dialog closes and no adapter
 * is ever set, and the refresh control runs the same cycle again. The settings entry in the menu
 * starts Login, and the exit button asks for confirmation.
 */
package com.cc.line.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;

import com.cc.line.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {
	@Test
	public void appListStaysEmptyWhileRefusedAndMenusWork() throws Exception {
		Device.install();
		MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		// The dialog is captured before waiting, because getLatestDialog would return a later
		// dialog once another one appears.
		assertTrue(Device.await(() -> !loading.isShowing(), 10000));
		ListView list = act.findViewById(R.id.lvBody);
		assertNull(list.getAdapter());

		// Refresh must show a new loading dialog, and the list must still have no adapter when
		// that dialog closes.
		act.findViewById(R.id.ParRLmRefrest).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		assertTrue(Device.await(() -> !again.isShowing(), 10000));
		assertNull(list.getAdapter());

		// The menu icon has to be opened first so that its settings entry can be clicked.
		act.findViewById(R.id.imageView4).performClick();
		act.findViewById(R.id.setserver).performClick();
		assertEquals(Login.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		act.findViewById(R.id.butexit).performClick();
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确认要退出吗?", shadowOf(exit).getMessage().toString());
	}
}
