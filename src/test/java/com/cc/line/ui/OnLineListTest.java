/*
 * Tests the route-download screen OnLineList for reader 001. It checks that a route must be chosen
 * and that the download is blocked behind the expiry check. Device.download then downloads the
 * route. The previous cache file moves to lxscache.db and the new cache holds only the chosen
 * route. Finally the private downLocalDb is called through reflection against an address that cuts
 * the transfer short, and the test expects the failure toast.
 */
package com.cc.line.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import com.cc.line.Device;
import com.cc.line.service.WebService;
import com.cc.line.vo.LineInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnLineListTest {
	@After
	public void stop() {
		Device.stopServer();
	}

	@Test
	public void downloadsTheChosenRoutesBehindTheExpiryCheck() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		WebService.setUserCode("001");
		File cache = app.getDatabasePath("lxcache.db");
		// Known bytes in the old cache make its move to lxscache.db checkable.
		Files.write(cache.toPath(), "old cache".getBytes());
		OnLineList act = Robolectric.buildActivity(OnLineList.class).setup().get();
		ListView routes = act.findViewById(R.id.listView1);
		assertTrue(Device.await(() -> routes.getAdapter().getCount() == 2, 10000));

		act.findViewById(R.id.tvb3).performClick();
		assertTrue(ShadowToast.showedToast("请选择抄表线路。"));

		routes.performItemClick(routes.getAdapter().getView(0, null, routes), 0, 0);
		act.findViewById(R.id.tvb3).performClick();
		// With a route chosen, the download stops at the expiry check and shows this toast.
		assertTrue(Device.await(() -> ShadowToast.showedToast("验证失败,程序不能使用!"), 15000));

		String way = ((LineInfo) routes.getAdapter().getItem(0)).getLineCode();
		Device.download(act, way);

		assertEquals("old cache", new String(Files.readAllBytes(app.getDatabasePath("lxscache.db").toPath())));
		assertEquals("[" + way + "]", DbRows.file(cache.getPath(), "select distinct 部门编码||线路编码 from T_Android_用水记录 where 用水年月=202405"));

		// a download cut off midway fails
		WebService.setAddress(Device.cutOff());
		Method down = OnLineList.class.getDeclaredMethod("downLocalDb", String.class);
		down.setAccessible(true);
		down.invoke(act, "lx.db");
		assertTrue(Device.await(() -> ShadowToast.showedToast("下载缓存文件失败。"), 10000));
	}
}
