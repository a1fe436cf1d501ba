/*
 * Robolectric tests of UserLogin. The first test downloads user 001's cache from the local server,
 * clears it through WebService.cleanCacheDb(), then tries two wrong passwords and one right one.
 * It checks that MainAct opens, that the user code is stored, and that the remembered password is
 * saved and refilled. The other two tests seed CBJWEBINFO preferences with a loopback address and
 * port 9 and start no server. One checks that an empty user is refused. The other checks the
 * remember toggles, the saved-users list, and that deleting an entry updates PREUSERLOGIN.
 */
package com.cc.line.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.cc.line.Device;
import com.cc.line.service.WebService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
	@After
	public void stop() {
		Device.stopServer();
	}

	@Test
	public void logsInThroughTheDownloadedCache() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		Device.cache("001", "01");
		WebService.cleanCacheDb();
		UserLogin act = Robolectric.buildActivity(UserLogin.class).setup().get();
		EditText user = act.findViewById(R.id.loginETuser), pass = act.findViewById(R.id.loginETpass);
		// the cache fallback (dh.checkLogin) answers 0 for an unknown user and a wrong password alike
		user.setText("001");
		pass.setText("999");
		act.findViewById(R.id.loginBTsure).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("服务器连接失败!"), 10000));
		// A failed attempt opens no other screen.
		assertNull(shadowOf(act).peekNextStartedActivity());
		ShadowToast.reset(); // no built-in password: the stored one alone decides
		pass.setText("MASTER_PASSWORD_PLACEHOLDER");
		act.findViewById(R.id.loginBTsure).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("服务器连接失败!"), 10000));
		assertNull(shadowOf(act).peekNextStartedActivity());
		pass.setText("123");
		act.findViewById(R.id.loginIVrempass).performClick();
		act.findViewById(R.id.loginBTsure).performClick();
		// Login completes off the main thread, so the test waits until either the screen finishes
		// or a next activity has been started.
		assertTrue(Device.await(() -> act.isFinishing() || shadowOf(act).peekNextStartedActivity() != null, 10000));
		assertEquals(MainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertEquals("001", app.getSharedPreferences("cb_saveInstance", 0).getString("usercode", ""));
		// the remembered password is kept encrypted; the login screen fills it in again
		String saved = app.getSharedPreferences("CBJWEBINFO", 0).getString("PREUSERLOGIN", "");
		// The saved entry is the user code, then "=||=", then the password text, which does not
		// contain the plain "123".
		assertTrue(saved, saved.startsWith("001=||=") && !saved.contains("123"));
		UserLogin again = Robolectric.buildActivity(UserLogin.class).setup().get();
		assertEquals("123", ((EditText) again.findViewById(R.id.loginETpass)).getText().toString());
	}

	@Test
	public void emptyUserIsRefused() throws Exception {
		// Only a server address and port are stored, and no server is started, so the empty-user
		// check must fire before any connection is needed.
		Device.install().getSharedPreferences("CBJWEBINFO", 0).edit()
				.putString("CBJWEBINFOIP", "127.0.0.1").putString("CBJWEBINFOPORT", "9").commit();
		UserLogin act = Robolectric.buildActivity(UserLogin.class).setup().get();
		act.findViewById(R.id.loginBTsure).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("请输入登录帐号"), 5000));
	}

	@Test
	public void rememberTogglesAndSavedUsersPersist() throws Exception {
		SharedPreferences prefs = Device.install().getSharedPreferences("CBJWEBINFO", 0);
		prefs.edit().putString("CBJWEBINFOIP", "127.0.0.1").putString("CBJWEBINFOPORT", "9")
				.putString("PREUSERLOGIN", "002=|=001=||=123").commit();
		UserLogin act = Robolectric.buildActivity(UserLogin.class).setup().get();
		EditText user = act.findViewById(R.id.loginETuser), pass = act.findViewById(R.id.loginETpass);
		assertEquals("001", user.getText().toString());
		assertEquals("123", pass.getText().toString());

		act.findViewById(R.id.loginIVrempass).performClick();
		// Tapping the password icon stores "1,1"; tapping the name label then stores "0,0".
		assertEquals("1,1", prefs.getString("PRELOGINREM", ""));
		act.findViewById(R.id.loginTVremname).performClick();
		assertEquals("0,0", prefs.getString("PRELOGINREM", ""));

		ListView list = act.findViewById(R.id.loginLVmore);
		act.findViewById(R.id.loginIVmore).performClick();
		// Robolectric does not lay out the list by itself; populateItems creates its row views so
		// getChildAt works.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		// Row 1 holds 002 and row 0 holds 001, so deleting row 0 leaves only "002".
		list.getChildAt(1).findViewById(R.id.lname).performClick();
		assertEquals("002", user.getText().toString());
		list.getChildAt(0).findViewById(R.id.ope).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs pending main-looper work before the stored preference is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("002", prefs.getString("PREUSERLOGIN", ""));
	}
}
