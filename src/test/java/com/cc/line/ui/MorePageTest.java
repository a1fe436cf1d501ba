/*
 * Robolectric tests for the screens behind the reading page's "more" menu: route switch, reading
 * statistics, the arrears list and SMS settings. Most tests install the app, start the local
 * server and open the reading page for reader 001. They then tap a menu item and build the
 * requested screen from the captured intent. Where a screen returns a result, it is handed back to
 * MainActivity with receiveResult, and the test checks which customer the reading page then shows
 * and at what position. Device.await polls for work the screens do off the UI thread, and the
 * helpers at the end turn list rows into strings.
 */
package com.cc.line.ui;

import static com.cc.line.ui.ReadingPage.tap;
import static com.cc.line.ui.ReadingPage.text;
import static com.cc.line.ui.ReadingPage.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cc.line.Device;
import com.cc.line.control.MyListView;
import com.cc.line.service.WebService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "more" page's screens: switch route, reading statistics, arrears list, SMS settings (issue 8, jobs 1-4). */
@RunWith(RobolectricTestRunner.class)
public class MorePageTest {
	/**
	 * Runs after every test. The offline flag is static WebService state set from the server's
	 * parameters, so it is put back to "0" here; otherwise a test that switched it on would leave
	 * later tests offline.
	 */
	@After
	public void stop() {
		Device.stopServer();
		WebService.setUpOffline("0");
	}

	@Test
	public void routeSwitchTakesExactlyOneOfTheReadersRoutes() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity act = Device.reading(app, "001");
		// The for-result request is kept so its intent both builds the screen and later matches
		// the result fed back to the reading page.
		ShadowActivity.IntentForResult req = more(act, R.id.gditem1);
		CustWayqhInfo way = Robolectric.buildActivity(CustWayqhInfo.class, req.intent).setup().get();
		ListView list = way.findViewById(R.id.waylist);
		// The route list fills in the background. The wait ends as soon as the reader's two routes
		// are listed, or fails after 10000 ms.
		assertTrue(Device.await(() -> list.getAdapter().getCount() == 2, 10000));
		assertEquals("[一号线, 二号线]", rows(list, R.id.txtwayname));
		click(list, 1); // clears the first route, checked on opening
		click(list, 1); // a radio button: a second tap keeps it
		// The save button finishes the screen only after a route is checked, and it stores the
		// choice in WebService.
		way.findViewById(R.id.imgebc).performClick();
		assertTrue(way.isFinishing());
		assertEquals("102", WebService.getCBWay());
		// Fed back, the result makes the reading page reload on route 102, whose first of three
		// customers is 赵六.
		shadowOf(act).receiveResult(req.intent, shadowOf(way).getResultCode(), shadowOf(way).getResultIntent());
		assertTrue(Device.await(() -> text(act, R.id.copy1TVname).equals("赵六"), 10000));
		assertEquals("位置：1/3", text(act, R.id.copy1TVlocation));
	}

	@Test
	public void statisticsCountTheRouteAndJumpToThePickedCustomer() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		// Marking 0001 as read on the server gives a split of one read and two unread out of
		// three. The rate is 1/3, shown as 33.33%.
		Device.serverSql("update T_Android_用水记录 set 状态=1, 本月表数=1215, 本月水量=15 where 用水年月=202405 and 客户编码='0001'");
		MainActivity act = Device.reading(app, "001");
		ShadowActivity.IntentForResult req = more(act, R.id.gditem2);
		// The reading page asks for the statistics screen with request code 4.
		assertEquals(4, req.requestCode);
		CustCbtjInfo tj = Robolectric.buildActivity(CustCbtjInfo.class, req.intent).setup().get();
		// Four labels in order: households, read, unread and reading rate.
		assertEquals("3 1 2 33.33%", text(tj, R.id.txtallhs) + " " + text(tj, R.id.txtychs) + " " + text(tj, R.id.txtwchs)
				+ " " + text(tj, R.id.txtcbl));
		ListView wc = tj.findViewById(R.id.custwclist);
		// The unread list shows first. The custyc button swaps in the read list and hides it.
		assertTrue(wc.isShown());
		assertEquals("[0002, 0003]", rows(wc, R.id.txtcustcode));
		tj.findViewById(R.id.custyc).performClick();
		assertFalse(wc.isShown());
		assertEquals("[0001]", rows(tj.findViewById(R.id.custyclist), R.id.txtcustcode));
		// This list has no header row, so index 1 is customer 0003, the third stop on the route.
		// That is why the reading page lands on 位置：3/3.
		click(wc, 1);
		assertTrue(tj.isFinishing());
		shadowOf(act).receiveResult(req.intent, shadowOf(tj).getResultCode(), shadowOf(tj).getResultIntent());
		assertTrue(Device.await(() -> text(act, R.id.copy1TVname).equals("王五商店"), 10000));
		assertEquals("位置：3/3", text(act, R.id.copy1TVlocation));
	}

	@Test
	public void arrearsListPagesOpensTheDetailAndTextsOrCallsTheCustomer() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		// ten more customers owing on route 101, on the server only: eleven with 李四; each one's
		// water fee is paid by its prepayment
		Device.serverSql("with recursive n(i) as (select 1 union all select i+1 from n where i<10) insert into T_Android_用水记录"
				+ " (用水年月,部门编码,客户编码,水表编码,线路编码,抄表次序,客户名称,详细地址,联系电话,上次欠费,本月水费,上次余额)"
				+ " select 202405,'1',printf('01%02d',i),'01','01',3+i,'欠户'||i,'欠费路'||i||'号',printf('139%08d',i),i*10,i,i from n");
		// SMS is switched on and sent from the phone. Each @ placeholder in the template is filled
		// from the customer's row.
		app.getSharedPreferences("CBJWEBINFO", 0).edit().putString("PRESMSSET", "是,本机发送")
				.putString("PRESMSMOUDLE", "尊敬的@姓名：您尚欠@上月欠费元，费用@产生费用元，合计@总金额元。").commit();
		MainActivity act = Device.reading(app, "001");
		// The arrears screen is opened with a plain start, not for a result, so it is fetched with
		// Device.next instead of more().
		act.findViewById(R.id.copyIVbt4).performClick();
		act.findViewById(R.id.gditem3).performClick();
		CustqfListInfo qf = (CustqfListInfo) Device.next();
		qf.findViewById(R.id.imgbut).performClick();
		// The query runs only after this confirmation.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前操作会消耗大量的数据流量，确认要查询吗?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MyListView list = qf.findViewById(R.id.custlist);
		// 李四 plus the ten inserted customers make eleven. The inserted arrears alone add to
		// 10+20+…+100 = 550.
		assertTrue(Device.await(() -> text(qf, R.id.lacusths).equals("11"), 10000));
		assertEquals("606.10", text(qf, R.id.lacustfy));
		// The first page holds ten rows. 0110, the eleventh, waits for the next page.
		assertEquals("[0002, 0101, 0102, 0103, 0104, 0105, 0106, 0107, 0108, 0109]", rows(list, R.id.txtcustcode));
		// the end of a scroll that shows the last row
		list.setSelection(list.getCount() - 2);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL); // one drag: one page
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// After one more page the count is 13: one header, eleven rows and one footer.
		assertTrue(Device.await(() -> list.getCount() == 13, 10000));
		// Waiting longer and finding the count unchanged shows the single drag loaded only one
		// page.
		Device.settle(300);
		assertEquals(13, list.getCount());
		// Index 11 is the last data row because the header sits at index 0.
		assertEquals("0110 欠户10 100.00", row(list, 11));

		((EditText) qf.findViewById(R.id.editsel)).setText("无此人"); // no one owing matches
		qf.findViewById(R.id.imgbut).performClick();
		// A search with no match leaves the count at 0 and the list empty.
		assertTrue(Device.await(() -> text(qf, R.id.lacusths).equals("0"), 10000));
		assertEquals("[]", rows(list, R.id.txtcustcode));

		((EditText) qf.findViewById(R.id.editsel)).setText("欠户1");
		qf.findViewById(R.id.imgbut).performClick();
		assertTrue(Device.await(() -> text(qf, R.id.lacusths).equals("2"), 10000));
		assertEquals("[0101, 0110]", rows(list, R.id.txtcustcode));
		// Position 2, after the header, is 0110. The detail intent carries department 1, customer
		// 0110, meter 01 and month 202405 as its extras.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(CustqfListDetailInfo.class.getName(), detail.getComponent().getClassName());
		assertEquals("1 0110 01 202405", detail.getStringExtra("partcode") + " " + detail.getStringExtra("custcode") + " "
				+ detail.getStringExtra("sbcode") + " " + detail.getStringExtra("year"));

		hold(list, list.getChildAt(2)); // a long press, not also a tap that opens the detail
		assertNull(shadowOf(app).getNextStartedActivity());
		// The contact dialog appears only after the server answers, so the test waits for it.
		assertTrue(Device.await(() -> ShadowDialog.getLatestDialog() instanceof CustContent, 10000));
		Dialog content = ShadowDialog.getLatestDialog();
		assertEquals("欠户10 13900000010", text(content, R.id.tvname) + " " + text(content, R.id.tvphone));
		content.findViewById(R.id.btsms).performClick();
		Dialog sms = ShadowDialog.getLatestDialog();
		// For 欠户10, @上月欠费 becomes 100.00 (i*10), @产生费用 becomes 110.00 and @总金额 becomes 100.00. The
		// fee of 10 is covered by the balance of 10.
		assertEquals("尊敬的欠户10：您尚欠100.00元，费用110.00元，合计100.00元。", text(sms, R.id.smscont));
		sms.dismiss();
		list.getChildAt(2).performLongClick();
		assertSame(sms, ShadowDialog.getLatestDialog()); // the server is asked off the UI thread
		// The next dialog arrives once the background request finishes.
		assertTrue(Device.await(() -> ShadowDialog.getLatestDialog() != sms, 10000));
		// The phone button lists the customer's numbers. Choosing the first one starts a dial
		// intent with a tel: URI.
		ShadowDialog.getLatestDialog().findViewById(R.id.btphone).performClick();
		ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		numbers.performItemClick(numbers.getAdapter().getView(0, null, numbers), 0, 0);
		assertEquals("tel:13900000010", shadowOf(app).getNextStartedActivity().getDataString());

		Device.stopServer(); // no reply
		qf.findViewById(R.id.imgbut).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog closes once the failed request returns.
		assertTrue(Device.await(() -> !loading.isShowing(), 10000));
		assertEquals(2, list.getCount()); // the list knows it was cleared: header and footer alone
	}

	@Test
	public void aDragLiftedAwayFromTheTopLeavesNoStartForTheNextTouch() throws Exception {
		MyListView list = new MyListView(Device.install());
		int[] refreshes = { 0 };
		list.setonRefreshListener(() -> refreshes[0]++);
		// Arguments are firstVisibleItem, visibleItemCount and totalItemCount. A first visible
		// item of 0 means the list is at its top when the finger goes down.
		list.onScroll(list, 0, 5, 20);
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onScroll(list, 3, 5, 20); // the drag scrolled the list on and was lifted there
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 0, 0));
		list.onScroll(list, 0, 5, 20);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			list.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, 2000, 0)); // a touch at the top that does not move
		// The drag was lifted away from the top, and the later touch at the top never moved, so
		// neither may start a pull-to-refresh.
		assertEquals(0, refreshes[0]);
	}

	@Test
	public void smsSettingsChooseTheTemplateTheReadingPageSends() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		// 李四 (0002) is marked read so the reading page will send this customer an SMS.
		Device.serverSql("update T_Android_用水记录 set 状态=1, 本月表数=1215, 本月水量=15 where 用水年月=202405 and 客户编码='0002'");
		MainActivity act = Device.reading(app, "001");
		ShadowActivity.IntentForResult req = more(act, R.id.gditem4);
		CustSmsSetInfo set = Robolectric.buildActivity(CustSmsSetInfo.class, req.intent).setup().get();
		Spinner templates = set.findViewById(R.id.spinm);
		// The template names load from the server in the background.
		assertTrue(Device.await(() -> templates.getCount() == 2, 10000));
		assertEquals("抄表通知, 欠费催缴", templates.getItemAtPosition(0) + ", " + templates.getItemAtPosition(1));
		// Choosing the second template loads its text into the editor asynchronously, hence the
		// wait below.
		templates.setSelection(1);
		EditText cont = set.findViewById(R.id.edcont);
		assertTrue(Device.await(() -> cont.getText().toString().startsWith("尊敬的@姓名(户号@客户编码)：您尚有欠费"), 10000));
		// The two radio buttons exclude each other, so the later click decides that SMS goes
		// through the server.
		set.findViewById(R.id.radbjfs).performClick();
		set.findViewById(R.id.radfwqfs).performClick();
		set.findViewById(R.id.imgesave).performClick();
		assertTrue(ShadowToast.showedToast("保存成功!"));
		SharedPreferences prefs = app.getSharedPreferences("CBJWEBINFO", 0);
		// The saved setting is "enabled, server sending", and the chosen template's code is 2.
		assertEquals("是,服务器发送 2", prefs.getString("PRESMSSET", "") + " " + prefs.getString("PRESMSCODE", ""));
		assertEquals(cont.getText().toString(), prefs.getString("PRESMSMOUDLE", ""));
		set.findViewById(R.id.imgefh).performClick();
		shadowOf(act).receiveResult(req.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());

		// 李四, read: the reading page's SMS goes through the server with the chosen template
		act.findViewById(R.id.copyIVbt1).performClick();
		touch(act.findViewById(R.id.copy1SVdiv), 400, 100);
		assertTrue(Device.await(() -> text(act, R.id.copy1TVname).equals("李四"), 10000));
		// The menu's SMS item opens a confirmation. Its positive button submits the message to the
		// server.
		tap(act, R.id.copy1IVmenu);
		tap(act, R.id.copy1RLmsms);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("提交成功!"), 10000));
		// In the text stored on the server, @姓名 has become 李四 and @客户编码 has become 0002.
		assertEquals("[尊敬的李四(户号0002)：您尚有欠费55.00元 本期应缴合计55.00元 请尽快缴纳。]", DbRows.server("select 内容 from S_短信发送"));
	}

	@Test
	public void refusalsNoRouteChosenArrearsOfflineSmsSwitchedOff() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		Device.serverSql("update S_抄表参数 set 值='1' where 序号=21"); // upOffline in the line parameters
		MainActivity act = Device.reading(app, "001");
		act.findViewById(R.id.copyIVbt4).performClick();
		act.findViewById(R.id.gditem3).performClick();
		CustqfListInfo qf = (CustqfListInfo) Device.next();
		qf.findViewById(R.id.imgbut).performClick();
		// With the offline parameter set to 1, the arrears query is refused before any request is
		// made.
		assertTrue(ShadowToast.showedToast("离线模式不能进行费用统计!"));

		// a cache in which the reader holds no route: none can be chosen
		SQLiteDatabase cache = SQLiteDatabase.openDatabase(app.getDatabasePath("lxcache.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// A blank route code for reader 001 leaves the route list empty, so saving has nothing to
		// take.
		cache.execSQL("update T_Android_操作人员 set 线路编码='' where 操作员编码='001'");
		cache.close();
		CustWayqhInfo way = Robolectric.buildActivity(CustWayqhInfo.class, more(act, R.id.gditem1).intent).setup().get();
		// This gives the empty route list time to load before save is pressed.
		Device.settle(500);
		way.findViewById(R.id.imgebc).performClick();
		assertTrue(ShadowToast.showedToast("请选择抄表线路。"));
		assertFalse(way.isFinishing());

		ShadowActivity.IntentForResult req = more(act, R.id.gditem4);
		CustSmsSetInfo set = Robolectric.buildActivity(CustSmsSetInfo.class, req.intent).setup().get();
		Spinner templates = set.findViewById(R.id.spinm);
		assertTrue(Device.await(() -> templates.getCount() == 2, 10000));
		// Clicking item1 switches SMS off and hides the item2 settings. The saved value starts
		// with 否.
		set.findViewById(R.id.item1).performClick();
		assertFalse(set.findViewById(R.id.item2).isShown());
		set.findViewById(R.id.imgesave).performClick();
		assertEquals("否,服务器发送", app.getSharedPreferences("CBJWEBINFO", 0).getString("PRESMSSET", ""));
		set.findViewById(R.id.imgefh).performClick();
		shadowOf(act).receiveResult(req.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		act.findViewById(R.id.copyIVbt1).performClick();
		tap(act, R.id.copy1IVmenu);
		tap(act, R.id.copy1RLmsms);
		// With SMS off, the reading page's SMS item only shows this toast.
		assertTrue(ShadowToast.showedToast("未启用短信发送,请在短信设置里面启用!"));

		Device.stopServer(); // the template list can't load: a save keeps the stored template
		CustSmsSetInfo again = Robolectric.buildActivity(CustSmsSetInfo.class, req.intent).setup().get();
		// Even when loading fails, the spinner gets an adapter, which marks the end of the
		// attempt.
		assertTrue(Device.await(() -> ((Spinner) again.findViewById(R.id.spinm)).getAdapter() != null, 10000));
		// Clearing toasts first makes the check below see only this save's toast.
		ShadowToast.reset();
		again.findViewById(R.id.imgesave).performClick();
		assertTrue(ShadowToast.showedToast("保存成功!"));
	}

	/** Opens the "more" page and taps one of its items; returns the screen it asked for. */
	private static ShadowActivity.IntentForResult more(MainActivity act, int item) {
		// copyIVbt4 opens the "more" page; the item tap then asks for the screen.
		act.findViewById(R.id.copyIVbt4).performClick();
		act.findViewById(item).performClick();
		// This takes the next for-result start recorded by the activity's shadow.
		return shadowOf(act).getNextStartedActivityForResult();
	}

	/** A finger held on a row past the long-press time, then lifted. */
	private static void hold(ListView list, View row) {
		// The touch goes through the row's vertical centre, in list coordinates.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Running the main looper one second ahead lets the posted long-press check fire while the
		// finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The up event keeps the down time, so both events form one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(ListView list, int i) {
		// A fresh row view is built for the position. Its id is passed as the position, and idle
		// runs whatever the click posts.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One column of every data row (a paged list's header and footer rows left out). */
	private static String rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		int skip = list.getHeaderViewsCount();
		// The loop runs from the first data row to just before the footer, so an unpaged list
		// reads every row.
		for (int i = skip; i < list.getCount() - list.getFooterViewsCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out.toString();
	}

	private static String row(ListView list, int i) {
		// Index i counts any header row. The columns read are txtcustcode, txtcustname and
		// txtcustaddress.
		View v = list.getAdapter().getView(i, null, list);
		return text(v, R.id.txtcustcode) + " " + text(v, R.id.txtcustname) + " " + text(v, R.id.txtcustaddress);
	}
}
