/*
 * Startup screen that checks the network, asks a server whether a newer app version exists, and
 * otherwise moves on to the login screen. onCreate calls updateSure(FLAG_NET) on a worker thread,
 * and the result returns through mHandler. On a live connection mHandler starts
 * updateSure(FLAG_CHECK), and the check's JSON is then handled in mHandler as well. Every error
 * path and every "no newer version" path ends in userLogin, which opens UserLogin and finishes
 * this activity. The server address is read from the "CBJWEBINFO" preferences and set in both Api
 * and WebService before the check request is made.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.service.WebService;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CbStartActivity extends Activity{
	/**
	 * 更新新版本标识位
	 **/
	private final int FLAG_NET=11;
	/**
	 * The FLAG_ values are the Message.what codes that updateSure sends and mHandler switches on;
	 * the two negative ones mark error outcomes.
	 */
	private final int FLAG_CHECK=12;
	private final int FLAG_VERSION=13;
	private final int FLAG_JUMP=14;
	private final int FLAG_INTNET_ERROR=-1;
	private final int FLAG_CHECK_ERROR=-2;

	/**
	 * Handle标识位
	 **/
	private final String MSG_VERSION="NEWVERSION";
	/**
	 * Bundle keys under which updateSure stores its result string for mHandler to read.
	 */
	private final String MSG_CHECK="NEWCHECK";
	private final String MSG_INFO="NEWINFO";

	private String[] ver_info;
	private String dir;

	private String mieiLocal;

	private Context mContext;

	ProgressDialog pdDown;
	/**
	 * Returns true only when an active network exists, reports connected and has state CONNECTED;
	 * a missing service or any exception gives false.
	 */
	public static boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {

				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {

					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}


	/**
	 * Created on the activity's thread, so dialogs, toasts and activity switches triggered by
	 * worker results all happen here instead of on the worker threads.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			switch (msg.what) {
			case FLAG_INTNET_ERROR:
				userLogin();
				break;
			case FLAG_CHECK_ERROR:
				userLogin();
				break;
			case FLAG_NET:
				// "1" or "0", as written by the FLAG_NET branch of updateSure.
				String isUse = data.getString(MSG_INFO);
				if(isUse.equals("1")){
					updateSure(FLAG_CHECK);
				}else{
					Toast.makeText(CbStartActivity.this, "无网络连接,请检查手机网络!", Toast.LENGTH_LONG).show();
					userLogin();
				}
				break;
			case FLAG_CHECK: 
				// Either the server's response or a locally built object holding only RET.
				String checkJson = data.getString(MSG_CHECK);
				JSONObject jo;
				try {
					jo = new JSONObject(checkJson);
					// Only RET 100 counts as a usable answer; any other value, including the 101
					// set when no server address is stored, goes straight to login.
					if(jo.optInt("RET")==100){
						JSONObject versionInfo=jo.optJSONObject("data");
						int versionCode=versionInfo.optInt("版本号");
						final int qzgx = versionInfo.optInt("是否强制更新");
						final String address = versionInfo.optString("地址");
						String mess = versionInfo.optString("版本更新描述");
						// Example: a server version code of 5 against an installed 4 shows the
						// dialog, while 4 or lower logs in directly; getVersion returns 0 on
						// failure, so any positive server code then shows the dialog.
						if (versionCode > getVersion()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(CbStartActivity.this);
							builder.setMessage(mess).setCancelable(false)
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									updateVersion(address);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									// With qzgx equal to 1, cancelling only shows a toast and does
									// not open login, so the user stays on this screen.
									if(qzgx==1){
										Toast.makeText(CbStartActivity.this, "服务器已发布最新版本，需要更新才能使用!",Toast.LENGTH_LONG).show();
									}else{
										userLogin();
									}
								}
							}).show();
						}else{
							userLogin();
						}
					}else{
						userLogin();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Points the package installer at the fixed file lineCbj.apk in the "apk" folder under the SD
	 * path.
	 */
	private void installAPK() {
		String fileName = Common.getSDPath() + "/" + "apk/"+ "lineCbj.apk";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)),"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbstart);


		Context context = this.getWindow().getContext();
		mieiLocal=Common.getMIEI(context);
		mContext=this.getApplicationContext();
		// First step of the chain: the network check, whose message decides whether the version
		// check runs.
		updateSure(FLAG_NET);
	}

	/**
	 * 按下返回键时开始跟踪，抬起时在onKeyUp中关闭界面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the first back press and starts tracking it, so onKeyUp can tell a complete
		// press from a cancelled one; repeat events fall through.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.isTracking()&&!event.isCanceled()){
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}


	/**
	 * Does the work for one step on a new thread and always posts exactly one message to mHandler.
	 * For types other than FLAG_NET and FLAG_CHECK an empty message is sent, which mHandler's
	 * default case ignores.
	 */
	private void updateSure(final int type) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what=type;
				if (type==FLAG_NET){
					int info= isConnect(mContext)?1:0;
					Bundle bundle = new Bundle();
					bundle.putString(MSG_INFO, String.valueOf(info));
					msg.setData(bundle);
				}
				//判断版本号
				else if(type==FLAG_CHECK){
					JSONObject jo = new JSONObject();
					String response;
					try {
						SharedPreferences settings = CbStartActivity.this.getSharedPreferences("CBJWEBINFO", MODE_PRIVATE);
						// The "-1" default means no server IP has been saved, so no request is
						// made and RET 101 is reported instead.
						if(settings==null||"-1".equals(settings.getString("CBJWEBINFOIP", "-1"))){
							jo.put("RET", 101);
						}else{
							String ip=settings.getString("CBJWEBINFOIP", "-1");
							String port=settings.getString("CBJWEBINFOPORT", "-1");
							// The host must be set in Api and WebService, as "ip:port", before
							// getCheckUpdate is called.
							Api.setHostAddress(ip+":"+port);
							WebService.setAddress(ip+":"+port);
							String info = getInfo();
							response = Api.getCheckUpdate(new Object[]{mieiLocal,info});
							jo = new JSONObject(response);
						}
					} catch (Exception e) {
						try {
							jo.put("RET", 102);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// Any exception, whether from the request or from JSON parsing, switches
						// the message code so that mHandler goes to login instead of parsing the
						// JSON.
						msg.what=FLAG_CHECK_ERROR;
						e.printStackTrace();
					}
					Bundle bundle = new Bundle();
					bundle.putString(MSG_CHECK, jo.toString());
					msg.setData(bundle);

				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Opens the update address with ACTION_VIEW, so the system picks an app to show or download
	 * it.
	 */
	private void updateVersion(String address) {
		dir = Common.getSDPath();
		if (dir.length() == 0) {
			userLogin();
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(address);
		intent.setData(content_url);
		startActivity(intent);
	}
	private void userLogin(){
		startActivity(new Intent(CbStartActivity.this,com.cc.line.ui.UserLogin.class));
		finish();
	}

	@SuppressWarnings("unused")
	private void versionload() {
		dir = Common.getSDPath();
		if (dir.length() == 0) {
			userLogin();
		} else {
			updateSure(FLAG_VERSION);
		}
	}
	/**
	 * Installed versionCode of this package, or 0 if it can't be read.
	 */
	public int getVersion() {
		int i = 0;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			i = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	/**
	 * Joins labelled device fields into one string that is sent with the version check; a field
	 * the device doesn't provide appears as "null".
	 */
	private String getInfo() {
		TelephonyManager mTm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);


		String imei = mTm.getDeviceId();  //获取IMEI号
		String imsi = mTm.getSubscriberId();     //获取IMSI号

		String mtype = android.os.Build.MODEL; // 手机型号

		String mtyb = android.os.Build.BRAND;//手机品牌

		String numer = mTm.getLine1Number(); // 手机号码，有的可得，有的不可得

		String xtbb=android.os.Build.VERSION.RELEASE;//系统版本

		String txt="手机IMEI号："+imei+"手机IESI号："+imsi+"手机型号："+mtype+"手机品牌："+mtyb+"手机号码："+ numer+"系统版本："+xtbb;
		return txt;
	}
}
