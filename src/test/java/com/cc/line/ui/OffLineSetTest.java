/*
 * Tests the offline-cache screen, OffLineSet: refreshing the cache from the server, restoring the
 * previous cache, backing it up to storage, and refusing each action when no cache exists.
 * Device.cache prepares a cached route for a reader. confirm presses the positive button of
 * whichever dialog an action raised. Results are read back from the cache database with
 * ReadingPage.cache or from the files themselves.
 */
package com.cc.line.ui;

import static com.cc.line.ui.ReadingPage.cache;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import com.cc.line.Device;
import com.cc.line.core.Common;
import com.cc.line.service.WebService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OffLineSetTest {
	@After
	public void stop() {
		Device.stopServer();
	}

	/**
	 * Many OffLineSet actions ask first. This presses OK on the newest alert and lets posted work
	 * run.
	 */
	private static void confirm() throws InterruptedException {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle(0);
	}

	@Test
	public void saveFetchesRatiosAndMeterSettingsIntoTheCache() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		// Caches route 101 for reader 001, so the screen shows it as cached.
		Device.cache("001", "101");
		// A server comparison row for 0002: ratios, their label, previous reading 850, and a
		// meter-change volume of 6 with its name.
		Device.serverSql("insert into S_比对数据(用水年月,部门编码,客户编码,水表编码,用水比例,用水比例显示,上月表数,换表水量,换表名称)"
				+ " values(202405,'1','0002','01','0,50,50','居民50% 特种50%','850','6','换表补水量')");
		OffLineSet act = Robolectric.buildActivity(OffLineSet.class).setup().get();
		assertEquals("已缓存", ((TextView) act.findViewById(R.id.offTVdown)).getText().toString());
		act.findViewById(R.id.imgesave).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("更新完成!"), 10000));
		// Save copies the comparison data into the cache row. The meter-change name and volume
		// land in the special-use name and volume columns.
		assertEquals("[0,50,50|居民50% 特种50%|850|换表补水量|6]", cache(app, "select 用水比例||'|'||用水比例显示||'|'||上月表数||'|'||"
				+ "特殊用水名称||'|'||特殊用水水量 from T_Android_用水记录 where 客户编码='0002'"));
	}

	@Test
	public void restoresThePreviousCacheAndBacksUpToStorage() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		Device.cache("001", "101");
		// a copy that may not overwrite leaves its target as it is
		File kept = app.getDatabasePath("lxscache.db");
		Files.write(kept.toPath(), "kept".getBytes());
		// With overwrite false, copyfile reports false and leaves the target's bytes alone.
		assertFalse(Common.copyfile(app.getDatabasePath("lxcache.db"), kept, false));
		assertEquals("kept", new String(Files.readAllBytes(kept.toPath())));
		// Caching route 102 on top of 101 makes the route-101 cache the previous one. The restore
		// below brings it back in place of the test's "kept" bytes.
		Device.cache("001", "102");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OffLineSet act = Robolectric.buildActivity(OffLineSet.class).setup().get();
		act.findViewById(R.id.offhuifu).performClick();
		confirm();
		assertTrue(Device.await(() -> ShadowToast.showedToast("文件恢复成功。"), 10000));
		assertEquals("[101]", cache(app, "select distinct 部门编码||线路编码 from T_Android_用水记录"));
		// The current route follows the restored cache.
		assertEquals("101", WebService.getCBWay());

		// One second of slack lets a backup stamped in whole seconds still count as new.
		long start = System.currentTimeMillis() - 1000;
		act.findViewById(R.id.offbackdata).performClick();
		confirm();
		assertTrue(ShadowToast.showedToast("备份成功!"));
		byte[] cache = Files.readAllBytes(app.getDatabasePath("lxcache.db").toPath());
		// Backups are named sg, then 14 digits, then .db. The check needs one written since start
		// whose bytes equal the current cache.
		File[] backups = new File("/sdcard/ccsoft").listFiles((d, n) -> n.matches("sg\\d{14}\\.db"));
		boolean found = false;
		for (File f : backups)
			if (f.lastModified() >= start && Arrays.equals(cache, Files.readAllBytes(f.toPath()))) found = true;
		assertTrue(found);
	}

	@Test
	public void withoutACacheEachActionIsRefused() throws Exception {
		Application app = Device.install();
		OffLineSet act = Robolectric.buildActivity(OffLineSet.class).setup().get();
		// With no cache, the pending count reads 无数据.
		assertEquals("无数据", ((TextView) act.findViewById(R.id.offTVleft)).getText().toString());
		act.findViewById(R.id.imgesave).performClick();
		assertTrue(ShadowToast.showedToast("没有缓存数据不能更新,请先缓存数据!"));
		act.findViewById(R.id.offLLleft).performClick();
		assertTrue(ShadowToast.showedToast("没有缓存数据!"));
		act.findViewById(R.id.offhuifu).performClick();
		confirm();
		// Restoring fails when there is no previous cache to copy back.
		assertTrue(Device.await(() -> ShadowToast.showedToast("文件恢复失败。"), 5000));
		act.findViewById(R.id.offbackdata).performClick();
		confirm();
		// External storage is not mounted yet, so backup is refused before any copy.
		assertTrue(ShadowToast.showedToast("不存在sd卡,不允许备份数据!"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.getDatabasePath("lxcache.db").delete(); // not even an empty cache file to copy
		act.findViewById(R.id.offbackdata).performClick();
		confirm();
		assertTrue(ShadowToast.showedToast("备份失败!"));
	}
}
