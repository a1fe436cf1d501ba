/*
 * Checks that the customer screens opened from the reading page save their changes to the server
 * and to the phone's lxcache.db, and that the reading page shows the result on return. Each test
 * opens the reading page for user code 001 over a fresh server, taps a row, takes the started
 * screen with Device.next and drives it; back then hands the finished screen's result to the
 * reading page. FEES joins status, meter figure, quantity and the four fee columns into one
 * string, so a whole fee line is compared at once. With the offline parameter set, the same
 * screens keep edits on the phone and ratio changes are refused.
 */
package com.cc.line.ui;

import static com.cc.line.ui.ReadingPage.cache;
import static com.cc.line.ui.ReadingPage.tap;
import static com.cc.line.ui.ReadingPage.text;
import static com.cc.line.ui.ReadingPage.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.cc.line.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The customer screens opened from the reading page: remark, water-use ratio, special use, meter calibre/maker (issue 7, jobs 5-8). */
@RunWith(RobolectricTestRunner.class)
public class CustEditScreensTest {
	/**
	 * Filter for customer 0001's row of month 202405; each select appends it, so the server and
	 * the cache queries hit the same row.
	 */
	private static final String CUST1 = " from T_Android_用水记录 where 用水年月=202405 and 客户编码='0001'";
	private static final String FEES = "select 状态||' '||本月表数||' '||本月水量||' '||本月水费||' '||污水处理费||' '||垃圾处理费||' '||其它费用" + CUST1;

	@After
	public void stop() {
		Device.stopServer();
	}

	@Test
	public void remarkPickedFromTheServerListIsSavedThereAndInTheCache() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity main = Device.reading(app, "001");
		tap(main, R.id.copy1LLmark);
		Activity act = Device.next();
		Spinner choices = act.findViewById(R.id.spremark);
		assertTrue(Device.await(() -> choices.getAdapter() != null, 10000));
		// The remark spinner holds five entries from the server's list; index 2 is the one saved
		// below.
		assertEquals(5, choices.getAdapter().getCount());
		choices.setSelection(2);
		// Settling gives the selection listener time to copy the choice into the text box.
		Device.settle(200);
		assertEquals("表井积水", text(act, R.id.txtremark12));
		act.findViewById(R.id.savebut).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("添加成功！"), 10000));
		assertEquals("[表井积水]", DbRows.server("select 备注" + CUST1));
		assertEquals("[表井积水]", cache(app, "select 备注" + CUST1));
		act.findViewById(R.id.latiltefh).performClick();
		// Returning the result is what makes the reading page show the new remark.
		back(main, act);
		assertEquals("表井积水", text(main, R.id.copy1TVmark));
	}

	@Test
	public void waterUseRatiosMustTotal100AreSentWithTheFixedQuantityAndStoredLocallyWhereTheParametersSay() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity main = Device.reading(app, "001");
		tap(main, R.id.copy1LLcase);
		Activity act = Device.next();
		Spinner kind1 = act.findViewById(R.id.spysmc1), kind2 = act.findViewById(R.id.spysmc2);
		assertTrue(Device.await(() -> kind1.getAdapter() != null, 10000));
		// Each label carries a bracketed figure after the type's name; item 1 is the type picked
		// for the first ratio.
		assertEquals("居民生活用水[3]", kind1.getAdapter().getItem(1).toString());
		kind1.setSelection(1);
		kind2.setSelection(0);
		((EditText) act.findViewById(R.id.editysmc1)).setText("60");
		((EditText) act.findViewById(R.id.editysmc2)).setText("30");
		act.findViewById(R.id.imgesave).performClick();
		// 60 + 30 = 90 is not 100, so the save is refused before anything is sent; the second box
		// is then set to 40 to make 100.
		assertTrue(ShadowToast.showedToast("当前比例不能小于或者大于100!"));
		((EditText) act.findViewById(R.id.editysmc2)).setText("40");

		act.findViewById(R.id.butdlys).performClick(); // fixed quantity: 5 t of 特种 (order 3), charged as fixed when less
		Dialog fixed = null;
		// The fixed-quantity dialog is picked out of the shown dialogs by its class, since other
		// dialogs may also be showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CustDlysDiaLog) fixed = d;
		Spinner price = fixed.findViewById(R.id.spdlxh);
		// The price entries load in the background; the wait ends once all five are there.
		assertTrue(Device.await(() -> price.getAdapter() != null && price.getAdapter().getCount() == 5, 10000));
		price.setSelection(2);
		((Spinner) fixed.findViewById(R.id.spqzdl)).setSelection(1);
		((EditText) fixed.findViewById(R.id.editdlsl)).setText("5");
		fixed.findViewById(R.id.butqd).performClick();
		// The ratio screen marks the fixed quantity as set before the ratios are saved.
		assertEquals("已设置", text(act, R.id.textdlys));

		act.findViewById(R.id.imgesave).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("提交成功！"), 10000));
		// The strings pin the exact values the server receives; the server and the cache hold the
		// ratios in different forms, so each side is checked separately.
		assertEquals("[1|60,0|40,,, 40,60,0 3,5,1|]", DbRows.server("select 改后用水比例||' '||用水比例||' '||定量用水" + CUST1));
		assertEquals("[40,60,0,0,0, 3,5,1| 居民60%,非居40%]", cache(app, "select 用水比例||' '||定量用水||' '||用水比例显示" + CUST1));
		act.findViewById(R.id.imgefh).performClick();
		back(main, act);
		assertEquals("居民60%,非居40%", text(main, R.id.copy1TVcase));

		Device.serverSql("update S_抄表参数 set 值='0' where 序号=24"); // yblssh off: the server's answer only
		// Opening the reading page again loads the route afresh, with the changed parameter.
		main = Device.reading(app, "001");
		tap(main, R.id.copy1LLcase);
		Activity again = Device.next();
		Spinner k1 = again.findViewById(R.id.spysmc1);
		assertTrue(Device.await(() -> k1.getAdapter() != null, 10000));
		k1.setSelection(1);
		((EditText) again.findViewById(R.id.editysmc1)).setText("100");
		ShadowToast.reset();
		again.findViewById(R.id.imgesave).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("提交成功！"), 10000));
		assertEquals("[0,100,0]", DbRows.server("select 用水比例" + CUST1));
		// With the parameter off only the server is written: it takes 0,100,0 while the cache
		// keeps the earlier 40,60,0.
		assertEquals("[40,60,0]", cache(app, "select 用水比例" + CUST1));

		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("lxcache.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("delete from T_Android_水价系统"); // no water types to pick: nothing is sent
		db.close();
		tap(main, R.id.copy1LLcase);
		Activity none = Device.next();
		Spinner k = none.findViewById(R.id.spysmc1);
		assertTrue(Device.await(() -> k.getAdapter() != null, 10000));
		((EditText) none.findViewById(R.id.editysmc1)).setText("100");
		none.findViewById(R.id.imgesave).performClick();
		// With no water types the ratios cannot be set, so the save stops at this toast.
		assertTrue(ShadowToast.showedToast("请设置用水比例后,再保存!"));
	}

	@Test
	public void specialWaterUseOnAReadMeterIsSentAndAddedToTheCachedFees() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity main = Device.reading(app, "001");
		tap(main, R.id.copy1LLtsys);
		// Before a meter figure is entered the special-use screen does not open, and the toast
		// asks for the reading first.
		assertTrue(ShadowToast.showedToast("请先抄表再添加特殊用水"));
		type(main, "1218");
		assertTrue(Device.await(() -> text(main, R.id.copy1TVlev).equals("18   吨"), 10000));
		// Status 1 marks a reading saved on the phone; 18 t gives 37.8 water fee and 16.2 sewage
		// fee, that is 2.1 and 0.9 a ton.
		assertEquals("[1 1218 18 37.8 16.2 5.0 2.0]", cache(app, FEES));
		tap(main, R.id.copy1LLtsys);
		Activity act = Device.next();
		Spinner name = act.findViewById(R.id.sptsysmc);
		assertTrue(Device.await(() -> name.getAdapter() != null, 10000));
		name.setSelection(1); // 管道冲洗
		((EditText) act.findViewById(R.id.txttsyssl)).setText("99999999999");
		act.findViewById(R.id.savebut).performClick();
		// An over-long quantity is refused with this toast and nothing is saved.
		assertTrue(ShadowToast.showedToast("请输入正确的特殊水量!"));
		((EditText) act.findViewById(R.id.txttsyssl)).setText("3");
		act.findViewById(R.id.savebut).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("保存成功!"), 10000));
		// The special use is stored as 02, the entry at spinner index 1, with its 3 t.
		assertEquals("[02 3]", DbRows.server("select 特殊用水名称||' '||特殊用水水量" + CUST1));
		assertEquals("[02 3]", cache(app, "select 特殊用水名称||' '||特殊用水水量" + CUST1));
		// 18 + 3 = 21 t, so 21 × 2.1 = 44.1 and 21 × 0.9 = 18.9; the server row is at status 3.
		assertEquals("[3 1218 21 44.1 18.9 5.0 2.0]", DbRows.server(FEES)); // 3 t more at 居民 3.00
		// The cache has the same fees but keeps status 1.
		assertEquals("[1 1218 21 44.1 18.9 5.0 2.0]", cache(app, FEES));
		act.findViewById(R.id.latiltefh).performClick();
		back(main, act);
		// Back on the reading page, the quantity includes the special use.
		assertTrue(Device.await(() -> text(main, R.id.copy1TVlev).equals("21   吨"), 10000));
	}

	@Test
	public void meterCalibreAndMakerPickedFromTheServerListsAreSavedThereAndInTheCache() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity main = Device.reading(app, "001");
		tap(main, R.id.rlcopy1sbkj);
		Activity act = Device.next();
		// The title confirms the screen was opened for the calibre.
		assertEquals("修改水表口径", text(act, R.id.latitle));
		Spinner sp = act.findViewById(R.id.sp);
		assertTrue(Device.await(() -> sp.getAdapter() != null, 10000));
		assertEquals(5, sp.getAdapter().getCount());
		sp.setSelection(2);
		Device.settle(200);
		assertEquals("水表口径：25", text(act, R.id.tv_spanner));
		act.findViewById(R.id.savebut).performClick();
		// Saving closes the screen with no toast, so the wait is on finishing.
		assertTrue(Device.await(act::isFinishing, 10000));
		back(main, act);
		assertEquals("25", text(main, R.id.copy1sbkj));

		tap(main, R.id.rlcopy1sbcd);
		Activity maker = Device.next();
		Spinner sp2 = maker.findViewById(R.id.sp);
		assertTrue(Device.await(() -> sp2.getAdapter() != null, 10000));
		assertEquals("杭州水表", sp2.getAdapter().getItem(1));
		sp2.setSelection(1);
		Device.settle(200);
		maker.findViewById(R.id.savebut).performClick();
		assertTrue(Device.await(maker::isFinishing, 10000));
		back(main, maker);
		assertEquals("杭州水表", text(main, R.id.copy1tv2sbcd));
		// Both choices reached the server and the cache in one row.
		assertEquals("[25 杭州水表]", DbRows.server("select 水表规格||' '||水表产地" + CUST1));
		assertEquals("[25 杭州水表]", cache(app, "select 水表规格||' '||水表产地" + CUST1));
	}

	@Test
	public void offlineTheRemarkAndSpecialUseStayOnThePhoneAndRatiosAreRefused() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		Device.serverSql("update S_抄表参数 set 值='1' where 序号=21"); // upOffline
		MainActivity main = Device.reading(app, "001");
		tap(main, R.id.copy1RLadd); // the address row opens its tools, the remark icon among them
		tap(main, R.id.copy1IVRemarkset);
		Activity remark = Device.next();
		// Settling lets the screen finish loading before the text is typed.
		Device.settle(500);
		((EditText) remark.findViewById(R.id.txtremark12)).setText("估抄");
		remark.findViewById(R.id.savebut).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("添加成功！"), 10000));
		// Offline, the remark reaches the cache only.
		assertEquals("[估抄]", cache(app, "select 备注" + CUST1));

		tap(main, R.id.copy1LLcase);
		Activity ratio = Device.next();
		Device.settle(500);
		((EditText) ratio.findViewById(R.id.editysmc1)).setText("100");
		ratio.findViewById(R.id.imgesave).performClick();
		// Ratio changes need the server, so offline they are refused at once.
		assertTrue(ShadowToast.showedToast("离线模式不允许修改用水比例!"));

		type(main, "1218");
		assertTrue(Device.await(() -> text(main, R.id.copy1TVlev).equals("18   吨"), 10000));
		tap(main, R.id.copy1LLtsys);
		Activity tsys = Device.next();
		Device.settle(500);
		((EditText) tsys.findViewById(R.id.txttsyssl)).setText("3");
		tsys.findViewById(R.id.savebut).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("保存成功!"), 10000));
		// The phone recomputes the fees for 18 + 3 = 21 t without the server.
		assertEquals("[1 1218 21 44.1 18.9 5.0 2.0]", cache(app, FEES));
		assertEquals("[0 0 0 ]", DbRows.server("select 状态||' '||本月表数||' '||特殊用水水量||' '||备注" + CUST1)); // nothing sent
	}

	/** Hands a finished screen's result to the reading page, as the system does. */
	private static void back(MainActivity main, Activity act) {
		// Requires that the screen has finished; passes its launch intent, result code and data to
		// receiveResult, then idles so the reading page's result handler runs before the caller
		// checks its views.
		ShadowActivity s = shadowOf(act);
		assertTrue(act.isFinishing());
		shadowOf(main).receiveResult(act.getIntent(), s.getResultCode(), s.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
