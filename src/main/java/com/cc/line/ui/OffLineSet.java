/*
 * Manages the offline cache of meter-reading data. It shows whether cached records exist and how
 * many households still wait for upload, opens OnLineList to rebuild the cache and OnCheckUpload
 * to review pending uploads, pulls server updates for the cached lines into the cache database,
 * and backs that database file up or restores it. The server request and the restore copy run on
 * worker threads that post to mHandler, which closes the shared dialog and finishes the work on
 * the UI thread. Every step uses the DbHelper in dh; exitAct closes it and returns wtype and sjsc
 * to the caller.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.vo.PermissionUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffLineSet extends Activity {
	/**
	 * Request code for OnLineList, whose "sfcg" extra tells whether the cache download succeeded.
	 */
	private final static int REQUEST_SFCG=10;
	/**
	 * Request code for OnCheckUpload, whose "schs" extra carries the count of households still
	 * pending.
	 */
	private final static int REQUEST_SFSC=11;
	DbHelper dh;
	/**
	 * Set by judelogin and by the OnLineList result; it decides whether the pending screen opens
	 * and whether Lineload asks before overwriting.
	 */
	private boolean dataHave=false;
	private String waytype="0";
	private String sjsc="0";//是否更新过数据
	/**
	 * linestr and yestr are filled on the UI thread in linesjbdload before the worker thread reads
	 * them.
	 */
	private String linestr="";
	private String yestr="";
	int leftCount=0;
	private LinearLayout llLeft;
	private LinearLayout llDown;
	
	private LinearLayout llhuifu;
	private LinearLayout llbackdata;
	
	private Button ivret;
	private Button checkbut;
	private TextView tvLoad;
	private TextView tvLeft;
	
	private final int FLAG_CBSJBD=26;
	private final int FLAG_DB_RESTORE=27;
	private String INFO_DB_RESTORE="DBRESTORE";
	/**
	 * One dialog is reused by the restore and update flows, and mHandler cancels it for either
	 * message.
	 */
	private ProgressDialog pd;
	/**
	 * Written by the update thread and read by mHandler. The thread assigns it before sending the
	 * message, so the handler gets that request's reply, or null if the call threw.
	 */
	private Object sjobj=null;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offlineset);
		dh = WebService.getCacheDbHelper(this);
		initUi();
		judelogin();
	}

	private void initUi() {
		tvLoad=(TextView)findViewById(R.id.offTVdown);
		tvLeft=(TextView)findViewById(R.id.offTVleft);
		
		ivret = (Button) findViewById(R.id.ivret);
		ivret.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAct();
			}
		});
		checkbut=(Button) findViewById(R.id.imgesave);
		checkbut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				linesjbdload();
			}
		});
		llDown = (LinearLayout) findViewById(R.id.offLLdown);
		llDown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Lineload();
			}
		});
		llLeft = (LinearLayout) findViewById(R.id.offLLleft);
		llLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dataHave) {
					Intent intent = new Intent();
					intent.setClass(OffLineSet.this, OnCheckUpload.class);
					intent.putExtra("cache", "Y");
					startActivityForResult(intent, REQUEST_SFSC);
				} else {
					Toast.makeText(OffLineSet.this, "没有缓存数据!", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		llhuifu=(LinearLayout) findViewById(R.id.offhuifu);
		llhuifu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new Builder(OffLineSet.this);
				builder.setMessage("确认要恢复上次抄表数据吗,请谨慎使用.");
				builder.setCancelable(false);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								RecoveryDbFile();
							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});
		
		llbackdata=(LinearLayout)findViewById(R.id.offbackdata);
		llbackdata.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new Builder(OffLineSet.this);
				builder.setMessage("确认要备份数据库吗?");
				builder.setCancelable(false);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								BackDataFile();
							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});
	
	}
	
	private void BackDataFile(){
        PermissionUtils.requestMultiPermissions(OffLineSet.this, mPermissionGrant);
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	        File file = new File("/sdcard/ccsoft/");
	        if(!file.exists()){
	        	file.mkdirs();
	        }
	        DateFormat df=new DateFormat();
	        // The backup lands in /sdcard/ccsoft/ as "sg", then this timestamp, then ".db".
	        CharSequence systime=df.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA));
	        String dbName=systime.toString()+".db";
	    	String cachedbPath = "/data/data/com.cc.line.ui/databases/lxcache.db";
	    	File fromFile=new File(cachedbPath);
	    	String backPath="/sdcard/ccsoft/sg"+dbName;
	    	File toFile=new File(backPath);
	    	try{
	    		// A false return and a thrown exception show the same failure toast.
	    		if(Common.copyfile(fromFile, toFile, true)){
	    			Toast.makeText(OffLineSet.this, "备份成功!", Toast.LENGTH_SHORT).show();
	    		}else{
	    			Toast.makeText(OffLineSet.this, "备份失败!", Toast.LENGTH_SHORT).show();
	    		}
	    	}catch (Exception e){
	    		Toast.makeText(OffLineSet.this, "备份失败!", Toast.LENGTH_SHORT).show();
	    	}
		}else{
			Toast.makeText(OffLineSet.this, "不存在sd卡,不允许备份数据!", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void RecoveryDbFile(){
		try{
			// Closes the open cache database before its file is overwritten below; if closing
			// fails, the failure is only logged.
			dh.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		if (pd == null) {
			pd = new ProgressDialog(OffLineSet.this);
		}
		pd.setTitle("恢复上次数据");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		
		new Thread(){
			public void run(){
				Message msg=new Message();
				// Off the UI thread, lxcache.db is overwritten with lxscache.db, and the copy
				// result reaches mHandler in the Bundle under INFO_DB_RESTORE.
				String recoverPath = "/data/data/com.cc.line.ui/databases/lxscache.db";
				String prPath = "/data/data/com.cc.line.ui/databases/lxcache.db";
				File fromFile=new File(recoverPath);
				File toFile=new File(prPath);
				boolean flag=Common.copyfile(fromFile, toFile, true);
				msg.what=FLAG_DB_RESTORE;
				Bundle bd = new Bundle();
				bd.putBoolean(INFO_DB_RESTORE, flag);
				msg.setData(bd);
				mHandler.sendMessage(msg);
			}
		}.start();
	}


	private void linesjbdload() {
		try {
			// Both lookups turn any exception into an empty string, so a missing line list or year
			// shows a toast and sends no request.
			linestr = dh.getcbxlstr(WebService.getUserCode());
		} catch (Exception e) {
			linestr = "";
			e.printStackTrace();
		}
		try {
			String sjstr[] = dh.getYear("T_Android_用水记录");
			// The year is the second "|"-separated part of the first row, so "a|b" gives "b"; any
			// exception here leaves yestr empty.
			String splstr[] = Common.mySplit(sjstr[0], "|");
			yestr = splstr[1];
		} catch (Exception e) {
			yestr = "";
		}
		if (linestr.equals("") || yestr.equals("")) {
			Toast.makeText(this, "没有缓存数据不能更新,请先缓存数据!", Toast.LENGTH_SHORT).show();
		} else {

			if (pd == null) {
				pd = new ProgressDialog(this);
			}
			pd.setTitle("正在更新数据");
			pd.setMessage("请稍候...");
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();

			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = FLAG_CBSJBD;
					try {
						// An exception becomes null so the message is still sent and the dialog
						// still closes.
						sjobj = Api.getcbsjbdLoad(new String[] { linestr,
								yestr });
					} catch (Exception e) {
						sjobj = null;
					}
					mHandler.sendMessage(msg);
				}
			}.start();
		}
	}
	/**
	 * Created as a field while the activity is built on the UI thread, so handleMessage runs there
	 * and may touch views.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both message kinds come from flows that showed pd first, so pd is set by the time
			// this runs.
			pd.cancel();
			switch (msg.what) {
			case FLAG_CBSJBD:
				sjbdinfosave(sjobj);
				break;
			case FLAG_DB_RESTORE:
				Bundle bd=msg.getData();
				boolean flag=bd.getBoolean(INFO_DB_RESTORE);
				if(flag){
					// Reloads the year and the reading way from the restored database so that
					// WebService matches the restored data.
					ReParamter();
					Toast.makeText(OffLineSet.this, "文件恢复成功。", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(OffLineSet.this, "文件恢复失败。", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	private void sjbdinfosave(Object obj) {
		try {
			if (obj != null) {
				// Each element must carry bmcode, custcode, sbcode, ysbl, dlys, ysblxs and sbdd. A
				// missing key throws, and the outer catch stops the loop: rows already saved stay
				// and the completion toast is skipped.
				JSONArray forobj = new JSONArray(obj.toString());
				String bmcode;
				String custcode;
				String sbcode;
				String ysbl;
				String dlys;
				String ysblxs;
				String sbdd;
				String tsysl;
				String tsysmc;
				JSONObject jtemp;
				for (int i = 0; i < forobj.length(); i++) {
					jtemp = (JSONObject) forobj.get(i);
					bmcode = jtemp.get("bmcode").toString();
					custcode = jtemp.get("custcode").toString();
					sbcode = jtemp.get("sbcode").toString();
					ysbl = jtemp.get("ysbl").toString();
					dlys = jtemp.get("dlys").toString();
					ysblxs = jtemp.get("ysblxs").toString();
					sbdd = jtemp.get("sbdd").toString();
					tsysl="0";
					tsysmc="";
					// hbsl and hbname are optional. If either is missing, the count ends as "0"
					// and the name stays "".
					try{
						tsysl=jtemp.get("hbsl").toString();
						tsysmc=jtemp.get("hbname").toString();
					}catch(Exception e){
						tsysl="0";
					}
					// A JSON null prints as "null", so this check skips both empty and null
					// values.
					if (!ysbl.equals("") && !ysbl.equals("null")) {
						dh.Savegdysbl(bmcode, custcode, sbcode, ysbl, dlys,
								ysblxs);
					}
					// "-1" also counts as no value for sbdd.
					if (!sbdd.equals("") && !sbdd.equals("-1")
							&& !sbdd.equals("null")) {
						dh.Savegdsbdd(bmcode, custcode, sbcode, sbdd, tsysmc, tsysl);
					}
				}
				// Shown only when a reply was parsed; a null reply shows nothing.
				Toast.makeText(this, "更新完成!", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void ReParamter(){
		try{
			// Expects "year,way". An empty part leaves the current WebService value, and any
			// exception in this method is ignored.
			String ret=dh.getYearWayInfo();
			if(!ret.equals("")){
				String yarry[]=Common.mySplit(ret, ",");
				String ye=yarry[0];
				String way=yarry[1];
				if(!ye.equals("")){
					WebService.setYear(ye);
				}
				if(!way.equals("")){
					WebService.setCBWay(way);
				}
			}
		}catch(Exception e){}
	}
	
	private void Lineload() {
		int wsccount = 0;
		try {
			// A failed count counts as zero, so the flow falls through to the plain confirmation
			// or to a direct download.
			wsccount = dh.getUpFaildCount();
		} catch (Exception e) {
			wsccount = 0;
			e.printStackTrace();
		}
		// Three cases: uploads still pending warns that re-caching overwrites readings; nothing
		// pending with a cache present asks to clear it; no cache opens the download screen at
		// once.
		if (wsccount == 0) {
			if (dataHave) {
				AlertDialog.Builder builder = new Builder(this);
				builder.setMessage("确认清除已缓存的数据，重新生成?");
				builder.setCancelable(false);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								downLoadData();
							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();
			} else {
				downLoadData();
			}
		} else {
			AlertDialog.Builder builder = new Builder(this);
			builder.setMessage("有未上传完成的数据，重新缓存会覆盖本机已抄表的数据，确认要重新缓存数据吗?");
			builder.setCancelable(false);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							downLoadData();
						}
					});
			builder.setNegativeButton("取消", null);
			builder.show();
		}

	}

	private void judelogin() {
		String retstr = "";
		try {
			// A non-empty result from the record table means a cache exists, and only then is the
			// pending count queried.
			retstr = dh.getjude("T_Android_用水记录");
		} catch (Exception e) {
			retstr = "";
		}
		if (retstr.equals("")) {
			tvLoad.setText("无数据");
			dataHave = false;
		} else {
			tvLoad.setText("已缓存");
			dataHave = true;
		}
		if (dataHave) {
			leftCount = dh.getUpFaildCount();
			tvLeft.setText(leftCount + " (户)");
		} else {
			tvLeft.setText("无数据");
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String sfcg;
		String schs;
		switch (requestCode) {
		case REQUEST_SFCG:
			sfcg = "0";
			try {
				// A null result intent throws here and leaves sfcg at "0", which is shown as no
				// data.
				sfcg = data.getExtras().getString("sfcg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (sfcg.equals("1")) {
				// Marks that data was downloaded; exitAct returns this as "sjsc".
				sjsc = "1";
				dataHave = true;
				tvLoad.setText("已下载");
				try {
					// The download replaced the cache, so a new DbHelper is fetched for later
					// steps.
					dh = WebService.getCacheDbHelper(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				tvLoad.setText("无数据");
				dataHave = false;
			}
			break;
		case REQUEST_SFSC:
			schs = "0";
			try {
				schs = data.getExtras().getString("schs");
			} catch (Exception e) {
				schs = "0";
				e.printStackTrace();
			}
			// "0" or a missing result shows no data; otherwise the returned count replaces the one
			// judelogin set.
			if (schs.equals("0")) {
				tvLeft.setText("无数据");
			} else {
				tvLeft.setText(schs + " (户)");
			}
			break;
		}
	}

	private void downLoadData() {
		Intent intent = new Intent();
		intent.setClass(OffLineSet.this, OnLineList.class);
		intent.putExtra("cache", "Y");
		startActivityForResult(intent, REQUEST_SFCG);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean res;
		// A tracked, uncancelled back release takes the same exitAct path as the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			exitAct();
			res = true;
		} else {
			res = super.onKeyUp(keyCode, event);
		}
		return res;
	}

	private void exitAct() {
		try {
			// If closing fails, the failure is only logged and the screen still finishes.
			dh.dbClose();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.putExtra("wtype", waytype);
		intent.putExtra("sjsc", sjsc);
		// Returns RESULT_CANCELED even after a successful download; the caller learns of the
		// download from the "sjsc" extra.
		setResult(RESULT_CANCELED, intent);
		finish();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only codes 0 to 8 show a toast naming the granted permission; other codes do
            // nothing.
            switch (requestCode) {
                case 0:
                    Toast.makeText(OffLineSet.this, "Result Permission Grant CODE_RECORD_AUDIO", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(OffLineSet.this, "Result Permission Grant CODE_GET_ACCOUNTS", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(OffLineSet.this, "Result Permission Grant CODE_READ_PHONE_STATE", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(OffLineSet.this, "Result Permission Grant CODE_CALL_PHONE", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(OffLineSet.this, "Result Permission Grant CODE_CAMERA", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(OffLineSet.this, "Result Permission Grant CODE_ACCESS_FINE_LOCATION", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(OffLineSet.this, "Result Permission Grant CODE_ACCESS_COARSE_LOCATION", Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    Toast.makeText(OffLineSet.this, "Result Permission Grant CODE_READ_EXTERNAL_STORAGE", Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    Toast.makeText(OffLineSet.this, "Result Permission Grant CODE_WRITE_EXTERNAL_STORAGE", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system's answer and mPermissionGrant to PermissionUtils, the same callback
        // that BackDataFile gave when it asked.
        PermissionUtils.requestPermissionsResult(OffLineSet.this, requestCode, permissions, grantResults, mPermissionGrant);
    }
}
