/*
 * Exercises the charging page of the reading screen against the local server: one charge per
 * confirmation, refusal of text that is no amount, voiding a receipt, handing a receipt to the
 * printer link, and refusal when the reading is not uploaded or was paid elsewhere. chargingPage
 * prepares customer 0001's uploaded reading on the server and opens the page; pay and confirm
 * drive the save button's dialog. local reads the phone's cache and DbRows.server reads the
 * server, so each charge or void is checked on both sides.
 */
package com.cc.line.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.line.Device;
import com.cc.line.bluetooth.BluetoothService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargingPageTest {
	/**
	 * Clears the Bluetooth service's static fields as well as stopping the server, because static
	 * state outlives one test's activities.
	 */
	@After
	public void stop() {
		Device.stopServer();
		BluetoothService.mService = null;
		BluetoothService.mBluetoothAdapter = null;
	}

	/** 0001's May reading is in and uploaded: 52.00 of fees against 10.00 paid ahead. */
	private static MainActivity chargingPage(Application app) throws Exception {
		Device.startServer(app);
		// Status 3 marks the reading as uploaded, which charging requires; the fees add up to 31.5
		// + 13.5 + 5 + 2 = 52.00.
		Device.serverSql("update T_Android_用水记录 set 状态=3, 本月表数=1215, 本月水量=15, 本月水费=31.5, 污水处理费=13.5, "
				+ "垃圾处理费=5, 其它费用=2, 抄表时间='2024-05-15 09:00:00' where 用水年月=202405 and 客户编码='0001'");
		MainActivity act = Device.reading(app, "001");
		act.findViewById(R.id.copyIVbt2).performClick();
		TextView due = act.findViewById(R.id.sftxtbcys);
		// The due amount is the fees less the balance paid ahead: 52.00 - 10.00 = 42.00; seeing it
		// means the page finished loading.
		assertTrue(Device.await(() -> due.getText().toString().equals("42.00"), 10000));
		return act;
	}

	/**
	 * Clicks a button that asks for confirmation and returns the dialog it opened without pressing
	 * anything, so the caller chooses the button.
	 */
	private static AlertDialog confirm(MainActivity act, int button) {
		act.findViewById(button).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Types the amount and confirms the charge; returns the bill number the page shows. */
	private static String pay(MainActivity act, String amount) throws Exception {
		((EditText) act.findViewById(R.id.sftxtbcsf)).setText(amount);
		// A non-empty bill number is the sign that the charge went through on the server and the
		// page was updated.
		confirm(act, R.id.sfsavebut).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView bill = act.findViewById(R.id.sftxtkphm);
		assertTrue(Device.await(() -> bill.getText().length() > 0, 10000));
		return bill.getText().toString();
	}

	/**
	 * Appends the same customer-and-month filter the server queries use, so local and server
	 * results describe the same row.
	 */
	private static String local(Application app, String sql) {
		return ReadingPage.cache(app, sql + " from T_Android_用水记录 where 用水年月=202405 and 客户编码='0001'");
	}

	@Test
	public void chargesWhatIsOwedOnceAndShowsTheDetail() throws Exception {
		Application app = Device.install();
		MainActivity act = chargingPage(app);
		assertEquals("10.00", ((TextView) act.findViewById(R.id.sftxtscye)).getText().toString());
		((EditText) act.findViewById(R.id.sftxtbcsf)).setText("50");
		// Two dialogs opened before either is confirmed model a double tap; only the first
		// confirmation may charge.
		AlertDialog first = confirm(act, R.id.sfsavebut);
		AlertDialog second = confirm(act, R.id.sfsavebut);
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The second confirmation falls inside the button's guard window and is turned away with
		// this toast.
		assertTrue(Device.await(() -> ShadowToast.showedToast("请勿重复点击"), 1000));
		TextView bill = act.findViewById(R.id.sftxtkphm);
		assertTrue(Device.await(() -> bill.getText().length() > 0, 10000));
		assertTrue(ShadowToast.showedToast("收费成功！"));
		// The new balance is the amount paid less the amount due: 50 - 42 = 8.00.
		assertEquals("8.00", ((TextView) act.findViewById(R.id.sftxtbcye)).getText().toString());

		String no = bill.getText().toString();
		// A single receipt row proves the double tap charged only once.
		assertEquals("[" + no + "|50.0|8.0]", DbRows.server("select 票据号码||'|'||收费金额||'|'||本次余额 from S_收费记录 where 客户编码='0001' and 用水年月=202405"));
		// Status and charge state 2, together with the bill number, show that the server recorded
		// the charge on the reading.
		assertEquals("[2|2|" + no + "]", DbRows.server("select 状态||'|'||收费状态||'|'||开票号码 from T_Android_用水记录 where 用水年月=202405 and 客户编码='0001'"));
		assertEquals("[50.0|8.0|2|2|" + no + "]", local(app, "select 收费金额||'|'||本次余额||'|'||状态||'|'||收费状态||'|'||开票号码"));

		// The detail screen repeats the reading's figures: meter 1215, water fee 31.50 and the
		// 42.00 due.
		act.findViewById(R.id.sftxtysmx).performClick();
		CustsfglDetailInfo detail = (CustsfglDetailInfo) Device.next();
		assertEquals("1215", ((TextView) detail.findViewById(R.id.txtbys)).getText().toString());
		assertEquals("31.50", ((TextView) detail.findViewById(R.id.txtsf)).getText().toString());
		assertEquals("42.00", ((TextView) detail.findViewById(R.id.txtbcys)).getText().toString());
	}

	@Test
	public void takesAnAmountBelowOneAndRefusesTextThatIsNoAmount() throws Exception {
		Application app = Device.install();
		MainActivity act = chargingPage(app);
		((EditText) act.findViewById(R.id.sftxtbcsf)).setText("."); // the decimal keypad lets a lone point through
		// A lone point must be answered with the enter-amount toast rather than charged.
		confirm(act, R.id.sfsavebut).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("请输入本次实收金额!"), 1000));
		Thread.sleep(2000); // past the double-tap guard
		String no = pay(act, "0.5"); // part payment is allowed (SFYXSSFY)
		// The stored 0.5 shows that an amount below one is kept as typed.
		assertEquals("[" + no + "|0.5]", DbRows.server("select 票据号码||'|'||收费金额 from S_收费记录 where 客户编码='0001' and 用水年月=202405"));
	}

	@Test
	public void voidsTheReceiptHereAndOnTheServer() throws Exception {
		Application app = Device.install();
		MainActivity act = chargingPage(app);
		String no = pay(act, "50");
		// Confirming on the bill number field voids that receipt.
		confirm(act, R.id.sftxtkphm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("作废成功！"), 10000));
		assertEquals("", ((TextView) act.findViewById(R.id.sftxtkphm)).getText().toString());
		// The server keeps the receipt row and marks it as voided rather than deleting it.
		assertEquals("[1]", DbRows.server("select 作废 from S_收费记录 where 票据号码=?", no));
		// The reading returns to status 3, with charge state and bill number reset to 0, so it can
		// be charged again.
		assertEquals("[3|0|0]", DbRows.server("select 状态||'|'||收费状态||'|'||开票号码 from T_Android_用水记录 where 用水年月=202405 and 客户编码='0001'"));
		assertEquals("[0.0|0|0|3]", local(app, "select 收费金额||'|'||收费状态||'|'||开票号码||'|'||状态"));
		EditText paid = act.findViewById(R.id.sftxtbcsf);
		// The amount box refills with the full 42.00 due and is editable again.
		assertTrue(Device.await(() -> paid.getText().toString().equals("42.00"), 10000));
		assertTrue(paid.isEnabled());
		TextView balance = act.findViewById(R.id.copy1TV11);
		assertTrue(Device.await(() -> balance.getText().toString().equals("上次余额"), 10000));
		// read again, so charging it anew is recorded on the phone too (past the button's two-second guard)
		Thread.sleep(2000);
		String again = pay(act, "42");
		// The local row now carries the second bill number, so the voided reading was charged anew
		// on the phone too.
		assertEquals("[42.0|2|2|" + again + "]", local(app, "select 收费金额||'|'||状态||'|'||收费状态||'|'||开票号码"));
	}

	@Test
	public void printAsksTheServerForTheReceiptAndHandsItToThePrinterLink() throws Exception {
		Application app = Device.install();
		// The adapter is on but no printer is connected, so the print request ends at the
		// not-connected toast once it reaches the printer link.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		MainActivity act = chargingPage(app);
		pay(act, "50");
		act.findViewById(R.id.sfimagemen).performClick();
		// The menu has to be visible before its print row can be clicked.
		assertEquals(View.VISIBLE, act.findViewById(R.id.sfglRLmenu).getVisibility());
		act.findViewById(R.id.sfglRLmprint).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast(app.getString(R.string.not_connected)), 10000));
	}

	@Test
	public void refusesWhileTheReadingIsNotUploadedOrWhenPaidElsewhere() throws Exception {
		Application app = Device.install();
		MainActivity act = chargingPage(app);
		// the reading was saved again on the phone and is not uploaded yet
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("lxcache.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Status 1 marks a reading saved on the phone but not uploaded, and that blocks charging.
		db.execSQL("update T_Android_用水记录 set 状态=1 where 客户编码='0001'");
		((EditText) act.findViewById(R.id.sftxtbcsf)).setText("50");
		confirm(act, R.id.sfsavebut).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("当前用户还有未和服务器同步的数据，不能缴费,请在缓存里面点击手工上传!"), 1000));
		// After the refusal the save button stays disabled.
		assertFalse(act.findViewById(R.id.sfsavebut).isEnabled());

		// uploaded now; the page is opened again, and meanwhile another collector takes the payment
		db.execSQL("update T_Android_用水记录 set 状态=3 where 客户编码='0001'");
		db.close();
		// Switching away and back reloads the page from the cache, which now holds status 3.
		act.findViewById(R.id.copyIVbt1).performClick();
		act.findViewById(R.id.copyIVbt2).performClick();
		EditText paid = act.findViewById(R.id.sftxtbcsf);
		assertTrue(Device.await(() -> paid.getText().toString().equals("42.00"), 10000));
		// Charge state 2, set directly on the server after the page loaded, stands for another
		// collector's payment.
		Device.serverSql("update T_Android_用水记录 set 收费状态=2 where 用水年月=202405 and 客户编码='0001'");
		Device.settle(2000); // past the double-tap guard
		confirm(act, R.id.sfsavebut).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("收费失败"), 10000));
		// No receipt on the server, and a local amount and bill number of 0, show that the refused
		// charge left nothing behind.
		assertEquals("[]", DbRows.server("select 票据号码 from S_收费记录 where 用水年月=202405"));
		assertEquals("[0.0|0]", local(app, "select 收费金额||'|'||开票号码"));
	}
}
