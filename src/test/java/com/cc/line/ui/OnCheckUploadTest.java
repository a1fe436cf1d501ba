/*
 * Tests uploading readings that were saved offline, through OffLineSet's pending list and the
 * OnCheckUpload screen. pending caches route 101 and stores two readings straight through
 * DbHelper. It checks that OffLineSet counts two households, then opens the upload screen. rows
 * returns code:reading:state for the two customers from any database file, so the server and the
 * cache can be compared the same way. One test uploads successfully; the other checks that a
 * missing network or an unreachable server leaves the cached states untouched.
 */
package com.cc.line.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.line.Device;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnCheckUploadTest {
	@After
	public void stop() {
		Device.stopServer();
	}

	/** A cached route with readings saved as MainActivity's save does (upload-now off): 0001 read with a position, 0002 taken back. */
	private static OnCheckUpload pending(Application app) throws Exception {
		Device.startServer(app);
		Device.cache("001", "101");
		DbHelper dh = WebService.getCacheDbHelper(app);
		// Customer 0001: reading 1230 after 1200, with GPS coordinates.
		dh.SaveCbinfo(202405, "1", "0001", "01", 1200, 1230, "001", 0, "", 0, "30.2741", "120.1551", 0);
		// Customer 0002 is saved with flag 1 and no reading, which leaves it in state 4.
		dh.SaveCbinfo(202405, "1", "0002", "01", 856, 0, "001", 1, "", 0, "", "", 0);
		OffLineSet off = Robolectric.buildActivity(OffLineSet.class).setup().get();
		// Both saved readings count as pending, shown as "2 (户)".
		assertEquals("2 (户)", ((TextView) off.findViewById(R.id.offTVleft)).getText().toString());
		off.findViewById(R.id.offLLleft).performClick();
		OnCheckUpload act = (OnCheckUpload) Device.next();
		ListView list = act.findViewById(R.id.listView1);
		assertTrue(Device.await(() -> list.getAdapter().getCount() == 2, 5000));
		return act;
	}

	private static String rows(String path) {
		return DbRows.file(path, "select 客户编码||':'||本月表数||':'||状态 from T_Android_用水记录 where 用水年月=202405 and 客户编码 in ('0001','0002') order by 客户编码");
	}

	@Test
	public void sendsEachPendingReadingAndMarksItUploaded() throws Exception {
		Application app = Device.install();
		OnCheckUpload act = pending(app);
		// The server already holds a reading for 0002. Taking it back through the upload resets it
		// to 0 with state 0.
		Device.serverSql("update T_Android_用水记录 set 本月表数=870, 状态=1, 抄表时间='2024-05-10 09:00:00' where 用水年月=202405 and 客户编码='0002'");
		act.findViewById(R.id.imgesave).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("开始上传数据。"), 10000));
		UploadDilag ud = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof UploadDilag) ud = (UploadDilag) d;
		// The upload dialog's round bar keeps its value in a private field, read here by
		// reflection; 100 means every row was sent.
		Field progress = RoundProgressBar.class.getDeclaredField("progress");
		progress.setAccessible(true);
		assertEquals(100, progress.getInt(ud.findViewById(R.id.roundProgressBar2)));
		// The screen then reloads and finds nothing left to upload.
		assertTrue(Device.await(() -> ShadowToast.showedToast("没有数据。"), 5000));

		// 0001 ends in state 3 on the server, and the cache below matches row for row.
		assertEquals("[0001:1230:3, 0002:0:0]", rows(Device.serverDb.getPath()));
		assertEquals("[30.2741 120.1551]", DbRows.server("select cbgpsx||' '||cbgpsy from T_Android_用水记录 where 用水年月=202405 and 客户编码='0001'"));
		assertEquals("[0001:1230:3, 0002:0:0]", rows(app.getDatabasePath("lxcache.db").getPath()));
	}

	@Test
	public void noNetworkOrNoServiceKeepsTheReadingsPending() throws Exception {
		Application app = Device.install();
		OnCheckUpload act = pending(app);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		// With no active network, the upload is refused before the server is tried.
		shadowOf(cm).setActiveNetworkInfo(null);
		act.findViewById(R.id.imgesave).performClick();
		assertTrue(ShadowToast.showedToast("检测不到网络，请开启网络连接再上传!"));

		shadowOf(cm).setActiveNetworkInfo(on);
		Device.stopServer();
		act.findViewById(R.id.imgesave).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("前置机连接不上,不能上传!"), 10000));
		// Neither refusal changes the cache: 0001 stays in state 1 and 0002 in state 4.
		assertEquals("[0001:1230:1, 0002:0:4]", rows(app.getDatabasePath("lxcache.db").getPath()));
	}
}
