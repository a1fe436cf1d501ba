package com.cc.line.ui;

import static org.junit.Assert.assertEquals;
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
public class CustOrderbyInfoTest {
	@After
	public void stop() {
		Device.stopServer();
	}

	@Test
	public void movesACustomerBeforeAnotherInTheCacheAndOnTheServer() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		Device.cache("001", "101");
		// as the reading screen sets them for its route and the route's parameters
		WebService.setCBWay("101");
		WebService.setUpOffline("0");
		Intent intent = new Intent(app, CustOrderbyInfo.class).putExtra("partcode", "1").putExtra("custcode", "0003")
				.putExtra("sbcode", "01");
		CustOrderbyInfo act = Robolectric.buildActivity(CustOrderbyInfo.class, intent).setup().get();
		TextView name = act.findViewById(R.id.custname);
		assertTrue(Device.await(() -> name.getText().length() > 0, 10000));
		assertEquals("王五商店", name.getText().toString());
		assertEquals("3", ((TextView) act.findViewById(R.id.custorder)).getText().toString());

		EditText target = act.findViewById(R.id.yzcustcode);
		target.setText("0004");
		act.findViewById(R.id.savebut).performClick();
		assertTrue(ShadowToast.showedToast("所要移至的客户不存在,不允许调整抄表次序!"));

		target.setText("0001");
		act.findViewById(R.id.savebut).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Device.await(() -> ShadowToast.showedToast("修改成功！"), 10000));
		assertEquals("[0003, 0001, 0002]", ReadingPage.cache(app, "select 客户编码 from T_Android_用水记录 order by 抄表次序"));
		assertEquals("[0003, 0001, 0002]", DbRows.server("select 客户编码 from T_Android_用水记录 where 用水年月=202405 and 线路编码='01' order by 抄表次序"));
	}
}
