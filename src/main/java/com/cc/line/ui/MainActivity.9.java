package com.cc.line.ui;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.cc.line.bluetooth.BluetoothService;
import com.cc.line.bluetooth.DeviceListActivity;
import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.vo.CustomerInfo;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnTouchListener{
	private TextView tvCase,tvPhone,tvCustAdd,tvSelfNum,tvqfh,tv_bj,tvStatus,tvsbkj,tvsbcd;
	private CustomerInfo cInfo;
	private String ye, yeShow, sCustCode,sPartCode,sSelfCode;
	private String strUnDo = "未抄表";
	private ProgressBar pdf ;
	DbHelper dh;
	private String print_title = "抄表通知单";
	private boolean autoNext=false;		//自动进入下一条
	private boolean autoCheck=false;	//用水异常自动合理
	private boolean cbztsfqy=false;		//抄表前是否开启抄表状态
	private boolean smssfqy=false;		//SMS是否启用
	private boolean smsfsfs=false;		//SMS发送方式：false：app，true：服务器
	private String smscode="";			//发送代码
	private String SFQYNFC="0";			//是否启用NFC
	private String SFFYTX="0";			//是否启动提醒
	private String SFZDJP="0";			//是否自动剔屏
	
	private String CBSM="";		//抄表说明
	
	private boolean nfcbol=false;
	private boolean nfcread=true;
	
	//屏幕设置
	private String screenConf[];
	private int maxDif,maxPer;
	private String P_SFXSBSH="1";
	//位置图片信息
	private LocationClient mLocationClient;
	private MapView mMapView = null;
	private int iSelfLocation;
	private String cameraName="";
	private String nextLine,nextSpace,oneSpace;
	
	// 创建线程和进度条的Handler
	final Handler mHandler;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.option_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		Intent serverIntent = null;
		switch (item.getItemId()) {
		case R.id.scan: // 连接设备
			// Launch the DeviceListActivity to see devices and do scan
			serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			break;
		case R.id.disconnect: // 断开连接
			if (BluetoothService.mService != null)
				BluetoothService.mService.stop();
			break;
		// Unhandled items return false so the framework can process them.
		default:
			retval = false;
		}
		return retval;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE: // 点击设备连接返回
			// Failures here are only logged, including a missing address when the device list
			// returns no data.
			try {
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// Get the BluetoothDevice object
				BluetoothDevice device = BluetoothService.mBluetoothAdapter.getRemoteDevice(address);
				// Attempt to connect to the device
				BluetoothService.mService.connect(device);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			break;
		case REQUEST_ENABLE_BT: // 启动蓝牙返回
			break;
		case 3: // 条码或NFC
			// When NFC is active, a barcode result switches NFC reading off.
			if (nfcbol && SFQYNFC.equals("1")) {
				nfcread=false;
			}
			sPartCode = data.getExtras().getString("partcode");
			sCustCode = data.getExtras().getString("custcode");
			sSelfCode = data.getExtras().getString("sbcode");
			// A record is loaded only when the part code, customer code and meter code are all
			// non-empty.
			if (!sPartCode.equals("") && !sCustCode.equals("") && !sSelfCode.equals("")) {
				getCurrent(1);
			}
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			break;
		case 4: // 列表选择
			clickUp(0);
			if (nfcbol && SFQYNFC.equals("1")) {
				nfcread=false;
			}
			sPartCode = data.getExtras().getString("partcode");
			sCustCode = data.getExtras().getString("custcode");
			sSelfCode = data.getExtras().getString("sbcode");
			if (!sPartCode.equals("") && !sCustCode.equals("") && !sSelfCode.equals("")) {
				getCurrent(1);
			}
			break;
		case 5: // 选择本户对象
			mapFresh();
			break;
		case 6: // 选择地图入口码
			clickUp(0);
			// way_loc arrives as a string and is parsed to the integer position.
			iSelfLocation = Integer.valueOf(data.getExtras().getString("way_loc"));
			getCurrent(2);
			break;
		case 7: // 设置返回 
			peramterinfo(data);
			break;
		case 8: // 告知短信
			smsperinfo(data);
			break;
		case 9: //客户资料
			upcustinfo(data);
			break;
		case 10: //现场备注数据更新
			upcustremarkinfo(data);
			break;
		case 11: // 屏幕设置返回
			// The default holds eight comma-separated fields, and fields 6 and 7 are read. A
			// shorter stored value throws, and then initScreenSet is skipped.
			String[] preferences = Common.getPreferences(MainActivity.this,
					new String[] { "PRESCREENSET" }, new String[] { "0,0,0,0,0,0,0,0" });
			try {
				screenConf = Common.mySplit(preferences[0], ",");
				SFFYTX=screenConf[6].toString();
				SFZDJP=screenConf[7].toString();
				initScreenSet(2);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			break;
		case 12: // 初始条码号（启用NFC修改）
			sPartCode = data.getExtras().getString("partcode");
			sCustCode = data.getExtras().getString("custcode");
			sSelfCode = data.getExtras().getString("sbcode");
			if (!sPartCode.equals("") && !sCustCode.equals("") && !sSelfCode.equals("")) {
				getCurrent(1);
			}
			break;
		case 13: // 磁盘选择返回
			// 同步了
			if (data.getExtras().getString("sjsc").equals("1")) {
				try {
					// 数据库关闭
					if(dh!=null){dh.dbClose();}
					dh=WebService.getCacheDbHelper(this);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
				// 如果周期变了
				if (!WebService.getYear().equals(ye)) {
					initYear();
				}
				//重新加载参数
				initlocalpardata();
			}
			// When wtype is "1", the position is reset to 1 before the record is reloaded.
			if (data.getExtras().getString("wtype").equals("1")) {
				iSelfLocation = 1;
			}
			getCurrent(2);
			break;
		case 14: // 拍照信息返回
			try {
				saveAndsendPic(cameraName);
			} catch (Exception e) {
				// If saving fails, the pending photo name is cleared so it is not reused.
				cameraName="";
			}
			break;
		case 15: // 用水
			UpysblShow(data);
			break;
		case 16: // 表口径表厂家更新
			updateSbInfo(data);
			break;
		default:
			break;
		}
	}
	private void updateSbInfo(Intent data) {
		try {
			if(data.getExtras().getString("content").toString()!=null){
				// Type 1 stores the content as an integer meter size. Any other type stores it as
				// the manufacturer text.
				if(data.getExtras().getInt("type")==1){
					tvsbkj.setText(data.getExtras().getString("content").toString());
					cInfo.setSbgg(Integer.parseInt(data.getExtras().getString("content").toString()));
				}else{
					tvsbcd.setText(data.getExtras().getString("content").toString());
					cInfo.setSbcd(data.getExtras().getString("content").toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Photos wider than 80% of the screen are scaled down with the aspect ratio kept. For example,
	 * a 1080-pixel screen gives 864, so a 2000x1500 photo becomes 864x648 (scale 0.432 on both
	 * axes). Narrower photos keep their size.
	 */
	private void saveAndsendPic(String name) {
		String path = "/sdcard/ccsoft/" + name;
		Bitmap bm = BitmapFactory.decodeFile(path);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int winwidth = dm.widthPixels;
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		if (width > winwidth * 0.8) {
			int newWidth = (int) (winwidth * 0.8);
			int newHeight = (int) (height * (winwidth * 0.8 / width));
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			matrix.postScale(scaleWidth, scaleHeight);
		} else {
			matrix.postScale(1f, 1f);
		}
		bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		ImageSpan image = new ImageSpan(bm);
	}
	private void initYear() {
		try {
			// The first year entry is split on "|". The part before the separator is the display
			// text and the part after it is ye. Any failure leaves both empty.
			String[] yeArray = Common.mySplit(dh.getYear("T_Android_用水记录")[0],
					"|");
			yeShow = yeArray[0];
			ye = yeArray[1];
		} catch (Exception ee) {
			ye = "";
			yeShow = "";
		}
	}
	private void UpysblShow(Intent data) {
		try {
			if(!data.getExtras().getString("ysblxs").toString().equals("")){
				tvCase.setText(data.getExtras().getString("ysblxs").toString());
				cInfo.setwaterCase(data.getExtras().getString("ysblxs").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*客户资料信息更新*/
	private void upcustinfo(Intent data) {
		try {
			//电话
			if(data.getExtras().getString("type").equals("0")) {
				if (!data.getExtras().getString("content").toString().equals("")) {
					tvPhone.setText(data.getExtras().getString("content").toString());
					cInfo.setphone(data.getExtras().getString("content").toString());
				}
			}
			//地址
			else if(data.getExtras().getString("type").equals("1")) {
				if (!data.getExtras().getString("content").toString().equals("")) {
					tvCustAdd.setText(data.getExtras().getString("content").toString());
					cInfo.setcustomerAddress(data.getExtras().getString("content").toString());
				}
			}
			//表身号
			else if(data.getExtras().getString("type").equals("2")) {
				if (!data.getExtras().getString("content").toString().equals("")) {
					tvSelfNum.setText(data.getExtras().getString("content").toString());
					cInfo.setselfNumber(data.getExtras().getString("content").toString());
				}
			}
			//区分户
			else if(data.getExtras().getString("type").equals("3")) {
				if (!data.getExtras().getString("content").toString().equals("")) {
					tvqfh.setText(data.getExtras().getString("content").toString());
					cInfo.setqfhinfo(data.getExtras().getString("content").toString());
				}
			}
			//表位置地址
			else if(data.getExtras().getString("type").equals("4")) {
				if (!data.getExtras().getString("content").toString().equals("")) {
					tv_bj.setText(data.getExtras().getString("content").toString());
					cInfo.setSbwzdz(data.getExtras().getString("content").toString());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/*客户备注信息更新*/
	private void upcustremarkinfo(Intent data) {
		try {
			if(!data.getExtras().getString("content").toString().equals("")){
				tvStatus.setText(data.getExtras().getString("content").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*参数更新*/
	private void peramterinfo(Intent data) {
		try {
			// Only "1" switches an option on, and any other value switches it off.
			if(data.getExtras().getString("zdtz").equals("1")){autoNext=true;}else{autoNext=false;}
			if(data.getExtras().getString("ysyc").equals("1")){autoCheck=true;}else{autoCheck=false;}
			if(data.getExtras().getString("cbzt").equals("1")){cbztsfqy=true;}else{cbztsfqy=false;};
			// sslc is parsed before sbfb, so a non-numeric sslc throws and leaves maxPer
			// unchanged. An empty value keeps the current limit.
			if(!data.getExtras().getString("sslc").equals("")){maxDif=Integer.parseInt(data.getExtras().getString("sslc"));}
			if(!data.getExtras().getString("sbfb").equals("")){maxPer=Integer.parseInt(data.getExtras().getString("sbfb"));}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*短信更新*/
	private void smsperinfo(Intent data) {
		try {
			// These compare the exact display strings returned by the SMS settings screen.
			if(data.getExtras().getString("smsqy").equals("是")){smssfqy=true;}else{smssfqy=false;}
			if(data.getExtras().getString("smsfsfs").equals("服务器发送")){smsfsfs=true;}else{smsfsfs=false;}
			if(!data.getExtras().getString("smscode").equals("")){smscode=data.getExtras().getString("smscode");}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning=true;
		isLoading=true;
		recycleUseImg();
		saveScreenSet();
		// 更新当前抄表位置
		if (cInfo != null) {
			setCurLoc(cInfo.getselfLoaction());
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if(mLocationClient != null){
			mLocationClient.stop();
		}
		try {
			// dh is closed last, after the current reading position has been saved.
			tread=null;
			dh.dbClose();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	// 连接系统服务
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private void startBluetooth() {
		// 蓝牙打印机代码
		if (BluetoothService.mBluetoothAdapter == null) {
			BluetoothService.mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
		}
		// If the adapter is null, then Bluetooth is not supported
		if (BluetoothService.mBluetoothAdapter == null) {
			Toast.makeText(this, "蓝牙不可用。", Toast.LENGTH_LONG).show();
		} else {
			// If Bluetooth is off, the user is asked to enable it. The REQUEST_ENABLE_BT result
			// does nothing, so printing needs another tap.
			if (!BluetoothService.mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			} else {
				// 蓝牙正常工作
				if (BluetoothService.mService == null) {
					// 向服务添加蓝牙连接Handler
					BluetoothService.mService = new BluetoothService(this, bluemHandler);
				}
			}
		}
	}
	// The Handler that gets information back from the BluetoothService
	private final Handler bluemHandler;
	private void bluePrint() {
		// Printing is refused while the record still has the unread status.
		if (cInfo.getstatus().equals(strUnDo)) {
			Toast.makeText(this, "请先抄表再打印。", Toast.LENGTH_SHORT).show();
		} else {
			startBluetooth();
			if (BluetoothService.mService != null) {
				// Any state other than 3 opens the device list instead of printing.
				if (BluetoothService.mService.getState() != 3) {
					startBluetooth();
					Intent serverIntent = new Intent(this,DeviceListActivity.class);
					startActivityForResult(serverIntent,REQUEST_CONNECT_DEVICE);
				} else {
					String detail = getConfig(8);
					StringBuffer sPrint = new StringBuffer();
					sPrint.append(nextLine);
					sPrint.append("名称: " + cInfo.getcustomerName());
					sPrint.append(nextLine);
					// When SfxsLbm is "1", the old code is appended in parentheses.
					if (WebService.getSfxsLbm().equals("1")) {
						sPrint.append("编码: " + cInfo.getcustomerCode() + "   "+ cInfo.getselfCode()+"("+cInfo.getOldCode()+")");
					} else {
						sPrint.append("编码: " + cInfo.getcustomerCode() + "   "+ cInfo.getselfCode());
					}
					sPrint.append(nextLine);
					sPrint.append("地址: " + cInfo.getcustomerAddress());
					sPrint.append(nextLine);
					sPrint.append("电话: " + cInfo.getphone());
					sPrint.append(nextLine);
					// When P_SFXSBSH is "1", the meter body number is printed; otherwise the
					// number of water users is printed.
					if(P_SFXSBSH.equals("1")){
						sPrint.append("表身号: " + cInfo.getselfNumber());
						sPrint.append(nextLine);
					}else{
						sPrint.append("用水人数: " + cInfo.getYsrs());
						sPrint.append(nextLine);
					}
					sPrint.append("本月数: " + cInfo.getcurrentMonth()+ nextSpace+ "上月数: " + cInfo.getpreMonth());
					sPrint.append(nextLine);
					sPrint.append("本月量: " + cInfo.getwaterTotal()+ nextSpace+ "上月量: " + cInfo.getpreUse());
					sPrint.append(nextLine);
					sPrint.append("本月水费: " + cInfo.getwaterMoney()+ nextSpace+ "上次欠: " + cInfo.getneedMoney());
					sPrint.append(nextLine);
					sPrint.append("污水费: " + cInfo.getdWaterMoney()+ nextSpace+ "垃圾费: " + cInfo.getrubMoney());
					sPrint.append(nextLine);
					sPrint.append("水资源税: " + cInfo.getszyMoney()+ nextSpace	);
					sPrint.append(nextLine);
					sPrint.append("其它费: " + cInfo.getqtfyMoney()+ nextSpace);
					sPrint.append(nextLine);
					
					DecimalFormat dcf = new DecimalFormat("###########0.00");
					// The total is water + arrears + sewage + rubbish fees minus leftMoney. A
					// positive result prints as 总金额. Zero or less prints as 余额 with the sign
					// flipped. For example, 30+5+10+2-50 = -3 prints 余额：3.00.
					String numString = dcf.format(cInfo.getwaterMoney()+ cInfo.getneedMoney()
								+ cInfo.getdWaterMoney()+ cInfo.getrubMoney()- cInfo.getleftMoney());
					if(cInfo.getwaterMoney()+ cInfo.getneedMoney()
							+ cInfo.getdWaterMoney()+ cInfo.getrubMoney()- cInfo.getleftMoney()>0){
						sPrint.append("总金额："+ numString);
					}else{
						String numString1 = dcf.format(-1*(cInfo.getwaterMoney()+ cInfo.getneedMoney()
								+ cInfo.getdWaterMoney()+ cInfo.getrubMoney()- cInfo.getleftMoney()));
						sPrint.append("余额："+ numString1);
					}
					sPrint.append(nextLine);
					if(!WebService.getPattern()){
						sPrint.append("备注：无。");
						sPrint.append(nextLine);
					}
					sPrint.append("时间：" + Common.getSysTime());
					sPrint.append(nextLine);
					// A non-empty CBSM replaces the note line. Otherwise pShuoMing "1" prints
					// config field 8, and any other value prints pShuoMing itself.
					if("".equals(CBSM)){
						if(WebService.getpShuoMing().equals("1")){
							sPrint.append("说明："+ detail);
						}else{
							sPrint.append(WebService.getpShuoMing());
						}
					}else{
						sPrint.append(CBSM);
					}
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					// The body is stored in WebService before it is sent.
					WebService.setPContent(sPrint.toString());
					//打印发送=========================
					try {
						// The header lines are sent first with the flag set to true, and the body
						// is sent last with it set to false. Send errors are ignored.
						sendMessage("样例单位-",true);
						if(print_title.equals("抄表通知单")){
							sendMessage("抄表通知单",true);
						}else{
							sendMessage(print_title,true);
						}
						sendMessage(sPrint.toString(),false);
					} catch (Exception ee) {}
					//打印发送=========================
				}
			}
		}
	}
	private void bluePrintnew(){
		if (cInfo.getstatus().equals(strUnDo)) {
			Toast.makeText(this, "请先抄表再打印。", Toast.LENGTH_SHORT).show();
		} else {
			startBluetooth();
			if (BluetoothService.mService != null) {
				if (BluetoothService.mService.getState() !=3) {
					startBluetooth();
					Intent serverIntent = new Intent(this,DeviceListActivity.class);
					startActivityForResult(serverIntent,REQUEST_CONNECT_DEVICE);
				} else {
					getConfig(8);
					StringBuffer sPrint = new StringBuffer();
					sPrint.append(nextLine);
					
					try {
						// The layout rows come from the database, keyed by part, customer and
						// meter code joined together.
						JSONArray ja=dh.queryPrint(cInfo.getpartCode()+cInfo.getcustomerCode()+cInfo.getselfCode(),cInfo);
						for (int i = 0; i < ja.length(); i++) {
						    JSONObject jo = ja.optJSONObject(i);
						    String value = jo.optString("value");
						    String realValue = jo.optString("realValue");
						    String isDef = jo.optString("isDef");
						    String defValue = jo.optString("defValue");
						    // When isDef is "1", the stored default replaces the record's own
						    // value.
						    if(isDef.equals("1")){
						    	realValue=defValue;
						    }
						    String format = jo.optString("format");
						    sPrint.append(value).append(realValue);
						    
						    // 格式中数字+n为换行数，数字+sp为空格数
						    if(format.contains("n")){
						    	String n=format.substring(0,format.indexOf("n"));
						    	if(!n.equals("")){
						    		int s=Integer.parseInt(n);
						    		for(int ii=0;ii<s;ii++){
						    			sPrint.append(nextLine);
						    		}
						    	}else{
						    		sPrint.append(nextLine);
						    	}
						    } 
						    
						    // The digits before "sp" give the number of single spaces, so "3sp"
						    // adds three and a bare "sp" adds one.
						    if(format.contains("sp")){
						    	String n=format.substring(0,format.indexOf("sp"));
						    	if(!n.equals("")){
						    		int s=Integer.parseInt(n);
						    		for(int ii=0;ii<s;ii++){
						    			sPrint.append(oneSpace);
						    		}
						    	}else{
						    		sPrint.append(oneSpace);
						    	}
						    } 
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					sPrint.append("时间：" + Common.getSysTime());
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					WebService.setPContent(sPrint.toString());
					//打印发送=========================
					try {
						sendMessage("抄表通知单",true);
						sendMessage(sPrint.toString(),false);
					} catch (Exception ee) {}
					//打印发送=========================
				}
			}
		}
	}
	private String getConfig(int flag) {
		SharedPreferences settings = getSharedPreferences("CBJWEBINFO",
				Context.MODE_PRIVATE);
		String stemp = "";
		// LOCCBJCONFIG is a "|"-separated list whose default has nine fields. An index past the
		// end returns an empty string instead of throwing.
		String[] ss = Common.mySplit(settings.getString("LOCCBJCONFIG",
				"0|0|0|0|0|0|1|1|0"), "|");
		try {
			stemp = ss[flag].toString();
		} catch (Exception ee) {
		}
		return stemp;
	}
	
	private Thread tread;
	private boolean isLoading;
	
	private boolean isRunning;
	
	private void getSmsContent() {
		pdf.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				Message msg = new Message();
				Bundle data = new Bundle();
				// This runs off the UI thread. Success posts what=14 with the text under "SMS",
				// any failure posts what=-1, and mHandler updates the views.
				msg.what = 14;
				try {
					String smsmsg = Api.getSmsContent(new String[] { ye,
							cInfo.getpartCode(), cInfo.getcustomerCode(),
							cInfo.getselfCode(), smscode });
					data.putString("SMS", smsmsg);
					msg.setData(data);
				} catch (Exception e) {
					msg.what = -1;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}
}
