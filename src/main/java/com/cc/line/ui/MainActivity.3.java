package com.cc.line.ui;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentFilter.MalformedMimeTypeException;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.cc.line.core.Common;
import com.cc.line.core.DbHelper;
import com.cc.line.core.Encrypt;
import com.cc.line.gps.Location;
import com.cc.line.service.WebService;
import com.cc.line.thread.MyTracker;
import com.cc.line.vo.CustomerInfo;
import com.cc.line.vo.LineInfo;

public class MainActivity extends Activity implements OnTouchListener {

	private ImageView ivNfcBut;
	private boolean nfcbol = false;
	private boolean nfcread = true;

	private RelativeLayout page1;
	private LinearLayout page2;
	private LinearLayout page3;
	private LinearLayout page4;

	private Object mCurrentMarker;
	private LocationClient mLocationClient;
	private ProgressBar pdf;
	private Thread tread;
	private TextView tvCopy;
	private String ye;
	private String strUnDo = "未抄表";
	private String SFQYNFC = "0";
	private String SFFYTX = "0";
	boolean bo_softkey = true;
	private int GPS_SP_TIME = 5000;
	private int dir_cur;

	private Bitmap[] bmpBot = new Bitmap[BOT_SIZE * 2];
	private Bitmap[] bmpKey = new Bitmap[24];
	private Bitmap[] bmpUse = new Bitmap[6];
	private Bitmap[] bmpView = new Bitmap[6];

	DbHelper dh;


	private RelativeLayout rlkeysoftc;

	private CustomerInfo cInfo;

	int tid;

	/**
	 * 定时重新保存上传失败的抄表数据，每10分钟执行一次。
	 */
	class ThreadShow implements Runnable {
		public void run() {
			while (true) {
				try {
					// The first pass runs only after a full 10-minute sleep (600000 ms). Every
					// exception, including InterruptedException, is caught inside the loop, so the
					// thread never exits on its own.
					Thread.sleep(600000);
					initcbdata();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The Baidu map SDK must be initialized before setContentView inflates a layout holding a
		// map view.
		SDKInitializer.initialize(getApplicationContext());
		getAutoConfig();
		setContentView(R.layout.readcopy);
		// A "way" of "-1" (the default) means nothing was saved. Any other value restores the
		// previous session's fields before the UI is built.
		SharedPreferences preferences = getSharedPreferences("cb_saveInstance",
				Activity.MODE_PRIVATE);

		if (preferences.getString("way", "-1") != null
				&& !preferences.getString("way", "-1").equals("-1")) {
			ye = preferences.getString("ye", "-1");
			dir_cur = preferences.getInt("dir_cur", 0);
			WebService.setCBWay(preferences.getString("way", "-1"));
			WebService.setUserCode(preferences.getString("usercode", "0"));
			tid = preferences.getInt("tid", 0);
		}

		mLocationClient = ((Location) getApplication()).mLocationClient;

		if (dh != null) {
			dh.dbClose();
		}
		dh = WebService.getCacheDbHelper(this);

		// 更新页面布局
		page1 = (RelativeLayout) findViewById(R.id.readcopy1);
		page2 = (LinearLayout) findViewById(R.id.pgsfgl);
		page3 = (LinearLayout) findViewById(R.id.readcopy3);
		page4 = (LinearLayout) findViewById(R.id.pggdxx);
		page2.setVisibility(View.INVISIBLE);
		page3.setVisibility(View.INVISIBLE);
		page4.setVisibility(View.INVISIBLE);


		pdf = (ProgressBar) findViewById(R.id.copyprogress);
		pdf.setVisibility(View.INVISIBLE);
		ivNfcBut = (ImageView) findViewById(R.id.copy1IVNfc);
		ivNfcBut.setVisibility(View.INVISIBLE);

		initBotIcon();
		initAutoUi();
		initDataUi();
		softkeyInit();
		initsfglUi();
		initGdUi();
		initScreenSet(2);
		initMap();
		judeparamter();
		InitLocation();
		// InitLocation must run first so the scan interval and coordinate type are applied when
		// the client starts.
		mLocationClient.start();// 开启定位 
		if (SFQYNFC.equals("1")) {
			openNFC();
			ivNfcBut.setVisibility(View.VISIBLE);
		}

		// The periodic re-save thread starts only when config 2 is "1" and offline upload is not
		// "1".
		if (getConfig(2).equals("1") && !WebService.getUpOffline().equals("1")) {
			inithread();
		}
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		// GPS_SP_TIME is in milliseconds, so 5000 requests a fix every 5 seconds.
		option.setScanSpan(GPS_SP_TIME);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo);
	}

	/**
	 * 启动定时处理线程
	 */
	private void inithread() {
		tread = new Thread(new ThreadShow());
		tread.start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("dir_cur", dir_cur);
		outState.putSerializable("cInfo", cInfo);
		outState.putString("ye", ye);
		outState.putString("way", WebService.getCBWay());
		outState.putString("usercode", WebService.getUserCode());

		SharedPreferences preferences = getSharedPreferences("cb_saveInstance",
				Activity.MODE_PRIVATE);
		// State is written both to the Bundle and to preferences, so onCreate can restore it after
		// the process has been killed.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ye", ye);
		editor.putString("way", WebService.getCBWay());
		editor.putString("usercode", WebService.getUserCode());
		// When cInfo is null, tid is left out and the previously stored tid remains in
		// preferences.
		if (cInfo != null) {
			editor.putInt("tid", cInfo.getTid());
		}
		editor.putInt("dir_cur", dir_cur);
		editor.commit();
		super.onSaveInstanceState(outState);
	}

	/**
	 * 返显
	 */

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		dir_cur = savedInstanceState.getInt("dir_cur", 0);
		ye = savedInstanceState.getString("ye");

		SharedPreferences preferences = getSharedPreferences("cb_saveInstance",
				Activity.MODE_PRIVATE);

		if (preferences.getString("way", "-1") != null
				&& preferences.getString("way", "-1").equals("-1")) {
			ye = preferences.getString("ye", "-1");
			dir_cur = preferences.getInt("dir_cur", 0);
			WebService.setCBWay(preferences.getString("way", "-1"));
			WebService.setUserCode(preferences.getString("usercode", "0"));
			tid = preferences.getInt("tid", 0);
		}

		dh = WebService.getCacheDbHelper(this);
		loadingDataByTid(dir_cur, tid);
	}

	NfcAdapter mNfcAdapter;
	PendingIntent mNfcPendingIntent;

	IntentFilter[] mWriteTagFilters;
	IntentFilter[] mNdefExchangeFilters;

	private void openNFC() {
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter == null) {
			nfcbol = false;
			toast("设备不支持nfc!");
		} else {
			nfcbol = true;
			// SINGLE_TOP makes a tag scan come back to this running instance through onNewIntent
			// instead of stacking a new activity.
			mNfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(
					this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
					0);
			IntentFilter ndefDetected = new IntentFilter(
					NfcAdapter.ACTION_NDEF_DISCOVERED);
			try {
				ndefDetected.addDataType("text/plain");
			} catch (MalformedMimeTypeException ex) {
			}
			mNdefExchangeFilters = new IntentFilter[] { ndefDetected };

			IntentFilter tagDetected = new IntentFilter(
					NfcAdapter.ACTION_TAG_DISCOVERED);
			mWriteTagFilters = new IntentFilter[] { tagDetected };
		}
	}

	private boolean nfcdk = false;

	private void getFromNFC() {
		try {
			// onNewIntent ignores every intent until this flag has been set.
			nfcdk = true;
			disableTagWriteMode();
			enableNdefExchangeMode();
			NfcDialog = new AlertDialog.Builder(this).create();
			NfcDialog.setTitle("接触标签读取数据!");
			NfcDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							disableTagWriteMode();
							enableNdefExchangeMode();
						}
					});
			NfcDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		boolean flag = false;
		try {
			if (nfcdk) {
				super.onNewIntent(intent);
				setIntent(intent);
				if (!mWriteMode
						&& NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent
								.getAction())) {

					// getNdefMessages returns null for actions other than tag or NDEF discovery.
					// Indexing msgs[0] then throws, and the outer catch swallows it.
					NdefMessage[] msgs = getNdefMessages(intent);

					byte[] data = msgs[0].getRecords()[0].getPayload();
					// The bytes are decoded with the platform default charset, the same one
					// getNoteAsNdef uses when writing.
					final String sampleContent = new String(data);
					String qrcontent = sampleContent;
					NfcDialog.dismiss();
					// A tag with no NDEF data produces an empty placeholder record, so it ends up
					// here and reports a read failure.
					if (!qrcontent.equals("")) {

						if (!flag) {
							// flag is never set above, so only this branch runs: the first
							// character of the payload is dropped before parsing.
							qrcontent = qrcontent.substring(1);
						} else {
							qrcontent = Encrypt.decrypt(qrcontent);
						}
						toast("标签内容:" + qrcontent);
						if (!qrcontent.toString().equals("")
								&& qrcontent != null
								&& !qrcontent.toString().equals("null")) {
							// The content splits into a 1-character code1, a middle code2 and a
							// 2-character code3. For example, "A12345XY" gives "A", "12345" and
							// "XY". Content shorter than 3 characters makes substring throw, and
							// the outer catch handles it.
							String code1 = qrcontent.substring(0, 1);
							String code2 = qrcontent.substring(1,
									qrcontent.length() - 2);
							String code3 = qrcontent.substring(
									qrcontent.length() - 2,
									qrcontent.length());
							toast("code内容:" + code1 + code2 + code3);
							// 检查数据
							if (!code1.equals("") && !code2.equals("")
									&& !code3.equals("")) {
								nfcread = true;
								// If the tag is for the customer already shown, the keypad opens
								// only while that customer is still unread. Any other code
								// triggers a new lookup.
								if (code2.equals(cInfo.getcustomerCode())) {
									if (cInfo.getstatus().equals(strUnDo)) {
										bo_softkey = true;
										showSoftkey();
									}
								} else {
									setSearchCodeParam(code1, code2, code3);
									getCurrent(1);
								}
							}
						}

					} else {
						toast("读取失败!");
					}
				}         
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private AlertDialog NfcDialog;

	private void toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	NdefMessage[] getNdefMessages(Intent intent) {
		NdefMessage[] msgs = null;
		try {
			String action = intent.getAction();
			if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
					|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
				Parcelable[] rawMsgs = intent
						.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
				if (rawMsgs != null) {
					msgs = new NdefMessage[rawMsgs.length];
					for (int i = 0; i < rawMsgs.length; i++) {
						msgs[i] = (NdefMessage) rawMsgs[i];
					}
				} else {
					// When the intent carries no NDEF extra, a single empty TNF_UNKNOWN record is
					// built so that callers can always index [0][0].
					byte[] empty = new byte[] {};
					NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN,
							empty, empty, empty);
					NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
					msgs = new NdefMessage[] { msg };
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msgs;
	}

	private NdefMessage getNoteAsNdef() {
		NdefMessage mess = null;
		try {
			// The current reading text is offered as a text/plain MIME record.
			byte[] textBytes = tvCopy.getText().toString().getBytes();
			NdefRecord textRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
					"text/plain".getBytes(), new byte[] {}, textBytes);
			mess = new NdefMessage(new NdefRecord[] { textRecord });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mess;
	}

	private void enableNdefExchangeMode() {
		try {
			// Exceptions are only printed. When the device has no NFC adapter, mNfcAdapter is null
			// and both calls fail here.
			mNfcAdapter.enableForegroundNdefPush(this, getNoteAsNdef());
			mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent,
					mNdefExchangeFilters, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean mWriteMode;

	private void disableTagWriteMode() {
		try {
			mWriteMode = false;
			mNfcAdapter.disableForegroundDispatch(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initcbdata() {

		String[] cinfo = null;
		try {
			// A failure to read the failed-upload list is treated as having nothing to resend.
			cinfo = dh.getUploadFaild();
		} catch (Exception e) {
			cinfo = null;
			e.printStackTrace();
		}
		if (cinfo != null) {
			// One try wraps the whole loop, so a malformed record stops the remaining records in
			// this pass.
			try {
				for (int i = 0; i < cinfo.length; i++) {
					LineInfo mPer = new LineInfo();
					// Each record is "|"-separated and needs at least 13 fields, read in order:
					// year, part, customer, self code, month, name, ope, status, lat, lon, then
					// three more fields.
					String[] tempEve = Common.mySplit(cinfo[i], "|");
					mPer.setYear(Integer.parseInt(tempEve[0]));
					mPer.setPartCode(tempEve[1]);
					mPer.setCustCode(tempEve[2]);
					mPer.setSelfCode(tempEve[3]);
					mPer.setCurMonth(tempEve[4]);
					mPer.setCustName(tempEve[5]);
					mPer.setOpe(Integer.parseInt(tempEve[6]));
					mPer.setCopyStatus(Integer.parseInt(tempEve[7]));
					mPer.setcustlat(tempEve[8]);
					mPer.setcustlon(tempEve[9]);
					mPer.settsysmc(tempEve[10]);
					mPer.settsyssl(tempEve[11]);
					mPer.setCbtime(tempEve[12]);
					MyTracker.getEasyTracker().saveCbInfo(
							new Object[] { mPer.getYear(), mPer.getPartCode(),
									mPer.getCustCode(), mPer.getSelfCode(),
									mPer.getCurMonth(), WebService.getUserCode(),
									mPer.getOpe(), mPer.getcustlat(),
									mPer.getcustlon(), 0, mPer.gettsysmc(),
									mPer.gettsyssl(), mPer.getCbtime() },
							dh);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private RelativeLayout rlkeysoft;

	private void softkeyInit() {
		rlkeysoft = (RelativeLayout) findViewById(R.id.copy1RLsoftkey);
		rlkeysoftc = (RelativeLayout) findViewById(R.id.copy1RLsoftkeyc);
		try {
			// Key i shows bmpKey[i + 1] and types the digit i + 1. Key 9 instead shows bmpKey[0]
			// and types "0". For example, key0 shows bmpKey[1] and types "1".
			for (int i = 0; i < 10; i++) {
				ImageView ivtemp = (ImageView) findViewById(Common.nameToId(
						this, "key" + i));
				if (i < 9) {
					ivtemp.setImageBitmap(bmpKey[i + 1]);
				} else {
					ivtemp.setImageBitmap(bmpKey[0]);
				}
				ivtemp.setClickable(true);
				ivtemp.setFocusable(true);
				ivtemp.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String num = "";
						switch (v.getId()) {
						case R.id.key0:
							num = "1";
							break;
						case R.id.key1:
							num = "2";
							break;
						case R.id.key2:
							num = "3";
							break;
						case R.id.key3:
							num = "4";
							break;
						case R.id.key4:
							num = "5";
							break;
						case R.id.key5:
							num = "6";
							break;
						case R.id.key6:
							num = "7";
							break;
						case R.id.key7:
							num = "8";
							break;
						case R.id.key8:
							num = "9";
							break;
						case R.id.key9:
							num = "0";
							break;

						}
						tvCopy.setText(tvCopy.getText() + num);
					}
				});

				// The delete and save keys are each wired once, at the middle and last iterations.
				if (i == 4) {
					ivtemp = (ImageView) findViewById(Common.nameToId(this,
							"keydel"));
					ivtemp.setImageBitmap(bmpKey[20]);
					ivtemp.setClickable(true);
					ivtemp.setFocusable(true);
					ivtemp.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							String temp = tvCopy.getText().toString();
							if (temp.length() > 0) {
								tvCopy.setText(temp.substring(0,
										temp.length() - 1));
							}
						}
					});
				} else if (i == 9) {
					ivtemp = (ImageView) findViewById(Common.nameToId(this,
							"keysave"));
					ivtemp.setImageBitmap(bmpKey[22]);
					ivtemp.setClickable(true);
					ivtemp.setFocusable(true);
					ivtemp.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// The keypad is hidden before saving the reading.
							hideSoftkey();
							saveUseWater();
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The keypad container starts detached and stays hidden until showSoftkey.
		rlkeysoft.removeView(rlkeysoftc);
	}

	/**
	 * 回收页面的image资源
	 */
	private void recycleUseImg() {
		for (int i = 0; i < bmpBot.length; i++) {
			Common.recycleBitmap(bmpBot[i]);
		}
		for (int i = 0; i < bmpKey.length; i++) {
			Common.recycleBitmap(bmpKey[i]);
		}
		for (int i = 0; i < bmpUse.length; i++) {
			Common.recycleBitmap(bmpUse[i]);
		}
		for (int i = 0; i < bmpView.length; i++) {
			Common.recycleBitmap(bmpView[i]);
		}
	}

	
	private void loadUI(int dir) {
		// An SFFYTX of "1" switches page changes to the animated turn. Any other value loads the
		// page directly.
		if (SFFYTX.equals("1")) {
			turnAnim(dir);
		} else {
			loadUI();
		}
	}


}
