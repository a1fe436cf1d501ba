/*
 * Drives the reading-order screen for one customer of part 1, meter book 01, against a local
 * server seeded with data and a phone cache holding reader 001's route 101. The test looks up
 * customers by code beside the search button, then tries a move to a target that is not found, and
 * finally moves 0002 after 0003 through a confirmation dialog. The resulting order is checked both
 * in the phone cache and in the server table. The static route and offline settings in WebService
 * are set before the activity is built, so the screen starts from the same state the reading page
 * leaves.
 */
package com.cc.line.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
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

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CustOrderbyInfoTest {
	/**
	 * Runs after every test, passed or failed, so the server started inside a test is always
	 * stopped.
	 */
	@After
	public void stop() {
		Device.stopServer();
	}

	/** The field in the row of the given view, as the reader sees it beside its label or button. */
	private static EditText fieldBeside(View v) {
		// Treats the view's parent as its row and returns the first EditText among that row's
		// direct children; a row with none gives null, and a parent that is not a ViewGroup fails
		// the cast.
		ViewGroup row = (ViewGroup) v.getParent();
		for (int i = 0; i < row.getChildCount(); i++)
			if (row.getChildAt(i) instanceof EditText) return (EditText) row.getChildAt(i);
		return null;
	}

	@Test
	public void movesACustomerAfterAnotherInTheCacheAndOnTheServer() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		Device.serverSql("update T_Android_用水记录 set 联系电话=NULL where 客户编码='0002'"); // no phone on record
		Device.cache("001", "101");
		// as the reading screen sets them for its route and the route's parameters
		WebService.setCBWay("101");
		WebService.setUpOffline("0");
		Intent intent = new Intent(app, CustOrderbyInfo.class).putExtra("partcode", "1").putExtra("custcode", "0003")
				.putExtra("sbcode", "01");
		CustOrderbyInfo act = Robolectric.buildActivity(CustOrderbyInfo.class, intent).setup().get();
		TextView name = act.findViewById(R.id.custname);
		// The customer's name is filled in asynchronously after setup, so the test polls for up to
		// 10 seconds instead of asserting at once.
		assertTrue(Device.await(() -> name.getText().length() > 0, 10000));
		assertEquals("王五商店", name.getText().toString());
		// Customer 0003, the one the screen was opened on, stands at position 3 of the route
		// before anything is moved.
		assertEquals("3", ((TextView) act.findViewById(R.id.custorder)).getText().toString());

		// a code not on the route finds no one, and no earlier customer is moved in its place
		fieldBeside(act.findViewById(R.id.butsel)).setText("0099");
		act.findViewById(R.id.butsel).performClick();
		// The lookup is asynchronous, so the toast for an unknown code is awaited rather than
		// checked immediately.
		assertTrue(Device.await(() -> ShadowToast.showedToast("无用户信息"), 10000));
		// Saving right after a failed lookup is refused with the same toast, which shows the
		// customer displayed earlier was not kept as the one to move.
		act.findViewById(R.id.savebut).performClick();
		assertEquals("无用户信息", ShadowToast.getTextOfLatestToast());

		// following the labels: 0002 looked up beside 查询, moved to after 0003 typed at 移到户号
		fieldBeside(act.findViewById(R.id.butsel)).setText("0002");
		act.findViewById(R.id.butsel).performClick();
		// A successful lookup replaces the displayed customer, so waiting for the new name tells
		// the test the lookup has finished.
		assertTrue(Device.await(() -> name.getText().toString().equals("李四"), 10000));
		ArrayList<View> label = new ArrayList<View>();
		// The target field is reached through its visible label text and the EditText in the same
		// row.
		act.getWindow().getDecorView().findViewsWithText(label, "移到户号", View.FIND_VIEWS_WITH_TEXT);
		EditText target = fieldBeside(label.get(0));
		((Spinner) act.findViewById(R.id.custfx)).setSelection(1);
		target.setText("0004");
		act.findViewById(R.id.savebut).performClick();
		// The refusal for a target that cannot be found is asserted with no wait and no dialog, so
		// it happens during the click itself.
		assertTrue(ShadowToast.showedToast("所要移至的客户不存在,不允许调整抄表次序!"));

		target.setText("0003");
		act.findViewById(R.id.savebut).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Device.await(() -> ShadowToast.showedToast("修改成功！"), 10000));
		assertEquals("[0001, 0003, 0002]", ReadingPage.cache(app, "select 客户编码 from T_Android_用水记录 order by 抄表次序"));
		assertEquals("[0001, 0003, 0002]", DbRows.server("select 客户编码 from T_Android_用水记录 where 用水年月=202405 and 线路编码='01' order by 抄表次序"));
	}
}
