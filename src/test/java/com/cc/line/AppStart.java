/*
 * Robolectric test that starts the app from its launcher intent and follows the activities opened
 * after it. It then prints the text of the last screen, the latest toast and any open dialog.
 * Device.install supplies the Application and startServer runs before launch; stopServer runs in a
 * finally block, so it also happens when a step throws.
 */
package com.cc.line;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as a phone does and prints what its screen shows: `mvn -B -q test -Dtest=AppStart`. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Application app = Device.install();
		System.out.println("company server replacement at " + Device.startServer(app));
		try {
			// The launcher activity comes from the package manager's launch intent, so the test
			// starts whatever the manifest declares.
			Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> cls = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
			Activity screen = Robolectric.buildActivity(cls, main).setup().get();
			// Follows each activity Device.next returns until it gives null, settling after each
			// one; the last non-null activity is the one printed.
			for (Activity next = screen; next != null; next = Device.next()) {
				screen = next;
				Device.settle(3000);
			}
			System.out.println("== " + screen.getClass().getName());
			print(screen.getWindow().getDecorView(), "");
			if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				System.out.println("dialog:");
				print(d.getWindow().getDecorView(), "  ");
			}
		} finally {
			Device.stopServer();
		}
	}

	private static void print(View v, String indent) {
		// Hidden views and everything under them are skipped.
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence h = ((TextView) v).getHint();
			// Text is printed as is; an empty field that has a hint is printed as the hint in
			// brackets.
			if (t.length() > 0 || h != null) System.out.println(indent + (t.length() > 0 ? t : "[" + h + "]"));
		}
		// Children keep the parent's indent, so the output is a flat list rather than a nested
		// tree.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
	}
}
