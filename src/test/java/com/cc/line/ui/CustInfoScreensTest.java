/*
 * Checks the screens the reading page opens for the current customer: usage and payment history
 * between two months, the fee breakdown, the amount due, arrears by month, and field edits. Online
 * tests read server data through these screens and compare the rendered rows; offline tests set
 * parameter 21 and expect server queries to be refused while edits reach the cache alone. The last
 * test points the service at a socket that never answers, so the arrears screen is still loading
 * when it is destroyed. month and query drive the history screen's date picker and its data-use
 * warning.
 */
package com.cc.line.ui;

import static com.cc.line.ui.ReadingPage.cache;
import static com.cc.line.ui.ReadingPage.rows;
import static com.cc.line.ui.ReadingPage.tap;
import static com.cc.line.ui.ReadingPage.text;
import static com.cc.line.ui.ReadingPage.touch;
import static com.cc.line.ui.ReadingPage.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.cc.line.Device;
import com.cc.line.service.WebService;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Screens the reading page opens for the current customer: history, fees, arrears, edits (issue 7, jobs 2-4). */
@RunWith(RobolectricTestRunner.class)
public class CustInfoScreensTest {
	/**
	 * Filter for customer 0001's row of month 202405, shared by the server update and every
	 * select.
	 */
	private static final String WHERE1 = " where 用水年月=202405 and 客户编码='0001'";
	private static final String CUST1 = " from T_Android_用水记录" + WHERE1;

	@After
	public void stop() {
		Device.stopServer();
	}

	@Test
	public void usageAndPaymentsBetweenTwoMonthsFromTheServer() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		// Marks the reading as uploaded with 18 t and fees of 37.8 + 16.2 + 5 + 2 = 61.00, so the
		// history has a second month.
		Device.serverSql("update T_Android_用水记录 set 状态=3, 本月表数=1218, 本月水量=18, 本月水费=37.8, 污水处理费=16.2, 垃圾处理费=5,"
				+ " 其它费用=2, 抄表时间='2024-05-15 09:00:00'" + WHERE1);
		MainActivity act = Device.reading(app, "001");
		tap(act.findViewById(R.id.copy1RLname));
		CustYsjfInfo his = (CustYsjfInfo) Device.next();
		// The month index is 0-based, so 3 shows as month 04 and 4 as month 05.
		month(his, R.id.editkssel, 2024, 3);
		month(his, R.id.editjssel, 2024, 4);
		assertEquals("2024-04 2024-05", text(his, R.id.editkssel) + " " + text(his, R.id.editjssel));
		ListView list = his.findViewById(R.id.custlist);
		query(his);
		// One row per month: quantity, fees and meter figure.
		assertEquals("[2024年04月 15 52.00 1200, 2024年05月 18 61.00 1218]", rows(list).toString());
		// The totals are 15 + 18 = 33 t and 52.00 + 61.00 = 113.00.
		assertEquals("月份 33 113.00", text(his, R.id.latitle1) + " " + text(his, R.id.lacustgs) + " " + text(his, R.id.lacustfy));

		((Spinner) his.findViewById(R.id.sptypesel)).setSelection(1);
		query(his);
		assertEquals("[2024-04-20 10:10:00 62.00 10.00 202404]", rows(list).toString());
		assertEquals("时间 62.00", text(his, R.id.latitle1) + " " + text(his, R.id.lacustgs));
	}

	@Test
	public void feeBreakdownAmountDueAndArrearsByMonth() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity act = Device.reading(app, "001");
		tap(act.findViewById(R.id.copy1LLcurmoney)); // nothing to break down before the reading
		// Null means that no screen opened, because there was no reading yet.
		assertNull(Device.next());
		type(act, "1218");
		assertTrue(Device.await(() -> text(act, R.id.copy1TVlev).equals("18   吨"), 10000));

		tap(act.findViewById(R.id.copy1LLcurmoney));
		CustSfDetailInfo fees = (CustSfDetailInfo) Device.next();
		ListView list = fees.findViewById(R.id.custlist);
		assertTrue(Device.await(() -> list.getAdapter() != null, 10000));
		// 18 t at 3.00 a ton gives 54.
		assertEquals("[居民生活用水[3] 18 54]", rows(list).toString());
		assertEquals("18 54.00", text(fees, R.id.lawaterhjsl) + " " + text(fees, R.id.lawaterhjje));

		tap(act.findViewById(R.id.copy1LLmoney));
		YsmxDetailInfo due = (YsmxDetailInfo) Device.next();
		// The amount due is 37.8 + 16.2 + 5 + 2 = 61.00, less the 10.0 balance, so 51.00.
		assertEquals("37.8 16.20 5.0 2.0 0.0 10.0 合计金额 51.00", text(due, R.id.txtbysf) + " " + text(due, R.id.txtwsf) + " "
				+ text(due, R.id.txtljf) + " " + text(due, R.id.txtqtf) + " " + text(due, R.id.txtscqf) + " " + text(due, R.id.txtscye)
				+ " " + text(due, R.id.layshj) + " " + text(due, R.id.txtyshj));

		// The touch on the page body brings up another customer; waiting on the name shows the
		// page has switched.
		touch(act.findViewById(R.id.copy1SVdiv), 400, 100);
		assertTrue(Device.await(() -> text(act, R.id.copy1TVname).equals("李四"), 10000));
		tap(act.findViewById(R.id.copy1LLpreneed));
		CustqfListDetailInfo owed = (CustqfListDetailInfo) Device.next();
		ListView months = owed.findViewById(R.id.custlist);
		assertTrue(Device.await(() -> months.getAdapter() != null, 10000));
		// The arrears row adds up as 33.60 + 14.40 + 5.00 + 2.00 = 55.00.
		assertEquals("[202404 16 33.60 14.40 5.00 2.00 0.00 0.00 55.00]", rows(months).toString());
	}

	@Test
	public void phoneEditReachesServerCacheAndReadingPage() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity act = Device.reading(app, "001");
		tap(act.findViewById(R.id.copy1RLphone)); // opens the phone row's tools
		tap(act.findViewById(R.id.copy1IVphoneset));
		// Peeking leaves the intent queued, so Device.next can still start the edit screen; the
		// peeked intent is needed later for receiveResult.
		ShadowActivity.IntentForResult asked = shadowOf(act).peekNextStartedActivityForResult();
		CustUpInfo edit = (CustUpInfo) Device.next();
		EditText box = edit.findViewById(R.id.txtcontent);
		assertEquals("修改电话 13800000001", text(edit, R.id.latilte) + " " + box.getText());
		box.setText("13900000009");
		edit.findViewById(R.id.savebut).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("修改成功！"), 10000));
		assertEquals("[13900000009]", DbRows.server("select 联系电话" + CUST1));
		// The cache stores the new number in both the phone column and the changed-phone column.
		assertEquals("[13900000009 13900000009]", cache(app, "select 联系电话||' '||改后联系电话" + CUST1));
		edit.findViewById(R.id.latiltefh).performClick();
		// Passing the result by hand makes the reading page refresh its phone row.
		shadowOf(act).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("13900000009", text(act, R.id.copy1TVphone));
	}

	@Test
	public void offlineRefusesServerQueriesAndKeepsEditsOnThePhone() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		Device.serverSql("update S_抄表参数 set 值='1' where 序号=21"); // upOffline
		MainActivity act = Device.reading(app, "001");
		tap(act.findViewById(R.id.copy1RLname));
		CustYsjfInfo his = (CustYsjfInfo) Device.next();
		his.findViewById(R.id.butsel).performClick();
		// Offline, the history query is refused as soon as it is asked for.
		assertTrue(ShadowToast.showedToast("离线模式不允许查看用水缴费记录!"));

		tap(act.findViewById(R.id.rlbj));
		ShadowActivity.IntentForResult asked = shadowOf(act).peekNextStartedActivityForResult();
		CustUpInfo edit = (CustUpInfo) Device.next();
		((EditText) edit.findViewById(R.id.txtcontent)).setText("楼道东侧");
		edit.findViewById(R.id.savebut).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("修改成功！"), 10000));
		assertEquals("[楼道东侧]", cache(app, "select 水表位置地址" + CUST1));
		// The server keeps the old position, so the edit stayed on the phone.
		assertEquals("[幸福小区1幢101室水表井]", DbRows.server("select 水表位置地址" + CUST1));
		edit.findViewById(R.id.latiltefh).performClick();
		shadowOf(act).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("楼道东侧", text(act, R.id.tv_bj));

		touch(act.findViewById(R.id.copy1SVdiv), 400, 100);
		assertTrue(Device.await(() -> text(act, R.id.copy1TVname).equals("李四"), 10000));
		tap(act.findViewById(R.id.copy1LLpreneed));
		assertTrue(ShadowToast.showedToast("离线模式不能查询历史欠费明细!"));
		// The refusal also means no arrears screen was started.
		assertNull(Device.next());
	}

	@Test
	public void arrearsDetailClosedWhileLoadingTakesItsSpinnerAlong() throws Exception {
		Application app = Device.install();
		try (ServerSocket silent = new ServerSocket(0)) { // takes the request and never answers
			WebService.setAddress("127.0.0.1:" + silent.getLocalPort());
			Intent intent = new Intent(app, CustqfListDetailInfo.class).putExtra("partcode", "1").putExtra("custcode", "0002")
					.putExtra("sbcode", "01").putExtra("year", "202405");
			// setup runs the create path, which sends the request and shows the loading dialog.
			ActivityController<CustqfListDetailInfo> owed = Robolectric.buildActivity(CustqfListDetailInfo.class, intent).setup();
			Dialog spinner = ShadowDialog.getLatestDialog();
			assertTrue(spinner.isShowing());
			// Destroying the screen while the request is still pending must dismiss the dialog.
			owed.pause().stop().destroy();
			assertFalse(spinner.isShowing());
		}
	}

	/** Opens the month picker of a date box and sets year and month (0-based), as the dialog's OK does. */
	private static void month(CustYsjfInfo his, int box, int year, int month) throws Exception {
		his.findViewById(box).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePickerStart)).updateDate(year, month, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settling lets the OK handler write the chosen month into the box.
		Device.settle(100);
	}

	/** Asks the server after the data-use warning and waits for the list. */
	private static void query(CustYsjfInfo his) throws Exception {
		ListView list = his.findViewById(R.id.custlist);
		// Keeping the old adapter lets the wait tell a fresh result apart from the previous list.
		Object before = list.getAdapter();
		his.findViewById(R.id.butsel).performClick();
		AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前操作会消耗大量的数据流量，确认要查询吗?", shadowOf(warn).getMessage().toString());
		// Confirming the warning is what sends the query to the server.
		warn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Device.await(() -> list.getAdapter() != null && list.getAdapter() != before, 10000));
	}
}
