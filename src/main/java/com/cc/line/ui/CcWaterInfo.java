/*
 * Lets the user check a server for a newer build of the app, then download and install it. Each
 * button press starts a worker thread that posts a Message tagged with a flag to mHandler. The
 * handler runs on the main thread, closes the shared progress dialog and branches on the flag. The
 * version reply is a comma-separated string: its first field is compared with
 * UseData.FIRST_CUR_VERSION, and its second is handed to Common.downFile. The fields dir and
 * ver_info must both be set by the earlier steps before updateVersion reads them.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.vo.UseData;

import java.io.File;

public class CcWaterInfo extends Activity {
	private Button closeButton;
	private Button updateButton;
	/**
	 * Holds the last version reply split on commas; it is set only in the FLAG_VERSION branch and
	 * read later by the download thread.
	 */
	private String[] ver_info;
	/**
	 * One progress dialog serves both the check and the download, and the handler cancels it on
	 * every message.
	 */
	ProgressDialog pdDown;
	private String mieiLocal;

	/**
	 * The storage root from Common.getSDPath, set in versionupdate; the download thread builds its
	 * target folder from it.
	 */
	private String dir;
	private final int FLAG_CHECK = 12;
	private final int FLAG_VERSION = 13;
	private final int FLAG_INTNET_ERROR = -1;
	private final String MSG_VERSION = "NEWVERSION";
	private final String MSG_CHECK = "NEWCHECK";

	/**
	 * Created as a field of the activity on the main thread, so handleMessage runs there and can
	 * show Toasts and dialogs.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// Cancelled before the switch so the spinner closes for every outcome, the error case
			// included.
			pdDown.cancel();
			switch (msg.what) {
			
			case FLAG_CHECK:
				String rs = data.getString(MSG_CHECK);
				// Only the exact string "0" leads on to the version fetch; any other value shows
				// the up-to-date Toast.
				if (rs.equals("0")) {
					versionupdate();
				} else {
					Toast.makeText(CcWaterInfo.this, "当前已是最新版本，不需要更新!", Toast.LENGTH_LONG).show();
				}
				break;
			
			case FLAG_VERSION:
				String ver = data.getString(MSG_VERSION);
				// An empty reply or the literal "anyType{}" carries no version fields, so it is
				// reported as a failed fetch.
				if(ver.equals("")||ver.equals("anyType{}")){
					Toast.makeText(CcWaterInfo.this, "获取版本信息失败，请检查网络。", Toast.LENGTH_LONG).show();
				}else{
					// For example, a reply "15,p" splits to {"15","p"}; if FIRST_CUR_VERSION is
					// 14, then 15 > 14 and the update prompt appears.
					ver_info = ver.split(",");
					if(ver_info.equals("anyType{}")){
						Toast.makeText(CcWaterInfo.this, "获取版本信息失败，请检查网络。", Toast.LENGTH_LONG).show();
					}else{
						
						// the first field is the server's inner version number
						if (ver_info != null && Integer.parseInt(ver_info[0])>UseData.FIRST_CUR_VERSION) {
							
							new AlertDialog.Builder(CcWaterInfo.this)
									.setMessage("检测到新版本，是否更新？")
									.setCancelable(false)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													updateVersion();
												}
											}).setNegativeButton("取消", null)
									.show();
						} else {
							Toast.makeText(CcWaterInfo.this,
									"当前已经是最新版本，无需更新。", Toast.LENGTH_LONG).show();
						}
					}
				}
				break;

			// Reached when Api.getVersion throws; this case does not read the Bundle.
			case FLAG_INTNET_ERROR:
				Toast.makeText(CcWaterInfo.this, "获取数据失败。", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ccwaterinfo);

		Window w = getWindow();
		Context mContext = w.getContext();
		mieiLocal = Common.getMIEI(mContext);
		initUi();
	}

	private void initUi() {
		closeButton = (Button) findViewById(R.id.latiltefh);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		updateButton = (Button) findViewById(R.id.butgx);
		updateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateSure(FLAG_CHECK);
			}
		});
	}

	private void versionupdate() {

		this.dir = Common.getSDPath();

		// An empty path means no usable storage, so the version fetch is not started.
		if (dir.length() == 0) {
			Toast.makeText(CcWaterInfo.this, "无法读取内存卡，请检查内存卡是否正常工作。", Toast.LENGTH_LONG)
					.show();
		} else {
			updateSure(FLAG_VERSION);
		}
	}

	private void updateSure(final int ty) {
		if (pdDown == null) {
			pdDown = new ProgressDialog(this);
		}
		pdDown.setTitle("检测新版本。");
		pdDown.setMessage("请稍候...");
		pdDown.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdDown.setCanceledOnTouchOutside(false);
		pdDown.show();
		new Thread() {

			@Override
			public void run() {
				String ret;
				Message msg = new Message();
				msg.what = ty;

				// The check path makes no network call; its result string is set here and read
				// back under MSG_CHECK.
				if (ty == FLAG_CHECK) {
					ret = "1";
					Bundle data = new Bundle();
					data.putString(CcWaterInfo.this.MSG_CHECK, ret);
					msg.setData(data);
				} else if (ty == FLAG_VERSION) {
					try {
						ret = Api.getVersion();
					} catch (Exception e) {
						ret = "0";
						msg.what = FLAG_INTNET_ERROR;
					}
					Bundle data = new Bundle();
					data.putString(CcWaterInfo.this.MSG_VERSION, ret);
					msg.setData(data);
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private void updateVersion() {
		if (pdDown == null) {
			pdDown = new ProgressDialog(this);
		}
		pdDown.setTitle("正在下载");
		pdDown.setMessage("请稍候...");
		pdDown.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdDown.setCanceledOnTouchOutside(false);
		pdDown.show();
		new Thread() {

			@Override
			public void run() {
				// A Toast needs a Looper on the calling thread; prepare gives this worker one, and
				// loop then processes the queued Toast.
				Looper.prepare();
				if (CcWaterInfo.this.dir == null) {
					pdDown.cancel();
					Toast.makeText(CcWaterInfo.this, "无法读取内存卡，请检查内存卡是否正常工作。", Toast.LENGTH_LONG)
							.show();
				} else {
					try {
						// The file is saved as dir + "/apk/lineCbj.apk", the same path installAPK
						// rebuilds from a fresh getSDPath call.
						Common.downFile(ver_info[1], CcWaterInfo.this.dir
								+ "/apk/", 
								"lineCbj.apk");
						pdDown.cancel();
						installAPK();
					} catch (Exception ex) {
						Toast.makeText(CcWaterInfo.this, "读取数据失败，请检查网络。", Toast.LENGTH_LONG).show();
					}
					Looper.loop();
				}
			}
		}.start();

	}

	private void installAPK() {
		String apkname = Common.getSDPath() + "/apk/"+"lineCbj.apk";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the view intent to the system package installer.
		intent.setDataAndType(Uri.fromFile(new File(apkname)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		boolean isKod = false;
		if ((KeyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// Tracking starts on the first down event only, so that onKeyUp sees isTracking for a
			// single full back press.
			event.startTracking();
			isKod = true;
		} else {
			isKod = super.onKeyDown(KeyCode, event);
		}
		return isKod;
	}

	public boolean onKeyUp(int KeyCode, KeyEvent event) {
		boolean isKod = false;
		if ((KeyCode == KeyEvent.KEYCODE_BACK) && event.isTracking()
				&& !event.isCanceled()) {
			// The activity finishes on release only when the press was tracked and not cancelled.
			finish();
			isKod = true;
		} else {
			isKod = super.onKeyUp(KeyCode, event);
		}
		return isKod;
	}
}
