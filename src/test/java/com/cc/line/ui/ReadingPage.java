package com.cc.line.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.line.Device;

import java.util.ArrayList;
import java.util.List;

/** What the tests do on the reading page and its screens as a user would, and what they read back. */
final class ReadingPage {
	/** The text of a TextView on a screen. */
	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The text of a TextView in a dialog. */
	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The text of a TextView in a view, e.g. a list row. */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The reading page's position and customer name. */
	static String where(MainActivity act) {
		return text(act, R.id.copy1TVlocation) + " " + text(act, R.id.copy1TVname);
	}

	/** A finger down at x0 and up at x1: more than 150 px is a swipe, less a tap. */
	static void touch(View v, float x0, float x1) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x1, 10, 0));
	}

	/** A pinch on v: the second finger goes down spread[0] px from the first and moves to each later spread; both lift. */
	static void pinch(View v, float... spread) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 0; i < spread.length; i++)
			v.dispatchTouchEvent(fingers(i == 0 ? MotionEvent.ACTION_POINTER_2_DOWN : MotionEvent.ACTION_MOVE, spread[i]));
		v.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_2_UP, spread[spread.length - 1]));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static MotionEvent fingers(int action, float spread) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = 10 + i * spread;
			at[i].y = 10;
		}
		return MotionEvent.obtain(0, 5, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** A finger down and up on the same spot: the reading page's tap. */
	static void tap(View v) {
		touch(v, 10, 10);
	}

	/** A finger's tap on a shown view: down and up on one spot, as the reading page's touch handler reads it. */
	static void tap(MainActivity act, int id) {
		View v = act.findViewById(id);
		assertTrue(v.isShown());
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the keypad on the reading row, clears it, types the digits and saves. */
	static void type(MainActivity act, String digits) throws Exception {
		touch(act.findViewById(R.id.copy1RLcopy), 10, 10);
		while (text(act, R.id.copy1TVcopys).length() > 0) act.findViewById(R.id.keydel).performClick();
		int[] keys = { R.id.key9, R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6, R.id.key7, R.id.key8 };
		for (char c : digits.toCharArray()) act.findViewById(keys[c - '0']).performClick();
		assertEquals(digits, text(act, R.id.copy1TVcopys));
		act.findViewById(R.id.keysave).performClick();
		Device.settle(300);
	}

	/** Checks a dialog's message and presses one of its buttons. */
	static void answer(AlertDialog dialog, String message, int button) throws Exception {
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		Device.settle(300);
	}

	/** A query's first column on the app's route cache (lxcache.db). */
	static String cache(Application app, String sql, String... args) {
		return DbRows.file(app.getDatabasePath("lxcache.db").getPath(), sql, args);
	}

	/** Each row's texts, space-separated. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> cells = new ArrayList<String>();
			texts(list.getAdapter().getView(i, null, list), cells);
			out.add(String.join(" ", cells));
		}
		return out;
	}

	/** The texts of a view's TextViews that have an id, in layout order. */
	private static void texts(View v, List<String> out) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		} else if (v instanceof TextView && v.getId() != View.NO_ID) {
			out.add(((TextView) v).getText().toString());
		}
	}
}
