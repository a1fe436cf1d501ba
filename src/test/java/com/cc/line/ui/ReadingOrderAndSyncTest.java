/*
 * Covers two actions on the reading screen's "more" page. The first moves customers before or
 * after another customer, given by code, on the reading-order screen. It checks the refusal toasts
 * and the order in the local cache and on the server, then that the reading page's jump dialog and
 * swipe follow the new order. The second saves one reading locally only and deletes another, then
 * checks that manual sync brings the server and the cache into agreement.
 */
package com.cc.line.ui;

import static com.cc.line.ui.ReadingPage.answer;
import static com.cc.line.ui.ReadingPage.cache;
import static com.cc.line.ui.ReadingPage.text;
import static com.cc.line.ui.ReadingPage.touch;
import static com.cc.line.ui.ReadingPage.type;
import static com.cc.line.ui.ReadingPage.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cc.line.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading order and manual sync from the reading screen's "more" page (issue 8, jobs 7-8). */
@RunWith(RobolectricTestRunner.class)
public class ReadingOrderAndSyncTest {
	/**
	 * Customer codes of route 01 for month 202405 in reading order; cache and DbRows.server both
	 * answer as "[a, b, c]".
	 */
	private static final String ORDER = "select 客户编码 from T_Android_用水记录 where 用水年月=202405 and 线路编码='01' order by 抄表次序";

	@After
	public void stop() {
		Device.stopServer();
	}

	@Test
	public void movesCustomersBeforeOrAfterAnotherAndTheReadingPageFollows() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity act = Device.reading(app, "001");
		act.findViewById(R.id.copyIVbt4).performClick();
		act.findViewById(R.id.gditem8).performClick();
		CbcxActivity order = (CbcxActivity) Device.next();
		ListView lv = order.findViewById(R.id.lv);
		EditText target = order.findViewById(R.id.et_cx);
		// The list fills after the screen opens, so this waits until all three customers of the
		// route are shown.
		assertTrue(Device.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3, 10000));
		// With nothing selected, save stops at the first check; after a selection it stops at the
		// second, which wants a target code.
		order.findViewById(R.id.imgesave).performClick();
		assertTrue(ShadowToast.showedToast("请选择要移动的客户编码"));
		shadowOf(lv).performItemClick(2); // 王五商店
		order.findViewById(R.id.imgesave).performClick();
		assertTrue(ShadowToast.showedToast("请输入指定位置的客户编码"));
		// Besides the toast, the cache order is checked to show that a refused move leaves the
		// order unchanged.
		target.setText("1000401"); // on another route: the server refuses
		order.findViewById(R.id.imgesave).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("次序调整失败"), 10000));
		assertEquals("[0001, 0002, 0003]", cache(app, ORDER));

		// The rows pair code 1000301 with cache code 0003, so 1000101 is 0003's neighbour 0001;
		// moving 0003 before it turns 0001, 0002, 0003 into 0003, 0001, 0002.
		target.setText("1000101"); // before 张三
		order.findViewById(R.id.imgesave).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("次序调整成功"), 10000));
		assertEquals("[0003, 0001, 0002]", cache(app, ORDER));
		assertEquals("[0003, 0001, 0002]", DbRows.server(ORDER));
		// The list refreshes from the new order: first row code 1000301 at order 1.
		assertTrue(Device.await(() -> row(lv, 0).equals("1000301 1 王五商店"), 5000));

		shadowOf(lv).performItemClick(1); // 张三 after 李四
		((Spinner) order.findViewById(R.id.before_after)).setSelection(1);
		// Spinner index 1 places the selection after the target 1000201 (0002), so 0003, 0001,
		// 0002 becomes 0003, 0002, 0001.
		target.setText("1000201");
		// The success toast was already shown once; without a reset the wait below would pass at
		// once.
		ShadowToast.reset();
		order.findViewById(R.id.imgesave).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("次序调整成功"), 10000));
		assertEquals("[0003, 0002, 0001]", cache(app, ORDER));
		assertEquals("[0003, 0002, 0001]", DbRows.server(ORDER));
		order.findViewById(R.id.imgefh).performClick();
		assertTrue(order.isFinishing());

		// Back on the reading tab, a tap on the location text opens the jump dialog; position 1 is
		// now customer 0003.
		act.findViewById(R.id.copyIVbt1).performClick();
		touch(act.findViewById(R.id.copy1TVlocation), 10, 10);
		Dialog jump = ShadowDialog.getLatestDialog();
		((TextView) jump.findViewById(R.id.editdw)).setText("1");
		jump.findViewById(R.id.button2).performClick();
		assertTrue(Device.await(() -> where(act).equals("位置：1/3 王五商店"), 10000));
		// Finger from x 400 to x 100 is a 300 px swipe, over the 150 px limit, so it moves to the
		// next customer: 0002 in second place.
		touch(act.findViewById(R.id.copy1SVdiv), 400, 100);
		assertTrue(Device.await(() -> where(act).equals("位置：2/3 李四"), 10000));
	}

	@Test
	public void manualSyncSendsReadingsNotYetUploaded() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		// On the server customer 0002 is already read (state 3, reading 870) before the app loads
		// the route.
		Device.serverSql("update T_Android_用水记录 set 状态=3, 本月表数=870, 本月水量=14, 抄表时间='2024-05-10 09:00:00' where 用水年月=202405 and 客户编码='0002'");
		MainActivity act = Device.reading(app, "001"); // upload-now off
		// With upload-now off, 1218 is saved only to the cache; the shown usage is 18 t.
		type(act, "1218");
		assertTrue(Device.await(() -> text(act, R.id.copy1TVlev).equals("18   吨"), 10000));
		// Swipes to customer 0002, opens its keypad row and uses the delete icon, confirmed in the
		// dialog.
		touch(act.findViewById(R.id.copy1SVdiv), 400, 100);
		assertTrue(Device.await(() -> where(act).equals("位置：2/3 李四"), 10000));
		touch(act.findViewById(R.id.copy1RLcopy), 10, 10);
		touch(act.findViewById(R.id.copy1IVcopy11), 10, 10);
		answer(ShadowAlertDialog.getLatestAlertDialog(), "确认删除本次抄表数据？", DialogInterface.BUTTON_POSITIVE);
		String rows = "select 客户编码||':'||本月表数||':'||状态 from T_Android_用水记录 where 用水年月=202405 and 客户编码 in ('0001','0002') order by 客户编码";
		// Locally 0001 has 1218 in state 1 and 0002 is cleared in state 4, while the server still
		// has neither change.
		assertTrue(Device.await(() -> cache(app, rows).equals("[0001:1218:1, 0002:0:4]"), 10000));
		assertEquals("[0001:0:0, 0002:870:3]", DbRows.server(rows));

		act.findViewById(R.id.copyIVbt4).performClick();
		// The first item of the "more" page runs the manual sync.
		act.findViewById(R.id.gditem0).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("同步完毕！"), 10000));
		// After sync 0001 is in state 3 and 0002 back to 0 in state 0, in both the cache and the
		// server.
		assertTrue(Device.await(() -> cache(app, rows).equals("[0001:1218:3, 0002:0:0]"), 10000));
		assertEquals("[0001:1218:3, 0002:0:0]", DbRows.server(rows));
	}

	/** A row of CbcxActivity's list as shown: code, order, name. */
	private static String row(ListView lv, int i) {
		// Builds one row view with no recycled view and joins its three texts with single spaces.
		android.view.View v = lv.getAdapter().getView(i, null, lv);
		return ((TextView) v.findViewById(R.id.tv_custcode)).getText() + " " + ((TextView) v.findViewById(R.id.tv_cx)).getText() + " "
				+ ((TextView) v.findViewById(R.id.tv_custname)).getText();
	}
}
