/*
 * Drives the meter-change screen under Robolectric against a local test server, then checks what
 * the server's tables hold. Each test starts through open, which installs the app, starts the
 * server, points WebService at it with operator "001", and launches the activity for one customer
 * in the test month. The tests type a base and a quantity, press confirm, and wait for the screen
 * to finish or for a failure toast. The After hook stops the server so that each test starts from
 * fresh tables.
 */
package com.cc.line.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.cc.line.Device;
import com.cc.line.service.WebService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HuanBiaoActivityTest {
	@After
	public void stop() {
		Device.stopServer();
	}

	/**
	 * WebService's address and user code are set before the activity is built, because the
	 * activity uses them when it sends the change.
	 */
	private static HuanBiaoActivity open(String custcode) throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		WebService.setAddress(Device.address);
		WebService.setUserCode("001");
		Intent intent = new Intent(app, HuanBiaoActivity.class).putExtra("year", 202405).putExtra("partcode", "1")
				.putExtra("custcode", custcode).putExtra("sbcode", "01");
		return Robolectric.buildActivity(HuanBiaoActivity.class, intent).setup().get();
	}

	@Test
	public void meterChangeSetsTheNewBaseReadingOnTheServer() throws Exception {
		HuanBiaoActivity act = open("0001");
		// Confirming with the base field empty only shows a prompt toast and sends nothing, so
		// there is nothing to wait for.
		act.findViewById(R.id.bt_sure).performClick();
		assertTrue(ShadowToast.showedToast("请输入底度"));

		((EditText) act.findViewById(R.id.et_dd)).setText("8");
		((EditText) act.findViewById(R.id.et_sl)).setText("3");
		act.findViewById(R.id.bt_sure).performClick();
		// The change is sent off the main thread, so success is detected by polling isFinishing
		// for up to 10 seconds.
		assertTrue(Device.await(act::isFinishing, 10000));
		assertTrue(ShadowToast.showedToast("成功"));
		assertEquals("[8|3]", DbRows.server("select 上月表数||'|'||特殊用水水量 from T_Android_用水记录 where 用水年月=202405 and 客户编码='0001'"));
		// The change record keeps the server row's earlier base 1200 as the old base, the typed 8
		// and 3, and the operator code set in open.
		assertEquals("[1200|8|3|001]", DbRows.server("select 旧表底数||'|'||新表底数||'|'||换表水量||'|'||操作员 from S_换表记录"));
	}

	@Test
	public void aBaseWithTheQuantityLeftEmptyIsSetWithNone() throws Exception {
		HuanBiaoActivity act = open("0001");
		((EditText) act.findViewById(R.id.et_dd)).setText("8");
		act.findViewById(R.id.bt_sure).performClick();
		assertTrue(Device.await(act::isFinishing, 10000));
		// An empty quantity field is sent as zero, so the special-use quantity becomes 0 alongside
		// the new base 8.
		assertEquals("[8|0]", DbRows.server("select 上月表数||'|'||特殊用水水量 from T_Android_用水记录 where 用水年月=202405 and 客户编码='0001'"));
	}

	@Test
	public void aReadMetersBaseIsRefusedAndTheScreenStays() throws Exception {
		HuanBiaoActivity act = open("0002");
		// Marking the row as read, with state 1 and a current reading, makes the server refuse the
		// change; the screen stays open and the base keeps its earlier 856.
		Device.serverSql("update T_Android_用水记录 set 状态=1, 本月表数=870 where 用水年月=202405 and 客户编码='0002'");
		((EditText) act.findViewById(R.id.et_dd)).setText("5");
		act.findViewById(R.id.bt_sure).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("失败"), 10000));
		assertFalse(act.isFinishing());
		assertEquals("[856]", DbRows.server("select 上月表数 from T_Android_用水记录 where 用水年月=202405 and 客户编码='0002'"));
	}
}
