/*
 * Exercises the reading screen's menu actions against a local test server: meter state, the
 * meter-change time and base reset, the stop-water toggle, SMS from the phone or through the
 * server, calling, NFC tags, and the parameter switch that gates the meter-state menu. Each test
 * installs the app and starts the server. It writes any CBJWEBINFO preferences before
 * Device.reading opens the screen for reader "001", then taps through the menus with
 * ReadingPage.tap. Results are compared on both sides: the server row through DbRows.server and
 * the route cache's copy through cache. The After hook stops the server between tests.
 */
package com.cc.line.ui;

import static com.cc.line.ui.ReadingPage.cache;
import static com.cc.line.ui.ReadingPage.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Binder;
import android.os.IInterface;
import android.os.Parcelable;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.line.Device;
import com.cc.line.service.WebService;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The reading screen's menu jobs: meter state, meter change, stop water, SMS, call, NFC. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {
	/**
	 * This is the shared FROM clause for customer 0001's row in the test month; callers put the
	 * selected column in front of it.
	 */
	private static final String CUST1 = " from T_Android_用水记录 where 用水年月=202405 and 客户编码='0001'";

	@After
	public void stop() {
		Device.stopServer();
	}

	@Test
	public void meterStatePickedFromTheMenuReachesTheServer() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		// the 抄表状态 switch on, as PeramterSetInfo saves it
		app.getSharedPreferences("CBJWEBINFO", 0).edit().putString("LOCCBJCONFIG", "0|0|0|1|0|0|1|1|0").commit();
		MainActivity act = Device.reading(app, "001");
		tap(act, R.id.copy1IVmenu);
		tap(act, R.id.copy1RLmstatus);
		AlertDialog states = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("[正常, 表坏, 门锁, 表埋, 无人]", Arrays.toString(shadowOf(states).getItems()));
		// Item index 2 is the third listed state, so the stored meter state becomes 2 on both the
		// server and the cache.
		shadowOf(states).clickOnItem(2);
		assertTrue(Device.await(() -> ShadowToast.showedToast("修改成功!"), 10000));
		assertEquals("[2]", DbRows.server("select 抄表状态" + CUST1));
		assertEquals("[2]", cache(app, "select 抄表状态" + CUST1));
	}

	@Test
	public void meterChangeItsTimeAndTheStopWaterToggle() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity act = Device.reading(app, "001");
		tap(act, R.id.copy1IVmenu);
		// This entry only updates the change time; the base reset comes after it, through
		// copy1RLhb.
		act.findViewById(R.id.rl_hb).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("换表时间已更新!"), 10000));

		tap(act, R.id.copy1IVmenu);
		tap(act, R.id.copy1RLhb);
		TextView pre = act.findViewById(R.id.copy1TVpre);
		// After the reset, the shown previous reading starts with "0 ", since the new base is 0.
		assertTrue(Device.await(() -> ShadowToast.showedToast("换表成功") && pre.getText().toString().startsWith("0 "), 10000));
		// There are two change records in ID order: the time update logged 1200 as both old and
		// new base, and the reset logged 1200 to 0.
		assertEquals("[1200>1200, 1200>0]", DbRows.server("select 旧表底数||'>'||新表底数 from S_换表记录 order by ID"));
		assertEquals("[0]", DbRows.server("select 上月表数" + CUST1));
		assertEquals("[0]", cache(app, "select 上月表数" + CUST1));

		TextView state = act.findViewById(R.id.copy1TVsbztxs);
		assertEquals("正常", state.getText().toString());
		// Each tap on the stop-water entry moves the meter state one step: from normal to
		// pre-stop, then to arrears stop.
		tap(act, R.id.copy1RLts);
		assertTrue(Device.await(() -> ShadowToast.showedToast("水表状态已改为预停水") && state.getText().toString().equals("预停水"), 10000));
		tap(act, R.id.copy1RLts);
		assertTrue(Device.await(() -> ShadowToast.showedToast("水表状态已改为欠费停水"), 10000));
		assertEquals("[欠费停水]", DbRows.server("select 水表状态" + CUST1));
		assertEquals("[欠费停水]", cache(app, "select 水表状态" + CUST1));
	}

	@Test
	public void smsSentFromThePhoneAndACall() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		// Marks 0001 as read, with reading 1215, 15 t and a fee of 31.5, so the SMS template has
		// values to fill.
		Device.serverSql("update T_Android_用水记录 set 状态=1, 本月表数=1215, 本月水量=15, 本月水费=31.5 where 用水年月=202405 and 客户编码='0001'");
		// sending from this phone with the first template, as CustSmsSetInfo saves them
		app.getSharedPreferences("CBJWEBINFO", 0).edit().putString("PRESMSSET", "是,本机发送").putString("PRESMSCODE", "1").commit();
		// The stub is installed before the screen opens, so that SmsManager can find a
		// subscription when the text is sent.
		smsService();
		MainActivity act = Device.reading(app, "001");
		// filled from the route cache: fees 31.50 less the prior balance 10.00, and the fees themselves
		assertEquals("21.50 31.50", WebService.getCacheDbHelper(app).getSendSmsInfo("@总金额 @产生费用", "1", "0001", "01"));
		tap(act, R.id.copy1IVmenu);
		tap(act, R.id.copy1RLmsms);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确认要发送短信吗?", shadowOf(confirm).getMessage().toString());
		// The positive button leads to an SmsEdit dialog once the text is built in the background,
		// which is why the test waits for it.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Device.await(() -> ShadowDialog.getLatestDialog() instanceof SmsEdit, 10000));
		Dialog edit = ShadowDialog.getLatestDialog();
		String text = ((TextView) edit.findViewById(R.id.smscont)).getText().toString();
		assertTrue(text, text.startsWith("尊敬的张三(户号0001)：本月表数1215 上月表数1200 用水15吨 水费31.50元"));
		edit.findViewById(R.id.button2).performClick();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800000001", sent.getDestinationAddress());
		// The last text handed to SmsManager must be the end of the edited message.
		assertTrue(text.endsWith(sent.getText()));
		assertTrue(ShadowToast.showedToast("发送成功。"));

		tap(act, R.id.copy1RLphone);
		tap(act, R.id.copy1IVcall);
		ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// performItemClick needs a row view, so the adapter builds one for row 0, and that first
		// number is the one called.
		numbers.performItemClick(numbers.getAdapter().getView(0, null, numbers), 0, 0);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
	}

	@Test
	public void nfcTagJumpsToItsCustomerAndOpensItsKeypad() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		// Row 1 of the line parameters set to 1 turns NFC on for the route.
		Device.serverSql("update S_抄表参数 set 值='1' where 序号=1"); // SFQYNFC in the line parameters
		// The package manager is made to report NFC, so that the screen offers the tag reader.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		MainActivity act = Device.reading(app, "001");
		tap(act, R.id.copy1IVNfc);
		assertEquals("接触标签读取数据!", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
		// onNewIntent is called directly, as a discovered tag would deliver it. After the leading
		// character, the payload gives part 1, customer 0003 and meter 01, which matches the shown
		// code "0003  01".
		act.onNewIntent(tag("X1000301"));
		TextView name = act.findViewById(R.id.copy1TVname);
		assertTrue(Device.await(() -> name.getText().toString().equals("王五商店"), 10000));
		assertEquals("0003  01", ((TextView) act.findViewById(R.id.copy1TVcode)).getText().toString());

		// with NFC on, the keypad opens only once the shown customer's own tag is read
		tap(act, R.id.copy1RLcopy);
		// The keypad view is not in the hierarchy yet, so findViewById returns null.
		assertNull(act.findViewById(R.id.copy1RLsoftkeyc));
		tap(act, R.id.copy1IVNfc);
		act.onNewIntent(tag("X1000301"));
		assertTrue(act.findViewById(R.id.copy1RLsoftkeyc).isShown());
	}

	@Test
	public void meterStateMenuFollowsTheParameterSwitch() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity act = Device.reading(app, "001");
		tap(act, R.id.copy1IVmenu);
		tap(act, R.id.copy1RLmstatus);
		// No config preference is saved in this test, so the meter-state switch is off and the
		// menu only shows a toast.
		assertTrue(ShadowToast.showedToast("抄表状态已关闭,请在参数设置里面启用!"));

		act.findViewById(R.id.copyIVbt4).performClick();
		act.findViewById(R.id.gditem6).performClick();
		// The parameter screen is started for a result. The test builds it by hand from the
		// recorded intent, then hands its result back with receiveResult, as the framework would.
		ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		PeramterSetInfo set = Robolectric.buildActivity(PeramterSetInfo.class, req.intent).setup().get();
		// The item click turns the meter-state switch on; the next two icons save the setting and
		// return with a result.
		set.findViewById(R.id.itemcbzt).performClick();
		set.findViewById(R.id.imgesave).performClick();
		set.findViewById(R.id.imgefh).performClick();
		shadowOf(act).receiveResult(req.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());

		// The reading page is shown again before its menu is reopened.
		act.findViewById(R.id.copyIVbt1).performClick();
		tap(act, R.id.copy1IVmenu);
		tap(act, R.id.copy1RLmstatus);
		assertEquals("选择抄表状态", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void readCustomerKeepsItsMeterAndGetsTheServersSms() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		// State 1 marks 0001 as read, so the later base change is refused.
		Device.serverSql("update T_Android_用水记录 set 状态=1, 本月表数=1215, 本月水量=15 where 用水年月=202405 and 客户编码='0001'");
		// Only the template code is set here, without the send-from-phone option, and the text
		// ends up as a row in the server's SMS table.
		app.getSharedPreferences("CBJWEBINFO", 0).edit().putString("PRESMSCODE", "1").commit();
		MainActivity act = Device.reading(app, "001");
		tap(act, R.id.copy1IVmenu);
		tap(act, R.id.copy1RLhb);
		assertTrue(ShadowToast.showedToast("当前已抄表不能更换底度"));

		tap(act, R.id.copy1RLmsms);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("提交成功!"), 10000));
		assertEquals("[13800000001]", DbRows.server("select 手机号 from S_短信发送"));
		// The refused change leaves no change record behind.
		assertEquals("[]", DbRows.server("select ID from S_换表记录"));
	}

	/** The NDEF intent a text/plain tag gives: one leading character, then part, customer and meter codes. */
	private static Intent tag(String payload) {
		// createMime stores the payload bytes as the record body with text/plain as its MIME type;
		// getBytes uses the platform charset, which covers ASCII payloads such as the one used
		// here.
		NdefMessage msg = new NdefMessage(NdefRecord.createMime("text/plain", payload.getBytes()));
		// The action, the MIME type and the NDEF messages extra together make up the intent shape
		// of a discovered plain-text tag.
		return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { msg });
	}

	/** A phone with an SMS service: SmsManager asks it for the subscription before it splits a text. */
	private static void smsService() throws Exception {
		// ISms is an internal telephony interface, so it is loaded by name rather than referenced
		// at compile time.
		Class<? extends IInterface> isms = Class.forName("com.android.internal.telephony.ISms").asSubclass(IInterface.class);
		// The proxy answers asBinder with a new Binder, methods returning int with 1, methods
		// returning boolean with false, and every other call with null.
		Object service = Proxy.newProxyInstance(isms.getClassLoader(), new Class<?>[] { isms }, (p, m, a) ->
				m.getName().equals("asBinder") ? new Binder() : m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false : null);
		// Registering the proxy under "isms" makes the service lookup hand it to SmsManager.
		ShadowServiceManager.addBinderService("isms", isms, (IInterface) service);
	}
}
