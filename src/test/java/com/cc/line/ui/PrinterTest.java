package com.cc.line.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.line.Device;
import com.cc.line.bluetooth.BluetoothService;
import com.cc.line.bluetooth.DeviceListActivity;

import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The receipt printer over Bluetooth: picking it, printing the charging page's receipt, disconnecting. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
	private static final String MAC = "00:11:22:33:44:55";

	@After
	public void stop() {
		Device.stopServer();
		BluetoothService.mService = null;
		BluetoothService.mBluetoothAdapter = null;
	}

	/** A phone with Bluetooth on and one paired printer. */
	private static BluetoothDevice printer() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice dev = adapter.getRemoteDevice(MAC);
		shadowOf(dev).setName("Printer");
		shadowOf(adapter).setBondedDevices(Collections.singleton(dev));
		return dev;
	}

	/** The device list the app opened: the reader taps the paired printer; its answer goes back to the reading page. */
	private static void pick(MainActivity act) throws Exception {
		pick(act, shadowOf(act).getNextStartedActivityForResult(), null);
	}

	private static void pick(MainActivity act, ShadowActivity.IntentForResult req, DeviceListActivity list) throws Exception {
		if (list == null) list = Robolectric.buildActivity(DeviceListActivity.class, req.intent).setup().get();
		ListView paired = list.findViewById(R.id.paired_devices);
		assertEquals("Printer\n" + MAC, paired.getAdapter().getItem(0));
		paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
		assertTrue(list.isFinishing());
		shadowOf(act).receiveResult(req.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertTrue(Device.await(() -> ShadowToast.showedToast("已连接"), 5000));
	}

	@Test
	public void morePagesBluetoothItemPicksAndConnectsThePrinter() throws Exception {
		Application app = Device.install();
		printer();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Device.startServer(app);
		MainActivity act = Device.reading(app, "001");
		act.findViewById(R.id.copyIVbt4).performClick();
		act.findViewById(R.id.gditem5).performClick();
		ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		// Bluetooth is off: the app asked to switch it on first, and the reader allows it
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(act).getNextStartedActivityForResult().intent.getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, req.intent).setup().get();
		assertEquals(app.getString(R.string.select_device), list.getTitle().toString());
		// a scan lists the unpaired devices found nearby
		list.findViewById(R.id.button_scan).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
		shadowOf(found).setName("Scale");
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		Device.settle(100);
		assertEquals("Scale\n66:77:88:99:AA:BB", ((ListView) list.findViewById(R.id.new_devices)).getAdapter().getItem(0));
		assertEquals(app.getString(R.string.select_device), list.getTitle().toString());
		pick(act, req, list);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.title_connecting)));
		assertTrue(ShadowToast.showedToast("连接到 Printer"));
		assertEquals(3, BluetoothService.mService.getState());
	}

	@Test
	public void chargingReceiptGoesToThePrinterTitleEmphasisedThenDisconnects() throws Exception {
		Application app = Device.install();
		BluetoothDevice dev = printer();
		Device.startServer(app);
		Device.serverSql("update T_Android_用水记录 set 状态=3, 本月表数=1215, 本月水量=15, 本月水费=31.5, 污水处理费=13.5, "
				+ "垃圾处理费=5, 其它费用=2, 抄表时间='2024-05-15 09:00:00' where 用水年月=202405 and 客户编码='0001'");
		MainActivity act = Device.reading(app, "001");
		shadowOf(act).clickMenuItem(R.id.scan);
		pick(act);
		act.findViewById(R.id.copyIVbt2).performClick();
		TextView due = act.findViewById(R.id.sftxtbcys);
		assertTrue(Device.await(() -> due.getText().toString().equals("42.00"), 10000));
		((EditText) act.findViewById(R.id.sftxtbcsf)).setText("50");
		act.findViewById(R.id.sfsavebut).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView bill = act.findViewById(R.id.sftxtkphm);
		assertTrue(Device.await(() -> bill.getText().length() > 0, 10000));
		act.findViewById(R.id.sfimagemen).performClick();
		act.findViewById(R.id.sfglRLmprint).performClick();
		InputStream sink = shadowOf(dev.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		assertTrue(Device.await(() -> available(sink) > 0, 10000));
		byte[] got = new byte[sink.available()];
		sink.read(got);
		String text = new String(got, "GB2312");
		assertTrue(text, text.startsWith("\u001bE\u0001收费通知单\u001bE\u0000"));
		assertTrue(text, text.contains("开票号码:" + bill.getText()) && text.contains("名称:张三") && text.contains("收费金额:50.00"));

		shadowOf(act).clickMenuItem(R.id.disconnect);
		assertTrue(Device.await(() -> ShadowToast.showedToast(app.getString(R.string.title_not_connected)), 1000));
		assertEquals(0, BluetoothService.mService.getState());
	}

	private static int available(InputStream in) {
		try {
			return in.available();
		} catch (Exception e) {
			return 0;
		}
	}
}
