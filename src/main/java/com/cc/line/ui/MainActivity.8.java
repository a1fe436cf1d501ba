package com.cc.line.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.cc.line.bluetooth.BluetoothService;
import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.thread.MyTracker;
import com.cc.line.utils.MapUtils;
import com.cc.line.vo.CustomerInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnTouchListener {
	private ImageView ivNfcBut;
	private int maxDif = 0;//相差
	private int maxPer = 0;//百分比

	// 变量定义;
	private String Usercbry = "";// 抄表人员
	// 参数变量;
	private String SFQYNFC = "0"; // 是否启动Android手机里面的NFC感应器1是,0否
	private String SFCBSJD = "0";// 是否根据抄表顺阶段来抄表
	private String SFSBZL = "0";// 为1时不允许本月表数小于上月表数
	private String SFZDHC = "0";// 是自动划册，如果为1不需走以下判断，直接抄表
	private String CBJL = "100";// 用于判断是否异常位置抄表
	private String SFQYCBJLKZ = "0";// 用于判断是否启动抄表距离控制 0否，1是
	private int JCRENSHU = 1;// 缺省一个人，用于计算。
	private int curIndex; // 当前记录位置索引
	private int iSelfLocation; // 选择水表
	private TextView tvCopy;// 抄表

	// 数据变量;
	private CustomerInfo cInfo;// 客户信息;
	private int iCurRead;// 本月读数 ;
	private String ye;// 抄表批次
	private Object sjobj;

	// 打开编辑窗口时，用于筛选的参数，单个标记为0
	private String sPartCode;
	private String sCustCode;
	private String sSelfCode;

	// 定位时用
	private String LAT;
	private String LON;

	private String cbqx="";//抄表权限(1具有权限、0没有权限)

	// 菜单对话框
	private AlertDialog menuDialog;
	private View menuView;
	
	 //底部图标大小
    private int BOT_ICON_WID=0;
    //键盘按键大小
    private int BODY_KEY_WID=0;

    private ProgressBar pdf;
    
    private String cameraName = "";
	
	private void judeparamter() {
		try{
			// The stored year string is "display|value": the first part goes to yeShow and the
			// second to ye. Any failure, such as no record or no "|", leaves both empty.
			String[] yeArray=Common.mySplit(dh.getYear("T_Android_用水记录")[0], "|");
			yeShow=yeArray[0];
			ye = yeArray[1];
		}catch(Exception e){
			ye="";
			yeShow="";
		}
		// The server year is fetched off the UI thread and posted as message 25 under DQNYINFO. It
		// stays empty when the call or the split fails.
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = 25;
				Bundle data = new Bundle();
				String dqny="";
				try {
					dqny = Common.mySplit(Api.LoadYear()[0], "|")[1];
				} catch (Exception e) {

				}
				data.putString("DQNYINFO", dqny);
				msg.setData(data);
				mHandler.sendMessage(msg);

			}
		}.start();
	}
	
	private void judenewdata(String dqny){
		// 没用水表记录
		if (ye.equals("")) {
			initCbWayData();
		} else {
			// Stored data is reused when the years match, when the server year is unknown (empty),
			// or when SFZDHC is not "0". Otherwise the route is chosen again.
			if (ye.equals(dqny)||dqny.equals("")||!SFZDHC.equals("0"))
			{
				String way = getPreWay();
				// An already loaded customer is simply redisplayed; the route checks below run
				// only when there is none.
				if (cInfo != null) 	loadingData(dir_cur, 0);
				else{
					// A route saved by another reader is dropped, so a new user must pick a route.
					if(!Usercbry.equals(WebService.getUserCode())){
						way="";
					}
					if (way.equals("")) {
						initCbWayData();
					}
					else{
						if (this.SFQYNFC.equals("1")) {
							openNFC();
							ivNfcBut.setVisibility(View.VISIBLE);
						}
						loadsbztinfo();
						WebService.setCBWay(way);
						// With SFCBSJD "1" the server must first allow reading (message 21).
						// Otherwise reading resumes at the saved position.
						if (this.SFCBSJD.equals("1")){
							lineparamter();
						}
						else {// 正常抄表顺序
							curIndex = this.getCurLoc();
							getCurrent(0);// 加载正常顺序
							linesjbdload();
						}

					}
				}
				
			}
			else{//年份有变化
				// A changed year invalidates the current customer, so the route is selected from
				// scratch.
				cInfo=null;
				 initCbWayData();
				
			}
		}
		
	}
	private String yeShow;

	String cbret="0";
	private void lineparamter() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what=21;
				try{
					// A failed call counts as "0" and is posted as message 21 with the result in
					// obj.
					cbret=Api.Judesfyxcb();
				}catch(Exception e){
					cbret="0";
				}
				msg.obj=cbret;
				mHandler.sendMessage(msg);
				
			}

		}.start();
		

	}
	
	
	private String linestr="";
	private void linesjbdload() {
		// 下载线路比对数据
		try{
			linestr = dh.getcbxlstr(WebService.getUserCode());
		}catch(Exception e){
			linestr="";
		}
		
		// Comparison data is requested only when the user has a route string. sjobj is filled on
		// the worker thread; message 26 carries no data, so the handler must read sjobj.
		if(!linestr.equals("")){
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what=26;
				
				try{
					sjobj= Api.getcbsjbdLoad(new String[]{linestr,ye});
				}catch(Exception e){
					sjobj=null;
				}
				mHandler.sendMessage(msg);
				
			}

		}.start();
		
		}
	}

	/**
	 * Each entry's keys are read with JSONObject.get, which throws on a missing key. The outer
	 * catch then stops the remaining entries.
	 */
	private void sjbdinfosave(Object obj) {
		try{
		if(obj!=null){
			JSONArray forobj = new JSONArray(obj.toString());
			for (int i = 0; i < forobj.length(); i++) {
				JSONObject jtemp = (JSONObject) forobj.get(i);
				String bmcode=jtemp.get("bmcode").toString();
				String custcode=jtemp.get("custcode").toString();
				String sbcode=jtemp.get("sbcode").toString();
				String ysbl=jtemp.get("ysbl").toString();
				String dlys=jtemp.get("dlys").toString();
				String ysblxs=jtemp.get("ysblxs").toString();
				String sbdd=jtemp.get("sbdd").toString();
				String tsysmc = "";
				String tsysl ="";
				// hbsl and hbname are optional. If either is missing, tsysl falls back to "0".
				try{
					 tsysl=jtemp.get("hbsl").toString();
					 tsysmc=jtemp.get("hbname").toString(); 
				}catch(Exception e){
					tsysl="0";
					}

				// The ratio is stored only when present; the text "null" counts as absent.
				if(!ysbl.equals("")&&!ysbl.equals("null")){
					dh.Savegdysbl(bmcode, custcode, sbcode, ysbl, dlys, ysblxs);
				}
				
				// Location is skipped when it is empty, "null" or "-1".
				if(!sbdd.equals("")&&!sbdd.equals("-1")&&!sbdd.equals("null")){
					dh.Savegdsbdd(bmcode, custcode, sbcode, sbdd, tsysmc, tsysl);
				}
	
			}

		}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	 // 计量器具状态信息
    private  String[] tparray_index;
    private  String[] tparray_name;
	private void loadsbztinfo(){
		//计量器具状态
		try{
			String cbztstr="";
			// The status list is cached on WebService after the first database read.
			if(WebService.getCbztInfo().toString().equals("")){
				try{
				//从数据库中读取出来
				cbztstr=dh.getStatusList();
				}catch(Exception e){
					cbztstr="";
					e.printStackTrace();
				}
				WebService.setCbztInfo(cbztstr);
				
			}else{
				cbztstr=WebService.getCbztInfo().toString();
			}
			if(cbztstr.toString().equals("")){
				// Without any status list, a single status "0" named 正常 is used.
				cbztstr="0=正常";
			}
			// Format is "codes=names", each a comma list where code i pairs with name i. For
			// "0=正常" this gives index ["0"] and name ["正常"]. Text without "=" throws here, and the
			// arrays keep their earlier values.
			String[] tparray_status=cbztstr.split("=");
			if(tparray_status.length>0){
				tparray_index=tparray_status[0].split(",");
				tparray_name=tparray_status[1].split(",");
			}else{
				tparray_index=new String[0];
				tparray_name=new String[0]; 
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	private void setCurLoc(int index) { // 最后抄表位置
		SharedPreferences settings = getSharedPreferences("CBJWEBINFO", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("CBJCURRENTLOCATION", index);// 键值对里面的值
		editor.commit();
	}

	private int getCurLoc() {
		SharedPreferences settings = getSharedPreferences("CBJWEBINFO", 0);
		// A position that was never saved starts at 1.
		int index = settings.getInt("CBJCURRENTLOCATION", 1);// 取出键值对的值
		return index;
	}


	private void WaterztInfoSave(final String wcbzt) {
		// 保存计量器具运行状态
		if (pdf != null) {
			pdf.setVisibility(ProgressBar.VISIBLE);
		}
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = 19;
				Bundle data = new Bundle();

				int ret = 0;

				try {
					ret = Api.WaterztInfoSave(new Object[] {ye,cInfo.getpartCode(),cInfo.getcustomerCode(),cInfo.getselfCode(),wcbzt});
				} catch (Exception e) {
					ret = 0;
					e.printStackTrace();
				}
				// The result is posted as a string under CBZTINFO in message 19; it is "0" on
				// failure.
				data.putString("CBZTINFO", String.valueOf(ret));
				msg.setData(data);
				mHandler.sendMessage(msg);

			}
		}.start();

	}

	private void saveUseWater() {
		if (cbqx.equals("0")) {// 等于0时，没有权限
			Toast.makeText(this, "没有抄表权限，请确认!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Unparseable text leaves the reading at 0, which passes the check below.
		iCurRead = 0;
		String sUse = tvCopy.getText().toString();
		if (sUse != null && sUse.length() > 0) {
			try {
				iCurRead = Integer.parseInt(sUse);
			} catch (Exception e) {
			}
			if (iCurRead >= 0) {
				// Nothing happens for a record with no status.
				if (cInfo.getstatus() != null) {
					if ( iCurRead < cInfo.getpreMonth()) {
						// SFSBZL "1" forbids a reading below last month's; otherwise the user must
						// confirm it.
						if (SFSBZL.equals("1")) {
							Toast.makeText(this, "本月表数小于上月表数不允许抄表!",
									Toast.LENGTH_SHORT).show();
						} else {

							new AlertDialog.Builder(this)
									.setMessage("确认本次抄表数据小于上月？")
									.setCancelable(false)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													if (autoCheck) {
														judDif();
													} else {
														actSave(0);
													}

												}
											}).setNegativeButton("取消", null)
									.show();
						}

					} else {
						if (autoCheck) {
							judDif();
						} else {
							actSave(0);
						}
						return;
					}
				}
			}else{
				Toast.makeText(this, "请输入本月表数!", Toast.LENGTH_LONG).show();	
			}
		}else{
			Toast.makeText(this, "请输入本月表数!", Toast.LENGTH_LONG).show();	
		}
	}

	private void judDif() {
		// Expected reading is preMonth + preUse. With preMonth 100, preUse 20 and reading 130, the
		// deviation is |130-100-20| = 10. maxDif 0 turns the check off.
		if (maxDif>0&&Math.abs(iCurRead - cInfo.getpreMonth() - cInfo.getpreUse())>maxDif) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认本月用水量和上月相差大于" + maxDif + "?").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							judPer();

						}
					}).setNegativeButton("取消", null).show();
		}else{
			judPer();
		}
	}
	private void judPer() {
		// Deviation as a percent of last usage: 10 / 20 * 100 = 50. With preUse 0, a nonzero
		// deviation gives Infinity, which prompts, and zero gives NaN, which saves directly.
		float fo=(Math.abs(iCurRead - cInfo.getpreMonth() - cInfo.getpreUse())/Float.parseFloat(cInfo.getpreUse()+""))*100;
		if (maxPer>0&&fo>maxPer) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认本月用水量和上月相差百分比大于" + maxPer + "?").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							actSave(0);
						}
					}).setNegativeButton("取消", null).show();
		}else{
			actSave(0);
		}
	}

	/**
	 * Slots 0–3 hold the normal icons and slots 4–7 their "u" variants, offset by 4.
	 */
	private Bitmap[] bmpBot = new Bitmap[BOT_SIZE * 2];
	private int BMP_1 = 0;
	private int BMP_2 = 1;
	private int BMP_3 = 2;
	private int BMP_4 = 3;
	private int BMP_1U = 4;
	private int BMP_2U = 5;
	private int BMP_3U = 6;
	private int BMP_4U = 7;

	private Bitmap[] bmpKey = new Bitmap[24];
	private Bitmap[] bmpUse = new Bitmap[6];
	private int BMP_MORE = 0;
	private int BMP_UP = 1;
	private int BMP_DOWN = 2;
	private int BMP_YES = 3;
	private int BMP_NO = 4;
	private int BMP_PAY = 5;

	private Bitmap[] bmpView = new Bitmap[6];
	private int V_TOP = 0;
	private int V_MID = 1;
	private int V_BOT = 2;
	private int V_TOPS = 3;
	private int V_MIDS = 4;
	private int V_BOTS = 5;

	private void createUseImg() {
		try {
			bmpBot[BMP_1] = Common.readBitmap(this, "copy_bot1", BOT_ICON_WID,
					BOT_ICON_WID);
			bmpBot[BMP_2] = Common.readBitmap(this, "copy_bot2", BOT_ICON_WID,
					BOT_ICON_WID);
			bmpBot[BMP_3] = Common.readBitmap(this, "copy_bot3", BOT_ICON_WID,
					BOT_ICON_WID);
			bmpBot[BMP_4] = Common.readBitmap(this, "copy_bot4", BOT_ICON_WID,
					BOT_ICON_WID);

			bmpBot[BMP_1U] = Common.readBitmap(this, "copy_bot1u",
					BOT_ICON_WID, BOT_ICON_WID);
			bmpBot[BMP_2U] = Common.readBitmap(this, "copy_bot2u",
					BOT_ICON_WID, BOT_ICON_WID);
			bmpBot[BMP_3U] = Common.readBitmap(this, "copy_bot3u",
					BOT_ICON_WID, BOT_ICON_WID);
			bmpBot[BMP_4U] = Common.readBitmap(this, "copy_bot4u",
					BOT_ICON_WID, BOT_ICON_WID);

			// Keys 0–9 are digits, 10–19 the "u" form of digit i-10, 20/21 back and 22/23 save.
			for (int i = 0; i < bmpKey.length; i++) {
				if (i < 10) {
					bmpKey[i] = Common.readBitmap(this, "key_" + i,
							BODY_KEY_WID, BODY_KEY_WID);
				} else if (i < 20) {
					bmpKey[i] = Common.readBitmap(this, "key_" + (i - 10)
							+ "u", BODY_KEY_WID, BODY_KEY_WID);
				} else if (i == 20) {
					bmpKey[i] = Common.readBitmap(this, "key_back",
							BODY_KEY_WID, BODY_KEY_WID);
				} else if (i == 21) {
					bmpKey[i] = Common.readBitmap(this, "key_backu",
							BODY_KEY_WID, BODY_KEY_WID);
				} else if (i == 22) {
					bmpKey[i] = Common.readBitmap(this, "key_save",
							BODY_KEY_WID, BODY_KEY_WID);
				} else if (i == 23) {
					bmpKey[i] = Common.readBitmap(this, "key_saveu",
							BODY_KEY_WID, BODY_KEY_WID);
				}

			}

			bmpUse[BMP_MORE] = Common.readBitmap(this, R.drawable.more);
			bmpUse[BMP_UP] = Common.readBitmap(this, R.drawable.moreup);
			bmpUse[BMP_DOWN] = Common.readBitmap(this, R.drawable.moredown);
			bmpUse[BMP_YES] = Common.readBitmap(this, R.drawable.copy_yes);
			bmpUse[BMP_NO] = Common.readBitmap(this, R.drawable.copy_no);
			bmpUse[BMP_PAY] = Common.readBitmap(this, R.drawable.copy_pay);

			bmpView[V_TOP] = Common.readBitmap(this, R.drawable.sptop);
			bmpView[V_MID] = Common.readBitmap(this, R.drawable.spmid);
			bmpView[V_BOT] = Common.readBitmap(this, R.drawable.spbot);
			bmpView[V_TOPS] = Common.readBitmap(this, R.drawable.sptops);
			bmpView[V_MIDS] = Common.readBitmap(this, R.drawable.spmids);
			bmpView[V_BOTS] = Common.readBitmap(this, R.drawable.spbots);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private boolean autoCheck = false;// 是否自动校验用水量
	// nfc
	private boolean nfcbol = false;// 是否适配;
	private boolean nfcread = true;// 是否需要读取

	final Handler mHandler;

	private void actSave(final int ope) {
		// 正常抄表时判定抄表距离
		if (ope == 0&&"1".equals(SFQYCBJLKZ)&&cInfo.getcustgpsx()!=0&&cInfo.getcustgpsy()!=0
				&&!"".equals(LAT)&&!"".equals(LON)){
			double jl=MapUtils.GetDistance(cInfo.getcustgpsx(), cInfo.getcustgpsy(),Double.parseDouble(LAT),Double.parseDouble(LON));
			if(jl>Double.parseDouble(CBJL)){
			
				Toast.makeText(MainActivity.this,"抄表失败，请在指定位置抄表", 2000)
			.show();
			return ;
			}
		}
		
		if (pdf != null) {
			pdf.setVisibility(ProgressBar.VISIBLE);
		}
		new Thread() {
			public void run() {
				// For ope 1 the reading comes from the record, not the keypad.
				if (ope == 1) iCurRead = cInfo.getcurrentMonth();// 照提时读数取当前读数
				int ret;
				Message msg = new Message();
				msg.what = 12;

				Bundle data = new Bundle();

				try {
					// 是否上传
					String tbsc = getConfig(2);
					ret = dh.SaveCbinfo(Integer.parseInt(ye),
							cInfo.getpartCode(), cInfo.getcustomerCode(),
							cInfo.getselfCode(), cInfo.getpreMonth(), 
							iCurRead, WebService.getUserCode(), ope,"",0, LAT, LON, JCRENSHU);

					// Immediate upload needs config 2 set to "1", a save result of 1 and offline
					// upload off.
					if (tbsc.equals("1") && ret == 1) {
						// 非离线上传时，同步上传
						if (!WebService.getUpOffline().equals("1")) {
							Date d = new Date();
							SimpleDateFormat f = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String cbtime = f.format(d);
							MyTracker.getEasyTracker().saveCbInfo(
									new Object[] { ye, cInfo.getpartCode(),
											cInfo.getcustomerCode(),
											cInfo.getselfCode(), iCurRead,
											WebService.getUserCode(),
											 ope, LAT, LON, 0,"",0, cbtime },
									dh);
						}
					}
					data.putInt("SAVEINFO", ret);
					data.putInt("SAVEINFOOPE", ope);

					msg.setData(data);
				} catch (Exception e) {
					// A failure posts what -1 with no data bundle.
					msg.what = -1;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	public void setSearchLocParam(int loc) {
		// NFC reading is paused while a meter is picked by location.
		if (nfcbol && SFQYNFC.equals("1")) nfcread = false;
			iSelfLocation = loc;getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	public void setSearchCodeParam(String part, String cust, String self) {
		sPartCode = part;
		sCustCode = cust;
		sSelfCode = self;
	}

	// type 0: 按位置顺序, 1: 按编码查找, 2: 按选择的水表位置
	private String[] loadDetail(int type, int location, String way, CustomerInfo ctemp) {
		String[] ret;
		try {
			ret = null;
			if (type == 0) {
				if (nfcbol && SFQYNFC.equals("1")) nfcread = false;
				if (ctemp != null) {
					ret = dh.getCbInfo("T_Android_用水记录", Integer.parseInt(ye), way,
							cInfo.getpartCode(), cInfo.getcustomerCode(), null, location,
							cInfo.getselfLoaction(), 0);
				} else {
					ret = dh.getCbInfo("T_Android_用水记录", Integer.parseInt(ye), way,
							null, null, null, location, curIndex, 0);
				}
			} else if (type == 1) {
				ret = dh.getCbInfo("T_Android_用水记录", Integer.parseInt(ye), way,
						sPartCode, sCustCode, sSelfCode, location, 0, 0);
			} else if (type == 2) {
				if (nfcbol && SFQYNFC.equals("1")) nfcread = false;
				ret = dh.getCbInfo("T_Android_用水记录", Integer.parseInt(ye), way,
						null, null, null, location, iSelfLocation, 0);
			}
		} catch (Exception e) {
			ret = null;
			e.printStackTrace();
		}
		return ret;
	}

	public String formartStr(Object o) {
		if (o == null) {
			o = "";
		}
		// Both null and the text "null" become an empty string.
		return String.valueOf(o.equals("null") ? "" : o);
	}

	DbHelper dh ;
	// 获取SD卡目录
	String dir;
	private int dir_cur=0;

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		showMyMenu();
		// False keeps the system menu closed; the custom dialog is shown instead.
		return false;
	}

	private void showMyMenu() {

		// The menu dialog is built once and then reused.
		if (menuDialog == null) {
			menuDialog = new AlertDialog.Builder(this).setView(menuView).show();
		} else {
			menuDialog.show();
		}

	}
	
	private void sendMessage(String message, boolean blod) {
		// Check that we're actually connected before trying anything

		if (BluetoothService.mService.getState() != 3) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
			return;
		}
	
		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothService to write
			byte[] send;
			try {
				// The text is sent as GB2312, falling back to the default charset if that is
				// unsupported.
				send = message.getBytes("GB2312");
			} catch (UnsupportedEncodingException e) {
				send = message.getBytes();
			}

			BluetoothService.mService.write(send, blod);
		}
	}
	
	  /**
     * 判断SD卡是否存在。
     *  打开相机照相
     */
	private void OpenCamera() {
		if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) {

			File dir1 = new File("/sdcard/ccsoft/");// 设置文件目录

			if (!dir1.exists()) {
				dir1.mkdirs();
			}
			DateFormat df = new DateFormat();
			// The name is kept in cameraName so the result for request 14 can find the photo.
			cameraName = DateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";
			File f = new File(dir1, cameraName);
			Uri u = Uri.fromFile(f);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			startActivityForResult(intent, 14);

		} else {
			Toast.makeText(this, "请检查手机是否有SD卡", Toast.LENGTH_LONG).show();

		}
	}

}
