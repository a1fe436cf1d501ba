/*
 * Tests writing a customer's NFC tag from the reading page's menu, and finding the customer again
 * from that tag. Two server parameters are switched on, and the package manager is told the device
 * has NFC. The menu then starts NfcBeam, which registers for foreground dispatch. The test builds
 * the intent the system would deliver when a tag touches the phone. A proxy tag service captures
 * the NDEF message written, and the test checks that the tag id reaches both the server and the
 * local cache. Finally an NDEF_DISCOVERED intent with that message makes the reading page jump
 * back to the tagged customer.
 */
package com.cc.line.ui;

import static com.cc.line.ui.ReadingPage.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cc.line.Device;
import com.cc.line.nfc.NfcBeam;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/** Writing the customer's NFC tag from the reading page's menu, and reading it back. */
@RunWith(RobolectricTestRunner.class)
public class NfcBeamTest {
	@After
	public void stop() {
		Device.stopServer();
	}

	@Test
	public void menuWritesTheCustomersTagReportsItAndTheTagLeadsBack() throws Exception {
		Application app = Device.install();
		Device.startServer(app);
		Device.serverSql("update S_抄表参数 set 值='1' where 序号 in (1,2)"); // SFQYNFC, SFQYNFCXR
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		MainActivity act = Device.reading(app, "001");
		tap(act, R.id.copy1IVmenu);
		tap(act, R.id.copy1RLmnfc);
		ActivityController<NfcBeam> beam = Robolectric.buildActivity(NfcBeam.class, shadowOf(app).getNextStartedActivity()).setup();
		// The title lists the content to be written.
		assertTrue(((TextView) beam.get().findViewById(R.id.nfctitle)).getText().toString().startsWith("写入内容:1000101"));

		// the tag touches the phone: the system fills the screen's foreground-dispatch intent with it
		ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(app));
		// NfcBeam must have enabled foreground dispatch for the tag intent below to reach it.
		assertEquals(beam.get(), adapter.getEnabledActivity());
		NdefMessage[] written = new NdefMessage[1];
		// The saved PendingIntent's intent is copied, given the tag-discovered action and the
		// proxy tag, then delivered as a new intent.
		beam.newIntent(new Intent(shadowOf(adapter.getIntent()).getSavedIntent()).setAction(NfcAdapter.ACTION_TAG_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_TAG, tag(written)));
		// The single record carries the written text as a text/plain MIME payload.
		assertEquals("N1000101", new String(written[0].getRecords()[0].getPayload()));
		assertEquals("text/plain", written[0].getRecords()[0].toMimeType());
		assertTrue(Device.await(() -> ShadowToast.showedToast("写入成功,标签信息已上传!"), 10000));
		assertTrue(beam.get().isFinishing());
		String nfc = "select nfcnumber from T_Android_用水记录 where 用水年月=202405 and 客户编码='0001'";
		// The tag id bytes are stored as upper-case hex against customer 0001, on the server and
		// in the cache alike.
		assertEquals("[04A1B2C3]", DbRows.server(nfc));
		assertEquals("[04A1B2C3]", ReadingPage.cache(app, nfc));

		// Volume down steps the reading page on to the next customer, 李四.
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		TextView name = act.findViewById(R.id.copy1TVname);
		assertTrue(Device.await(() -> name.getText().toString().equals("李四"), 10000));
		// After the NFC icon is tapped, the NDEF message written earlier makes the page return to
		// the customer it was written for, 张三.
		tap(act, R.id.copy1IVNfc);
		act.onNewIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { written[0] }));
		assertTrue(Device.await(() -> name.getText().toString().equals("张三"), 10000));
	}

	/** A writable NDEF tag (id 04A1B2C3): the phone's tag service keeps what is written to it. */
	private static Tag tag(NdefMessage[] written) {
		Bundle ndef = new Bundle();
		// These extras are read by the Ndef technology: maximum size, a read-write card state and
		// tag type 2.
		ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
		ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
		ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
		// The proxy answers only the calls the write needs. ndefWrite saves its second argument
		// and returns 0, and the presence and writability checks return true. Any other method
		// returns 0, false or null according to its return type.
		INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] { INfcTag.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "asBinder": return new Binder();
			case "ndefWrite": written[0] = (NdefMessage) a[1]; return 0;
			case "isNdef": case "isPresent": case "isTagUpToDate": case "ndefIsWritable": return true;
			default: return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
			}
		});
		// The tag gets the id 04 A1 B2 C3, NDEF as its only technology, the extras above and the
		// proxy as its service.
		Tag tag = new Tag(new byte[] { 0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3 }, new int[] { TagTechnology.NDEF },
				new Bundle[] { ndef }, 1, 0, service);
		// Robolectric's connect() only sets a flag; the real one also marks the tag, which the write checks
		tag.setConnectedTechnology(TagTechnology.NDEF);
		return tag;
	}
}
