package com.cc.line.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CbStartActivityTest {
	@Test
	public void launcherShowsStartScreen() {
		CbStartActivity act = Robolectric.buildActivity(CbStartActivity.class).setup().get();
		ViewGroup root = (ViewGroup) act.findViewById(android.R.id.content);
		ViewGroup start = (ViewGroup) root.getChildAt(0);
		assertNotNull(start);
		assertEquals(act.getString(R.string.app_name), ((TextView) start.getChildAt(1)).getText().toString());
	}
}
