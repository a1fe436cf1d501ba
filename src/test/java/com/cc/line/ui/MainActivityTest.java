/*
 * Covers MainActivity's reading page end to end against the local test server. This includes
 * opening and resuming a route, typing readings on the keypad and checking the worked-out fees in
 * the cache and on the server, per-customer fee settings, reading checks, deletion rules, icon
 * sizing, a failed route download, and moving between customers. ReadingPage's helpers do the
 * typing, touches and dialog answers. The After hook stops the server and clears the faked
 * location properties that some tests set.
 */
package com.cc.line.ui;

import static com.cc.line.ui.ReadingPage.answer;
import static com.cc.line.ui.ReadingPage.cache;
import static com.cc.line.ui.ReadingPage.text;
import static com.cc.line.ui.ReadingPage.touch;
import static com.cc.line.ui.ReadingPage.type;
import static com.cc.line.ui.ReadingPage.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cc.line.Device;
import com.cc.line.service.WebService;

import java.lang.reflect.Method;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reading page of ui.MainActivity: open, read, delete, move (issue 5, jobs 1-4). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * FEES joins one row's state, reading, quantity and five money columns with spaces, taking the
	 * customer code as its one parameter. A row that has not been read comes back as "[0 0 0 0.0
	 * 0.0 0.0 0.0]".
	 */
	private static final String FEES = "select 状态||' '||本月表数||' '||本月水量||' '||本月水费||' '||污水处理费||' '||垃圾处理费||' '||其它费用"
			+ " from T_Android_用水记录 where 用水年月=202405 and 客户编码=?";

	@After
	public void stop() {
		Device.stopServer();
		// System properties are JVM-wide, so a faked location would otherwise leak into the next
		// test.
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lon");
	}

	@Test
	public void opensTheRouteThenResumesItAndWarnsBeforeOverwritingUnsentReadings() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity first = Device.reading(app, "001");
		assertEquals("位置：1/3", text(first, R.id.copy1TVlocation));
		assertTrue(text(first, R.id.copy1TVyear).endsWith("2024年05月"));
		// Both lines of part 1 are in the route cache, not only the line that was opened.
		assertEquals("[101, 102]", cache(app, "select distinct 部门编码||线路编码 from T_Android_用水记录 order by 1"));
		// 1218 against the last base of 1200 gives 18 t.
		type(first, "1218"); // read, not uploaded (upload-now is off)
		assertTrue(Device.await(() -> text(first, R.id.copy1TVlev).equals("18   吨"), 10000));
		// State 1 means read but not uploaded. The fee 37.8 plus sewage 16.2 makes 54.00, which is
		// 18 t at 3.00; garbage is 5.0 and other fees are 2.0.
		assertEquals("[1 1218 18 37.8 16.2 5.0 2.0]", cache(app, FEES, "0001"));
		// A touch moving from 400 to 100 is a swipe to the next customer.
		touch(first.findViewById(R.id.copy1SVdiv), 400, 100);
		assertTrue(Device.await(() -> text(first, R.id.copy1TVname).equals("李四"), 10000));
		assertEquals("1.1   元", text(first, R.id.copy1TVwyj)); // 李四's penalty, in the first session too
		// Back needs both the down and the up event before the exit confirmation appears.
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		answer(ShadowAlertDialog.getLatestAlertDialog(), "确认要退出吗?", DialogInterface.BUTTON_POSITIVE);
		assertTrue(first.isFinishing());

		// the next start resumes route and position, with the row height ScreenSet's reset leaves
		app.getSharedPreferences("CBJWEBINFO", 0).edit().putString("PRESCREENSET", "0,14,0,14,0,60,0,0").commit();
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Device.await(() -> text(again.get(), R.id.copy1TVlocation).equals("位置：2/3"), 10000));
		assertEquals("李四", text(again.get(), R.id.copy1TVname));
		assertEquals(60, again.get().findViewById(R.id.copy1LLqtfy).getLayoutParams().height);
		// recreate runs the save and restore of instance state, and the customer reloads in the
		// background, so the test waits for the name.
		again.recreate(); // e.g. turned: onRestoreInstanceState loads the customer by its TID
		assertTrue(Device.await(() -> text(again.get(), R.id.copy1TVname).equals("李四"), 10000));

		// another reader on this phone, 张三's reading not uploaded: a new download asks first
		app.getSharedPreferences("cb_saveInstance", 0).edit().putString("usercode", "002").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Device.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog, 10000));
		SweetAlertDialog warn = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("当前还有1户抄表数据未上传，重新下载会覆盖本机已抄表的数据，确认要重新下载数据吗?",
				((TextView) warn.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
		// The toasts are cleared so that the awaited toast can only be one shown after confirming.
		ShadowToast.reset();
		warn.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("验证失败,程序不能使用!"), 15000)); // the expiry check, refused here
	}

	@Test
	public void readsAMeterOnTheKeypadWorksOutTheFeeAndUploadsIt() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		app.getSharedPreferences("CBJWEBINFO", 0).edit().putString("LOCCBJCONFIG", "0|0|1|0|0|0|1|1|0").commit(); // upload now
		MainActivity act = Device.reading(app, "001");
		// An empty entry is refused with a prompt before any other check.
		type(act, "");
		assertTrue(ShadowToast.showedToast("请输入本月表数!"));
		type(act, "1000");
		// A reading lower than last month's is questioned first; answering no leaves the customer
		// unread, so the next entry starts over.
		answer(ShadowAlertDialog.getLatestAlertDialog(), "确认本次抄表数据小于上月？", DialogInterface.BUTTON_NEGATIVE);
		type(act, "1218");
		assertTrue(Device.await(() -> ShadowToast.showedToast("操作完成。"), 10000));
		assertEquals("18   吨 37.8   元 16.20   元 5.0   元 2.00   元", text(act, R.id.copy1TVlev) + " " + text(act, R.id.copy1TVcurmoney)
				+ " " + text(act, R.id.copy1TVdwater) + " " + text(act, R.id.copy1TVrub) + " " + text(act, R.id.copy1TVqtfy));
		// State 3 means uploaded. The test waits because both the upload and the cache write run
		// in the background.
		assertTrue(Device.await(() -> cache(app, FEES, "0001").equals("[3 1218 18 37.8 16.2 5.0 2.0]"), 10000));
		assertEquals("[3 1218 18 37.8 16.2 5.0 2.0]", DbRows.server(FEES, "0001"));

		// 李四 (170 t this year) crosses the 180 t step: 10 t at 3.00 and 20 t at 4.00, 0.90 of each is sewage
		touch(act.findViewById(R.id.copy1SVdiv), 400, 100);
		assertTrue(Device.await(() -> text(act, R.id.copy1TVname).equals("李四"), 10000));
		type(act, "886");
		// For 30 t, 10 t at 3.00 and 20 t at 4.00 make 110.00. Of that, 30 × 0.90 = 27.0 is
		// sewage, which leaves 83.0 as the water fee.
		assertTrue(Device.await(() -> cache(app, FEES, "0002").equals("[3 886 30 83.0 27.0 5.0 2.0]"), 10000));
		assertEquals("[3 886 30 83.0 27.0 5.0 2.0]", DbRows.server(FEES, "0002"));

		// with upload-now on, a screen re-sends failed uploads every 10 minutes until it is destroyed
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		// tread is private, so reflection is used to reach the re-send thread.
		Field resave = MainActivity.class.getDeclaredField("tread");
		resave.setAccessible(true);
		Thread t = (Thread) resave.get(again.get());
		// Destroying the screen must end the thread; join waits up to 5 seconds, and the thread
		// must then be dead.
		again.destroy();
		t.join(5000);
		assertFalse(t.isAlive());
	}

	@Test
	public void worksOutTheFeeFromEachCustomersSettings() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		Device.serverSql("update S_抄表参数 set 值='1' where 序号 in (7, 34)"); // sfljjs, ljjsljf: steps and garbage fee grow with the months since 最大月份
		Device.serverSql("update T_Android_用水记录 set 上次抄表时间=null where 用水年月=202405");
		// 张三: worked out last in December with 2 t of the 180 t step left: 5 months give 10 t at 3.00 and 5 x 5.00 garbage fee
		Device.serverSql("update T_Android_用水记录 set 最大月份=202312, 年度总用水量=178 where 用水年月=202405 and 客户编码='0001'");
		// 李四: base 5 t, half at 5.00 and half at 3.00; 31 t rounds to 16 + 16 and the cheapest gives back 1 t
		Device.serverSql("update T_Android_用水记录 set 基本吨位=5, 用水比例='50,50,0' where 用水年月=202405 and 客户编码='0002'");
		// 王五商店: a fixed 10 t at 3.00 typed with a trailing blank; sub-meters 张三 and one not on this month's list
		Device.serverSql("update T_Android_用水记录 set 定量用水='2,10,0 ', 总分表关系='1000101,1999901' where 用水年月=202405 and 客户编码='0003'");
		MainActivity act = Device.reading(app, "001");
		type(act, "1218");
		// The row's first field starts at state 0, so a different first character shows that the
		// background fee calculation has finished.
		assertTrue(Device.await(() -> !cache(app, FEES, "0001").startsWith("[0"), 10000));
		// 45.8 + 16.2 = 62.00 for 18 t, which is 10 t at 3.00 plus 8 t at 4.00; garbage is five
		// months at 5.00, making 25.0.
		assertEquals("[1 1218 18 45.8 16.2 25.0 2.0]", cache(app, FEES, "0001"));
		touch(act.findViewById(R.id.copy1SVdiv), 400, 100);
		assertTrue(Device.await(() -> text(act, R.id.copy1TVname).equals("李四"), 10000));
		type(act, "887");
		assertTrue(Device.await(() -> !cache(app, FEES, "0002").startsWith("[0"), 10000));
		// Here the fee and sewage add up to 131.0 for 31 t.
		assertEquals("[1 887 31 98.3 32.7 5.0 2.0]", cache(app, FEES, "0002"));
		touch(act.findViewById(R.id.copy1SVdiv), 400, 100);
		assertTrue(Device.await(() -> text(act, R.id.copy1TVname).equals("王五商店"), 10000));
		type(act, "3480");
		assertTrue(Device.await(() -> !cache(app, FEES, "0003").startsWith("[0"), 10000));
		// Garbage comes to 0.0 for this customer, while the fee and sewage add up to 190.0 for 42
		// t.
		assertEquals("[1 3480 42 142.6 47.4 0.0 2.0]", cache(app, FEES, "0003"));
	}

	@Test
	public void readingChecksAskAboutUnusualUseAndRefuseWhereTheParametersSay() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		Device.serverSql("update S_抄表参数 set 值='1' where 序号 in (12, 45)"); // SFSBZL: no lower reading; SFQYCBJLKZ: within CBJL 100 m
		// These properties feed the faked location, which is placed well outside the 100 m limit.
		System.setProperty("baidu.location.lat", "30.2841"); // about 1.1 km north of 张三's meter
		System.setProperty("baidu.location.lon", "120.1551");
		app.getSharedPreferences("CBJWEBINFO", 0).edit().putString("LOCCBJCONFIG", "0|0|0|0|0|1|5|50|0").commit(); // use check: 5 t, 50 %
		MainActivity act = Device.reading(app, "001");
		type(act, "1000");
		// With this parameter on, a lower reading is refused outright instead of being questioned.
		assertTrue(ShadowToast.showedToast("本月表数小于上月表数不允许抄表!"));
		type(act, "1240"); // 40 t where last month was 15 t
		// 40 t against 15 t differs by 25 t, which is over the 5 t limit.
		answer(ShadowAlertDialog.getLatestAlertDialog(), "确认本月用水量和上月相差大于5?", DialogInterface.BUTTON_POSITIVE);
		// The same difference is 25 / 15 ≈ 167 %, which is over 50 %.
		answer(ShadowAlertDialog.getLatestAlertDialog(), "确认本月用水量和上月相差百分比大于50?", DialogInterface.BUTTON_POSITIVE);
		// Even with both warnings accepted, the location check still refuses the reading.
		assertTrue(ShadowToast.showedToast("抄表失败，请在指定位置抄表"));
		// settle gives any background save time to land before the row is checked as unchanged.
		Device.settle(500);
		assertEquals("[0 0 0 0.0 0.0 0.0 0.0]", cache(app, FEES, "0001"));
	}

	@Test
	public void deletesAReadingOnlyWhereAllowed() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		// Seeds 0001 as read and uploaded so that there is a reading to delete.
		Device.serverSql("update T_Android_用水记录 set 状态=3, 本月表数=1218, 本月水量=18, 本月水费=37.8, 其它费用=2, 抄表时间='2024-05-15 09:00:00'"
				+ " where 用水年月=202405 and 客户编码='0001'");
		Device.serverSql("update S_抄表参数 set 值='1' where 序号=20"); // SFXGCBSJ: readings may not be changed
		MainActivity act = Device.reading(app, "001");
		// A tap on the read area opens the keypad, and its delete icon starts the deletion.
		touch(act.findViewById(R.id.copy1RLcopy), 10, 10);
		touch(act.findViewById(R.id.copy1IVcopy11), 10, 10);
		assertTrue(ShadowToast.showedToast("不允许修改抄表数据!"));

		// Reader "003" is refused for lacking reading rights, before the change rule is even
		// reached.
		MainActivity noRight = Device.reading(app, "003");
		touch(noRight.findViewById(R.id.copy1RLcopy), 10, 10);
		touch(noRight.findViewById(R.id.copy1IVcopy11), 10, 10);
		assertTrue(ShadowToast.showedToast("没有抄表权限，请确认!"));

		Device.serverSql("update S_抄表参数 set 值='0' where 序号=20");
		app.getSharedPreferences("CBJWEBINFO", 0).edit().putString("LOCCBJCONFIG", "0|0|1|0|0|0|1|1|0").commit(); // upload now
		// The screen is reopened so that it picks up the changed parameter and the upload-now
		// setting.
		act = Device.reading(app, "001");
		touch(act.findViewById(R.id.copy1RLcopy), 10, 10);
		touch(act.findViewById(R.id.copy1IVcopy11), 10, 10);
		answer(ShadowAlertDialog.getLatestAlertDialog(), "确认删除本次抄表数据？", DialogInterface.BUTTON_POSITIVE);
		assertTrue(Device.await(() -> cache(app, FEES, "0001").equals("[0 0 0 0.0 0.0 0.0 0.0]"), 10000));
		assertEquals("[0 0 0 0.0 0.0 0.0 0.0]", DbRows.server(FEES, "0001"));
		// The deleted reading is also cleared from the shown reading field.
		assertEquals("", text(act, R.id.copy1TVcopys));
	}

	@Test
	@Config(qualifiers = "w512dp-h800dp-mdpi")
	public void iconsShownAtTheirOwnSizeStayUsable() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity act = Device.reading(app, "001"); // 512 pixels wide: the 64-pixel bottom icons keep their size
		// The bottom icon's bitmap must still be usable after layout, not recycled.
		assertFalse(((BitmapDrawable) act.findViewById(R.id.copyIVbt1).getBackground()).getBitmap().isRecycled());
	}

	@Test
	public void aRouteDownloadCutOffMidwayFails() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		MainActivity act = Device.reading(app, "001");
		WebService.setAddress(Device.cutOff());
		// downLocalDb is private, so reflection calls it directly with the cache file name.
		Method down = MainActivity.class.getDeclaredMethod("downLocalDb", String.class);
		down.setAccessible(true);
		down.invoke(act, "lx.db");
		assertTrue(Device.await(() -> ShadowToast.showedToast("下载缓存文件失败!"), 10000));
	}

	@Test
	public void movesBetweenCustomersBySwipeVolumeKeyAndPosition() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		// 李四's meter is new: no last reading, and no eighth-tier price
		Device.serverSql("update T_Android_用水记录 set 上月表数=null, 八级水价=null where 用水年月=202405 and 客户编码='0002'");
		MainActivity act = Device.reading(app, "001");
		View page = act.findViewById(R.id.copy1SVdiv);
		// A swipe from 100 to 400 goes back, and on the first customer it changes nothing.
		touch(page, 100, 400); // nothing before the first
		Device.settle(500);
		assertEquals("位置：1/3 张三", where(act));
		touch(page, 400, 100);
		assertTrue(Device.await(() -> where(act).equals("位置：2/3 李四"), 10000));
		// Volume down moves to the next customer, the same as a forward swipe.
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(Device.await(() -> where(act).equals("位置：3/3 王五商店"), 10000));
		touch(page, 400, 100); // nothing after the last
		Device.settle(500);
		assertEquals("位置：3/3 王五商店", where(act));
		touch(page, 100, 400);
		assertTrue(Device.await(() -> where(act).equals("位置：2/3 李四"), 10000));

		// Touching the position label opens the jump dialog, which shows the total of 3 customers.
		touch(act.findViewById(R.id.copy1TVlocation), 10, 10);
		Dialog jump = ShadowDialog.getLatestDialog();
		assertEquals("3", ((TextView) jump.findViewById(R.id.editzhs)).getText().toString());
		TextView at = jump.findViewById(R.id.editdw);
		at.setText("4");
		jump.findViewById(R.id.button2).performClick();
		// 4 is more than the 3 customers and is refused; 0 is treated as no entry at all.
		assertTrue(ShadowToast.showedToast("定位户数大于总户数,请重新输入!"));
		at.setText("0");
		jump.findViewById(R.id.button2).performClick();
		assertTrue(ShadowToast.showedToast("请输入定位用户!"));
		// Position 1 jumps back to the first customer.
		at.setText("1");
		jump.findViewById(R.id.button2).performClick();
		assertTrue(Device.await(() -> where(act).equals("位置：1/3 张三"), 10000));
	}
}
