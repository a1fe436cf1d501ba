/*
 * Tests the charging screen for one customer's meter. The screen loads what is due from the
 * server, prefills it as the amount paid, saves a charge after a confirmation dialog, and voids
 * the bill when its number is tapped. The saved charge record and the reading record's charge
 * status are checked in the server database through DbRows. A meter with nothing due shows a toast
 * and cannot be charged, and no charge record is written. open starts the server and sets its
 * address and reader 001 before building the activity; confirm presses the dialog's positive
 * button and then idles the main looper so the click's posted work runs.
 */
package com.cc.line.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
public class CustsfglInfoTest {
	@After
	public void stop() {
		Device.stopServer();
	}

	private static CustsfglInfo open(Application app, String custcode) throws Exception {
		Device.startServer(app);
		// The address and reader code are static settings, so they are set before the activity is
		// built and any request made during setup already uses them.
		WebService.setAddress(Device.address);
		WebService.setUserCode("001");
		Intent intent = new Intent(app, CustsfglInfo.class).putExtra("partcode", "1").putExtra("custcode", custcode)
				.putExtra("sbcode", "01");
		return Robolectric.buildActivity(CustsfglInfo.class, intent).setup().get();
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chargesWhatIsDueAndVoidsTheBill() throws Exception {
		Application app = Device.install();
		CustsfglInfo act = open(app, "0002");
		TextView name = act.findViewById(R.id.sftxtcustname), bill = act.findViewById(R.id.sftxtkphm);
		EditText paid = act.findViewById(R.id.sftxtbcsf);
		assertTrue(Device.await(() -> name.getText().length() > 0, 10000));
		assertEquals("李四", name.getText().toString());
		// The amount due, 56.10, is shown and also prefilled as the amount paid.
		assertEquals("56.10", ((TextView) act.findViewById(R.id.txtbcys)).getText().toString());
		assertEquals("56.10", paid.getText().toString());
		act.findViewById(R.id.sftxtysmx).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(CustsfglDetailInfo.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the customer as one string that starts with code and name,
		// each followed by '='.
		assertTrue(detail.getStringExtra("custstr").startsWith("0002=李四="));

		// A lone "." is not a usable amount, so after confirmation the save is refused with a
		// toast asking for the amount paid.
		paid.setText(".");
		act.findViewById(R.id.sfsavebut).performClick();
		confirm();
		assertTrue(ShadowToast.showedToast("请输入本次实收金额!"));
		paid.setText("60");
		act.findViewById(R.id.sfsavebut).performClick();
		confirm();
		assertTrue(Device.await(() -> ShadowToast.showedToast("收费成功！"), 10000));
		// The balance is what was paid minus what was due: 60 - 56.10 = 3.90.
		assertEquals("3.90", ((TextView) act.findViewById(R.id.sftxtbcye)).getText().toString());
		// After a charge, the amount field is locked along with the save button.
		assertFalse(paid.isEnabled());
		assertFalse(act.findViewById(R.id.sfsavebut).isEnabled()); // no second charge on the same bill
		String no = bill.getText().toString();
		// The record found by the bill number shown holds amount 60.0, balance 3.9, collector 001
		// and void flag 0.
		assertEquals("[60.0|3.9|001|0]", DbRows.server("select 收费金额||'|'||本次余额||'|'||收费员||'|'||作废 from S_收费记录 where 票据号码=?", no));
		// Charge status 2 marks the period's reading record as paid; voiding sets it back to 0
		// below.
		assertEquals("[2]", DbRows.server("select 收费状态 from T_Android_用水记录 where 用水年月=202405 and 客户编码='0002'"));

		// Tapping the bill number voids that bill after confirmation.
		bill.performClick();
		confirm();
		assertTrue(Device.await(() -> ShadowToast.showedToast("作废成功！"), 10000));
		// Voiding clears the bill number and unlocks the amount and save button, so the bill can
		// be charged again.
		assertEquals("", bill.getText().toString());
		assertTrue(paid.isEnabled());
		assertTrue(act.findViewById(R.id.sfsavebut).isEnabled());
		assertEquals("[1]", DbRows.server("select 作废 from S_收费记录 where 票据号码=?", no));
		assertEquals("[0]", DbRows.server("select 收费状态 from T_Android_用水记录 where 用水年月=202405 and 客户编码='0002'"));
	}

	@Test
	public void aMeterWithNothingOnRecordCannotBeCharged() throws Exception {
		CustsfglInfo act = open(Device.install(), "0099");
		// The meter code 0099 has nothing due, which is announced by a toast once loading ends.
		assertTrue(Device.await(() -> ShadowToast.showedToast("无应收信息"), 10000));
		act.findViewById(R.id.sfsavebut).performClick();
		confirm();
		assertTrue(ShadowToast.showedToast("没有应收信息,不能收费!"));
		// The server still holds 6 charge records, so the refused save wrote none.
		assertEquals("[6]", DbRows.server("select count(*) from S_收费记录"));
	}
}
