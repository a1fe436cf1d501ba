/*
 * Robolectric tests of the upload page. opened() starts the local server, caches route 001, saves
 * one reading of 1230 for customer 0001 in month 202405 and opens UpLineList on that month. One
 * test presses tvb3 and checks the server's record, its upload log and the cache. The other stops
 * the server before the press and checks that the cache row keeps its unsent status. The server is
 * stopped after each test.
 */
package com.cc.line.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.cc.line.Device;
import com.cc.line.service.WebService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpLineListTest {
	@After
	public void stop() {
		Device.stopServer();
	}

	/** A cached route with 0001 read at 1230 as MainActivity's save does (upload-now off); UpLineList opened as the "more" page opens it. */
	private static UpLineList opened(Application app) throws Exception {
		Device.startServer(app);
		Device.cache("001", "101");
		// The READ query finds this row at status 1 until an upload succeeds; the failure test
		// relies on that.
		WebService.getCacheDbHelper(app).SaveCbinfo(202405, "1", "0001", "01", 1200, 1230, "001", 0, "", 0, "", "", 0);
		return Robolectric.buildActivity(UpLineList.class, new Intent(app, UpLineList.class).putExtra("year", "202405")).setup().get();
	}

	/**
	 * One "reading:status" string per row; DbRows wraps them in brackets, so a single row reads
	 * as, for example, "[1230:3]".
	 */
	private static final String READ = "select 本月表数||':'||状态 from T_Android_用水记录 where 用水年月=202405 and 客户编码='0001'";

	@Test
	public void uploadsTheCacheAndTheServerReadsItsReadings() throws Exception {
		Application app = Device.install();
		UpLineList act = opened(app);
		ListView routes = act.findViewById(R.id.listView1);
		// The page loads its list off the main thread, so the test polls; this cached route gives
		// 2 rows.
		assertTrue(Device.await(() -> routes.getAdapter().getCount() == 2, 10000));
		act.findViewById(R.id.tvb3).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("服务器数据更新完成。"), 20000));
		assertEquals("[1230:3]", DbRows.file(Device.serverDb.getPath(), READ));
		// substr keeps the log text from its first "dbToSqlNew" onward; the LIKE escape makes "_"
		// literal, so only file names starting "001_" and ending ".db" match.
		assertEquals("[dbToSqlNew 001 1条]", DbRows.file(Device.serverDb.getPath(),
				"select substr(说明, instr(说明, 'dbToSqlNew')) from S_上传文件 where 文件名 like '001\\_%.db' escape '\\'"));
		// A successful upload also sets the cached row to status 3, so the server and the cache
		// agree.
		assertEquals("[1230:3]", DbRows.file(app.getDatabasePath("lxcache.db").getPath(), READ));
	}

	@Test
	public void aFailedUploadLeavesTheReadingsUnmarked() throws Exception {
		Application app = Device.install();
		UpLineList act = opened(app);
		// The server stops only after the page has opened, so the list is loaded but the upload
		// itself fails.
		Device.stopServer();
		act.findViewById(R.id.tvb3).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("上传文件失败。"), 10000));
		assertEquals("[1230:1]", DbRows.file(app.getDatabasePath("lxcache.db").getPath(), READ));
	}
}
