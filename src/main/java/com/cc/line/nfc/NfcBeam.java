package com.cc.line.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.ui.R;

/**
 * Writes the customer's codes to an NFC tag so that ui.MainActivity can find the customer by
 * touching the tag. Started with the extras partcode, custcode and sbcode.
 *
 * The tag gets one NDEF message whose first record is a MIME text/plain record. Its payload is
 * the platform-charset bytes of NFC_HEAD + partcode + custcode + sbcode; the reader drops the
 * first character, then takes 1 character as partcode, the last 2 as sbcode and the rest as
 * custcode. After a successful write the tag id is reported with Api.SaveCustNfcInfo.
 */
public class NfcBeam extends Activity {

	// Dropped by the reader (MainActivity.onNewIntent) before parsing.
	static final String NFC_HEAD = "N";
	private final int FLAG_SAVE = 1;

	private TextView tvTitle;
	private NfcAdapter mNfcAdapter;
	private PendingIntent mNfcPendingIntent;
	private String partcode;
	private String custcode;
	private String sbcode;
	private String content;
	private String tagid = "";
	private boolean writed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nfcmain);
		tvTitle = (TextView) findViewById(R.id.nfctitle);

		Intent intent = getIntent();
		partcode = intent.getStringExtra("partcode");
		custcode = intent.getStringExtra("custcode");
		sbcode = intent.getStringExtra("sbcode");
		content = partcode + custcode + sbcode;

		// The reader splits by position, so other lengths would give a tag that reads back wrong.
		if (partcode == null || custcode == null || sbcode == null
				|| partcode.length() != 1 || custcode.length() == 0
				|| sbcode.length() != 2) {
			tvTitle.setText("编码长度不符,不能写入标签!\n" + content);
			return;
		}

		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter == null) {
			tvTitle.setText("设备不支持nfc!");
			toast("设备不支持nfc!");
			return;
		}
		// SINGLE_TOP brings the touched tag back to this instance through onNewIntent. From
		// Android 12 the intent must be mutable so the system can add the tag extras.
		int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
		mNfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags);
		tvTitle.setText("写入内容:" + content + "\n请将标签靠近手机背面");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mNfcAdapter != null) {
			try {
				// Null filters and tech lists deliver every tag as ACTION_TAG_DISCOVERED.
				mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent,
						null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mNfcAdapter != null) {
			try {
				mNfcAdapter.disableForegroundDispatch(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag == null || mNfcAdapter == null || writed) {
			return;
		}
		if (writeTag(getNoteAsNdef(), tag)) {
			writed = true;
			tagid = toHex(tag.getId());
			tvTitle.setText("写入成功:" + content + "\n正在上传标签信息...");
			saveNfcInfo();
		} else {
			tvTitle.setText("写入失败,请重新靠近标签!\n" + content);
			toast("写入失败!");
		}
	}

	/**
	 * The message MainActivity reads back: one MIME text/plain record, payload in the platform
	 * charset (the reader decodes with new String(byte[])).
	 */
	NdefMessage getNoteAsNdef() {
		byte[] textBytes = (NFC_HEAD + content).getBytes();
		NdefRecord textRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				"text/plain".getBytes(), new byte[] {}, textBytes);
		return new NdefMessage(new NdefRecord[] { textRecord });
	}

	/**
	 * Writes through Ndef when the tag is NDEF formatted, otherwise formats it with the message.
	 * Returns false on any failure (read-only, too small, tag lost).
	 */
	boolean writeTag(NdefMessage message, Tag tag) {
		try {
			Ndef ndef = Ndef.get(tag);
			if (ndef != null) {
				ndef.connect();
				try {
					if (!ndef.isWritable()) {
						toast("标签只读,不能写入!");
						return false;
					}
					if (ndef.getMaxSize() < message.toByteArray().length) {
						toast("标签容量不足!");
						return false;
					}
					ndef.writeNdefMessage(message);
				} finally {
					ndef.close();
				}
				return true;
			}
			NdefFormatable format = NdefFormatable.get(tag);
			if (format != null) {
				format.connect();
				try {
					format.format(message);
				} finally {
					format.close();
				}
				return true;
			}
			toast("标签不支持NDEF!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reports the written tag as {bmcode, khcode, sbcode, tag id} (the fields of
	 * DbHelper.SaveCustNfcInfo); on success the local record gets the same tag id.
	 */
	private void saveNfcInfo() {
		new Thread() {
			public void run() {
				int ret = 0;
				try {
					ret = Api.SaveCustNfcInfo(new Object[] { partcode,
							custcode, sbcode, tagid });
					if (ret != 0) {
						DbHelper dh = WebService.getCacheDbHelper(NfcBeam.this);
						dh.SaveCustNfcInfo(partcode, custcode, sbcode, tagid);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = FLAG_SAVE;
				msg.arg1 = ret;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == FLAG_SAVE) {
				if (msg.arg1 != 0) {
					toast("写入成功,标签信息已上传!");
				} else {
					toast("写入成功,标签信息上传失败!");
				}
				finish();
			}
		}
	};

	private static String toHex(byte[] id) {
		StringBuilder sb = new StringBuilder();
		if (id != null) {
			for (byte b : id) {
				sb.append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}

	private void toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
