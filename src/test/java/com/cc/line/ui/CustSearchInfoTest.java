/*
 * Tests the customer search opened from the reading page. A search by address text lists matching
 * cached customers with a count, and choosing one checks that the signed-in reader may read that
 * customer's route. An allowed pick finishes the search, switches the current route and makes the
 * reading page show the picked customer; a refused pick keeps the search open. Backing out after a
 * refusal returns the customer code the reading page already showed. The search's result is handed
 * back to the reading page by hand through the shadow activity, using the request the reading page
 * made.
 */
package com.cc.line.ui;

import static com.cc.line.ui.ReadingPage.rows;
import static com.cc.line.ui.ReadingPage.tap;
import static com.cc.line.ui.ReadingPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.line.Device;
import com.cc.line.service.WebService;
import com.cc.line.vo.CustDetailInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Customer search opened from the reading page's customer code (issue 7, job 1). */
@RunWith(RobolectricTestRunner.class)
public class CustSearchInfoTest {
	@After
	public void stop() {
		Device.stopServer();
	}

	@Test
	public void findsACustomerInTheCacheAndTheReadingPageJumpsToItsRoute() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity act = Device.reading(app, "001");
		tap(act.findViewById(R.id.copy1RLcode));
		// Keeps the intent the reading page started for a result, so the search's result can later
		// be delivered under the matching request.
		ShadowActivity.IntentForResult asked = shadowOf(act).peekNextStartedActivityForResult();
		CustSearchInfo search = (CustSearchInfo) Device.next();
		ListView list = search.findViewById(R.id.custlist);
		find(search, "和平小区");
		// Two customers match the address text; each row reads code, name and address in that
		// order.
		assertEquals("[0004 赵六 和平小区3幢201室, 0005 钱七 和平小区3幢202室]", rows(list).toString());
		// The count field agrees with the two rows listed.
		assertEquals("2", ((TextView) search.findViewById(R.id.lacusths)).getText().toString());

		// reader 002 (route 103 only) signed in on this phone while 001's routes are cached: refused
		WebService.setUserCode("002");
		// Clicks position 1, the second row, as a reader whose routes do not include that
		// customer's route.
		list.performItemClick(null, 1, 1);
		assertTrue(Device.await(() -> ShadowToast.showedToast("当前人员没有抄当前用户的权限!"), 10000));
		// A refusal leaves the search open so the reader can pick again.
		assertFalse(search.isFinishing());

		WebService.setUserCode("001");
		list.performItemClick(null, 1, 1);
		// With reader 001 the pick succeeds: the search finishes and the current route becomes
		// 102, the picked customer's route.
		assertTrue(Device.await(search::isFinishing, 10000));
		assertEquals("102", WebService.getCBWay());
		// Passes the search's result code and intent back to the reading page, as the system would
		// once the search closes.
		shadowOf(act).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertTrue(Device.await(() -> text(act, R.id.copy1TVname).equals("钱七"), 10000));
		// The picked customer is shown as the second of three on route 102.
		assertEquals("位置：2/3", text(act, R.id.copy1TVlocation));
	}

	@Test
	public void backAfterARefusalReturnsTheCustomerTheReadingPageShowed() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity act = Device.reading(app, "001");
		tap(act.findViewById(R.id.copy1RLcode));
		CustSearchInfo search = (CustSearchInfo) Device.next();
		find(search, "和平小区");
		WebService.setUserCode("002"); // reader of route 103 only: 钱七 (route 102) is refused
		((ListView) search.findViewById(R.id.custlist)).performItemClick(null, 1, 1);
		assertTrue(Device.await(() -> ShadowToast.showedToast("当前人员没有抄当前用户的权限!"), 10000));
		// Presses the search screen's back control after the refusal.
		search.findViewById(R.id.latiltefh).performClick();
		// The returned code is still 0001, the customer shown before the search, not the refused
		// pick.
		assertEquals("0001", shadowOf(search).getResultIntent().getStringExtra("custcode"));
	}

	/**
	 * Types the search text, taps the search button and waits until the list has an adapter, which
	 * marks that the results have arrived.
	 */
	private static void find(CustSearchInfo search, String what) throws Exception {
		((EditText) search.findViewById(R.id.editsel)).setText(what);
		search.findViewById(R.id.imgbut).performClick();
		ListView list = search.findViewById(R.id.custlist);
		assertTrue(Device.await(() -> list.getAdapter() != null, 10000));
	}
}
