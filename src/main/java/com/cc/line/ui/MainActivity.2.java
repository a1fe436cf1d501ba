package com.cc.line.ui;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.cc.line.gps.Location;
import com.cc.line.gps.SelfPoint;
import com.cc.line.service.WebService;
import com.cc.line.vo.CustomerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker threads report results through several main-thread Handlers, each with its own set of
 * what codes and Bundle keys.
 */
public class MainActivity extends Activity implements View.OnTouchListener{
	private CustomerInfo cInfo;
	private int curIndex;
	private boolean autoNext=false;

	/**
	 * These codes go only to sfmHandler. 11, 12 and 13 are also FLAG_LOAD_UI, FLAG_SAVE and
	 * FLAG_VERSION in mHandler, so each message must be sent to the handler it was built for.
	 */
	private final int SFFLAG_INIT=10;
	private final int SFFLAG_SAVE=11;
	private final int SFFLAG_ZFFP=12;
	private final int SFFLAG_PRINT=13;
	private final int SFFLAG_DISCON=14;

	// Name of the connected device
	private String mConnectedDeviceName;
	private String[] ver_info;

	private boolean sftitle = true;

	 	  private PointF midPoint=new PointF();
	 	  private boolean isZoom=false;//是否缩放
	 private Object sjobj=null;
	     private TextView[] tvTitle=new TextView[23];
	     
	     private final int FLAG_HBDD=50000;
	     private final int FLAG_TS=50001;
	     int tid=0;

	     private boolean mWriteMode=false;
	     NfcAdapter mNfcAdapter=null;
	     PendingIntent mNfcPendingIntent=null;
	     IntentFilter[] mWriteTagFilters=null;
	     IntentFilter[] mNdefExchangeFilters=null;

	     private final int ZOOM_IN=0;
	     private final int ZOOM_OUT=1;
	     private final int ZOOM_NO=2;

	        /****** 缩放比例 ******/
	     private float titleSize=0;//缩放字体
	        private float contSize=0;//缩放字体
	        private int laySize=0;//所以布局的缩放
	     private int iCurRead=0;//当前是需要读取数据还是发送数据
	     private final int FLAG_LOAD_UI=11;
	     private final int FLAG_SAVE=12;
	     private final int FLAG_VERSION=13;
	     private final int FLAG_SMS=14;//信息发送
	     private final int FLAG_FSSMS=15;
	     private final int FLAG_INTNET_ERROR=-1;
	     private final int FLAG_NET_UNCONFIG=16;//未配置网络地址
	     private final int FLAG_WAIT_DATA=17;//数据控制
	     private final int FLAG_GPSSAVE=18;//gps保存
	     private final int FLAG_CBZT=19;//修改抄表状态
	     
	     private final int FLAG_COFIG_LOAD=21;//参数重读

	     private final int FLAG_TURN_FLAG=22;
	     private final int FLAG_RUN_FLAG=23;//程序运转状态
	     private final int FLAG_WAIT_DATA_CUR=24;//数据控制
	     private final int FLAG_RUN_YEAR=25;//程序运转年份
	     private final int FLAG_CBSJBD=26;
	     private final int FLAG_TB_FINISH=27;
	     private final int FLAG_HB_TIME=28;
	     private final int FLAG_DATE=29;
	     private final int FLAG_CC_ERROR=30;
	     private final String MSG_SAVE="SAVEINFO";
	     private final String MSG_SAVE_OPE="SAVEINFOOPE";
	     private final String MSG_VERSION="NEWVERSION";
	     private final String MSG_SMS="SMS";
	     private final String MSG_FSSMS="FSSMS";
	     private final String MSG_GPSINFO="GPSINFO";
	     private final String MSG_CBZTINFO="CBZTINFO";
	     private final String MSG_DQNYTINFO="DQNYINFO";//程序当前年月
	     private final String MSG_HB="HB";
	     private final String MSG_TS="TS";
	     private final String MSG_WAIT_DATA="WAITDATA";

	     /**
	      * This is the main result handler. Each case reads its result from the Bundle key paired
	      * with its flag.
	      */
	     final Handler mHandler = new Handler(){
	         @Override
	         public void handleMessage(Message msg) {
	                   super.handleMessage(msg);
	                   // The progress bar is hidden on every message before dispatch, including
	                   // ones that show nothing.
	                   if(pdf!=null){
	                   pdf.setVisibility(View.INVISIBLE);
	                   }
	                   Bundle b=msg.getData();
	                   switch(msg.what){
	                   case FLAG_LOAD_UI:
	                       loadUI(0);
	                       break;
	                   case FLAG_SAVE:
	                       int ret=b.getInt(MSG_SAVE);
	                       int save=b.getInt(MSG_SAVE_OPE);
	                   
	                       if(ret==1){
	                           Toast.makeText(MainActivity.this, "操作完成。", Toast.LENGTH_LONG).show();
	                           int rel=0;
	                           // Advancing happens only when save is 0, autoNext is set and the
	                           // current position is below the customer count. For example,
	                           // position 5 of "12" calls loadingDataCur(0), and position 12 of
	                           // "12" reloads the current record. A non-numeric count throws
	                           // NumberFormatException here.
	                           if(save==0&&autoNext&&cInfo.getselfLoaction()<
	                           Integer.parseInt(cInfo.getcustomerCount())){
	                               rel=1;
	                           }
	                        
	                           if(rel==0){
	                               loadingData(dir_cur,0);
	                           }else if(rel==1){
	                               loadingDataCur(0);
	                           }
	                        
	                       }else{
	                           Toast.makeText(MainActivity.this, "操作失败。", Toast.LENGTH_LONG).show();
	                       }
	                       break;
	                   case FLAG_INTNET_ERROR:
	                       // isLoading is cleared on failure too, so it does not stay set after a
	                       // network error.
	                       isLoading=false;
	                       Toast.makeText(MainActivity.this, "获取数据失败。", Toast.LENGTH_LONG).show();
	                      
	                       break;
	                   case FLAG_NET_UNCONFIG:
	                       Toast.makeText(MainActivity.this, "网络连接地址未设置。", Toast.LENGTH_LONG).show();
	                     
	                       break;
	                   case FLAG_WAIT_DATA://创建读历表数据完成
	                       isLoading=false;
	                       int fromFlag=b.getInt(MSG_WAIT_DATA);
	                       loadingEnd(fromFlag);
	                  
	                       break;
	                   case FLAG_WAIT_DATA_CUR://创建当前数据
	                       isLoading=false;
	                    
	                       getNext();
	                       break;
	                   case FLAG_GPSSAVE:
	                       String gpsrt=b.getString(MSG_GPSINFO);
	                       // "0" is failure and any other value is success. A missing bundle
	                       // string throws NullPointerException.
	                       if(gpsrt.equals("0")){
	                           Toast.makeText(MainActivity.this, "保存失败!", Toast.LENGTH_LONG).show();
	                       }else{
	                           Toast.makeText(MainActivity.this, "保存成功!", Toast.LENGTH_LONG).show();
	                       }
	                       break;
	                   case FLAG_CBZT:
	                       String cbztInfo=b.getString(MSG_CBZTINFO);
	                     if(cbztInfo.equals("0")){
	                           Toast.makeText(MainActivity.this, "修改失败!", Toast.LENGTH_LONG).show();
	                       }else{
	                           Toast.makeText(MainActivity.this, "修改成功!", Toast.LENGTH_LONG).show();
	                       }
	                       break;
	                   case FLAG_COFIG_LOAD:
	                     // curIndex must be set from getCurLoc before getCurrent(0) reads it.
	                     curIndex= getCurLoc();
	                       getCurrent(0);
	                     linesjbdload();
	                       break;
	                   case FLAG_TURN_FLAG:
	                       cleanTurn();
	                       break;
	                   case FLAG_RUN_FLAG:
	                       // isRunning is cleared before runningEnd so the flag is already false
	                       // when that method runs.
	                       isRunning=false;
	                       int flag=b.getInt(MSG_WAIT_DATA);
	                       runningEnd(flag);
	                       break;
	                   case FLAG_CBSJBD:
	                    sjbdinfosave(sjobj);
	                       break;
	                   case FLAG_RUN_YEAR://判断数据是不是新的
	                       String dqny=b.getString(MSG_DQNYTINFO);
	                       judenewdata(dqny);
	                       break;
	                  case FLAG_DATE://软件年份
	                          String msgData=b.getString("msgData");
	                          // Only "1" goes on to reset the server and load parameters. "0"
	                          // means expired, "2" means disabled, and any other value is a failed
	                          // check. A null value throws here.
	                          if(msgData.equals("0")){
	                              Toast.makeText(MainActivity.this, "当前程序使用已过期!", Toast.LENGTH_LONG).show();
	                          }else if(msgData.equals("2")){
	                              Toast.makeText(MainActivity.this, "当前程序已停用,不能继续使用!", Toast.LENGTH_LONG).show();
	                          }else if(msgData.equals("1")){
	                              // The server is reset before initway so the parameter load that
	                              // follows uses the reset state.
	                              WebService.resetServer();
	                              initway();//验证成功后获取参数
	                          }else{
	                            Toast.makeText(MainActivity.this, "验证失败,程序不能使用!", Toast.LENGTH_LONG).show();
	                          }
	                          break;
	                      case FLAG_TB_FINISH://同步完毕
	                    Toast.makeText(MainActivity.this, "同步完毕！", Toast.LENGTH_LONG).show();
	                       break;
	                   case FLAG_CC_ERROR:
	                       Toast.makeText(MainActivity.this, "验证服务器连接失败!", Toast.LENGTH_LONG).show();
	                       break;
	                   case FLAG_VERSION:
	                       String fromVer=b.getString(MSG_VERSION);
	                       // The split is done before the "anyType{}" check, and a non-numeric
	                       // first field throws NumberFormatException on the compare below.
	                       ver_info=fromVer.split(",");
	                       if(fromVer.equals("anyType{}")){
	                           Toast.makeText(MainActivity.this, "获取版本信息失败，请检查网络。", Toast.LENGTH_LONG).show();
	                       }else{
	                           // The update prompt appears only when the first comma-separated
	                           // field is above 2095, the value the prompt shows as current. For
	                           // example, "2101,..." asks to update and "2095,..." reports already
	                           // latest.
	                           if(ver_info!=null&&Integer.parseInt(ver_info[0])>2095){
	                               AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
	                                 builder.setMessage("检测到新版本，是否更新？当前:"+"2095")
	                                        .setCancelable(false)
	                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                                            public void onClick(DialogInterface dialog, int id) {
	                                             updateVersion();
	                                            }
	                                        })
	                                        .setNegativeButton("取消", null)
	                                 .show();
	                           }else{
	                               Toast.makeText(MainActivity.this, "当前已经是最新版本，无需更新。", Toast.LENGTH_LONG).show();
	                           }
	                       }
	                       break;
	                   case FLAG_SMS://发送短信提示
	                       String fromSms=b.getString(MSG_SMS);
	                      String phone=cInfo.getphone();
	                      // At least 11 characters are required, only the first 11 are kept, and
	                      // they must start with "1". A 13-character value is cut to its first 11
	                      // before the check.
	                      if(phone==null||phone.length()<11){
	                          Toast.makeText(MainActivity.this, "发送失败，请确认客户手机号码是否正常。", Toast.LENGTH_LONG).show();
	                      }else{
	                          phone=phone.substring(0,11);
	                          if(!phone.startsWith("1")){
	                              Toast.makeText(MainActivity.this, "发送失败，请确认客户手机号码是否正常。", Toast.LENGTH_LONG).show();
	                          }else{
	                              // Any exception while building or showing the SMS dialog is
	                              // reported to the user as a SIM card problem.
	                              try{
	                                  SmsEdit dialog = new SmsEdit(MainActivity.this, R.style.MyDialog);
	                                  dialog.loadData(phone, fromSms);
	                                  dialog.show(); 
	                              }catch(Exception e){
	                                  Toast.makeText(MainActivity.this, "发送失败，请确认SIM卡是否正常。", Toast.LENGTH_LONG).show();
	                              }
	                          }
	                      }
	                      break;
	                   case FLAG_FSSMS:
	                       //返回发送短信结果
	                      String retsf=b.getString(MSG_FSSMS);
	                      // Here "0" means success, the opposite of the GPS and reading-status
	                      // replies, where "0" means failure.
	                      if(retsf.equals("0")){
	                          Toast.makeText(MainActivity.this, "提交成功!", Toast.LENGTH_LONG).show();
	                      }else{
	                          Toast.makeText(MainActivity.this, "提交失败!", Toast.LENGTH_LONG).show();
	                      }
	                      break;
	                   case FLAG_HB_TIME:
	                       // String.valueOf turns a null obj into "null", never null, so only the
	                       // exact text "true" counts as success.
	                       String timeInfo=String.valueOf(msg.obj);
	                       if(timeInfo==null||!timeInfo.equals("true")){
	                           Toast.makeText(MainActivity.this, "更新失败!", Toast.LENGTH_LONG).show();
	                       }else{
	                           Toast.makeText(MainActivity.this, "换表时间已更新!", Toast.LENGTH_LONG).show();
	                       }
	                       break;
	                   case 9000:
	                       cbcontrol();
	                       break;
	                   case FLAG_HBDD:
	                       int resultHb=b.getInt(MSG_HB);
	                       if(resultHb==0){
	                           Toast toast = Toast.makeText(MainActivity.this, "换表失败", 2*1000);
	                           toast.show();
	                       }else{
	                           Toast toast = Toast.makeText(MainActivity.this, "换表成功", 2*1000);
	                           toast.show();
	                           loadingData(dir_cur, 0);
	                       }
	                       break;
	                   case FLAG_TS:
	                           String resultTs=b.getString(MSG_TS);
	                           try {
                 
                                     JSONArray jarr=new JSONArray(resultTs);
                                     if(jarr.length()>0){
                                       JSONObject jo=(JSONObject)jarr.get(0);
                                         // Success is RET exactly 100, which shows the server's
                                         // MSG and reloads the current record. An empty array, any
                                         // other RET or unparsable JSON all show the same failure
                                         // toast.
                                         if(jo.optInt("RET")==100){
                                             Toast toast = Toast.makeText(MainActivity.this, jo.optString("MSG"), 2*1000);
                                             toast.show();
                                             loadingData(dir_cur, 0);
                                        }else{
                                            Toast toast = Toast.makeText(MainActivity.this, "失败", 2*1000);
                                            toast.show();
                                        }
                                    }else{
                                        Toast toast = Toast.makeText(MainActivity.this, "失败", 2*1000);
                                        toast.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast toast = Toast.makeText(MainActivity.this, "失败", 2*1000);
                                    toast.show();
                                }
                           break;
	                   default:
	                       break;
	                   }
	        }  
	 };

	 private String nextLine="\n";
	 private String nextSpace="    ";
	 private String oneSpace=" ";

	       /*******************************蓝牙操作***********************************************/

	       private final Handler bluemHandler = new Handler() {
	           @Override
	           public void handleMessage(Message msg) {

	               // what 1 is a connection-state change carried in arg1: 3 is connected, 2 is
	               // connecting, and 1 or 0 is not connected. Other arg1 values are ignored. what
	               // 4 carries the device name under "device_name".
	               switch (msg.what) {
	   
	               case 1://连接状态变化
	                   switch (msg.arg1) {
	                   case 3://已连接
	                       Toast.makeText(getApplicationContext(), "已连接", Toast.LENGTH_SHORT).show();
	                       break;
	                   case 2://连接中
	                       Toast.makeText(getApplicationContext(), R.string.title_connecting, Toast.LENGTH_SHORT).show();
	                       break;
	                   case 1:
	                   case 0:
	                       Toast.makeText(getApplicationContext(), R.string.title_not_connected, Toast.LENGTH_SHORT).show();
	                       break;
	                   }
	                   break;
	               case 4:
	                   // save the connected device's name
	                   mConnectedDeviceName = msg.getData().getString("device_name");
	                   Toast.makeText(getApplicationContext(), "连接到 " + mConnectedDeviceName,
	                           Toast.LENGTH_SHORT).show();
	                   break;   
	               }
	           }
	       };

	   private ProgressBar pdf;
	   private boolean isLoading=false;//等待加载现在数据
	   private boolean isRunning=false;//等待程序运转
	   /**
	    * These are the direction codes passed to loadingData.
	    */
	   private int dir_cur=0;
	   private int dir_next=1;
	   private int dir_pre=2;
	   
	   private String LAT="";
	   private String LON="";
	   
	   //地图加载器
	   private final int MSG_MAP_LOAD=30;
	   /**
	    * MSG_MAP_LOAD above is 30, the same as FLAG_CC_ERROR, so map codes are only meaningful on
	    * mapHandler.
	    */
	   private final int MSG_MAP_ERROR=31;
	   public final String DATA_MAP_LOAD="DATAMAPLOAD";
	   public final String DATA_MAP_TYPE="DATAMAPTYPE";
	   
	   //附近选型
	   private final String NEAR_TYPE_OK="0";
	   private final String NEAR_TYPE_NO="1";
	   private final String NEAR_TYPE_ALL="2";
	   
	   /**
	    * ACT_TYP starts equal to NEAR_TYPE_ALL.
	    */
	   private String ACT_TYP="2";
	   private String ACT_DIS="10000";
	   
	    /**
	     * This turns each element of the map reply into a SelfPoint and hands the array to the
	     * application's map.
	     */
	    final Handler mapHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	         super.handleMessage(msg);
	         if(pdf!=null){
	         pdf.setVisibility(View.INVISIBLE);
	         }
	         switch(msg.what){
	         case MSG_MAP_LOAD:
	             Bundle b=msg.getData();
	             String ret= b.getString(DATA_MAP_LOAD);
	            
	             SelfPoint[] sp=null;
	             try{
	                 JSONArray ja=new JSONArray(ret);
	                
	                      sp=new SelfPoint[ja.length()];
	                      for(int i=0;i<ja.length();i++){
	                          sp[i]=new SelfPoint();
	                          JSONObject jo=(JSONObject)ja.get(i);
	                          Object objx=jo.get("gpsx");
	                          Object objy=jo.get("gpsy");
	                          Object objname=jo.get("custname");
	                          Object objadd=jo.get("custaddress");
	                          Object objstatus=jo.get("custcbzt");
	                          if(objx!=null){
	                              sp[i].setLat(Double.parseDouble(objx.toString()));
	                          }
	                          if(objy!=null){
	                              sp[i].setLon(Double.parseDouble(objy.toString()));
	                          }
	                           if(objname!=null){
	                              sp[i].setTitle(objname.toString());
	                           }
	                           if(objadd!=null){
	                              sp[i].setSnippet(objadd.toString());
	                          }
	                           if(objstatus!=null){
	                             // Only the exact status "已抄" marks a point as copied, and any
	                             // other text marks it as not copied.
	                             if(objstatus.toString().equals("已抄")){
	                                 sp[i].setCopy(true);
	                             }else{
	                             sp[i].setCopy(false);
	                             }
	                          }
	                      }
	                
	             }catch(JSONException e){
	                 Toast.makeText(MainActivity.this, "GPS获取数据失败。", Toast.LENGTH_LONG).show();
	             }
	             
	             // reloadMap is called only when an array was allocated from the parsed reply.
	             if(sp!=null){
	             ((Location)getApplication()).reloadMap(sp);
	             }
	             break;
	         case MSG_MAP_ERROR:
	             Toast.makeText(MainActivity.this, "GPS获取数据失败。", Toast.LENGTH_LONG).show();
	             break;
	         default:
	             break;
	         }
	        }
	 
	    };
	   
	    final Handler sfmHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	         super.handleMessage(msg);
	         // Unlike the other handlers, this one does not null-check pdf, so pdf must be
	         // assigned before any message reaches here.
	         pdf.setVisibility(View.INVISIBLE);
	         switch(msg.what){
	         case SFFLAG_INIT:
	          intodataload();
	          break;
	         case SFFLAG_SAVE:
	            kpShowMsg();
	          break;
	         case SFFLAG_ZFFP:
	              fpbmzfSave();
	          break;
	         case SFFLAG_PRINT:
	           sfglprint();
	          break;
	         case SFFLAG_DISCON:
	             ShowMsg();
	           
	          break;
	         default:
	             break;
	         }
	        }
	    };
	   
	   private String wayList="";//线路编码
	   private String waystr="";//线路编码
	   
	   private int FLAG_LINE_CBWAY=100;
	   private int FLAG_LINE_CREATEDB=101;
	   private int FLAG_LINE_DOWN_DB=102;
	   private int FLAG_LINE_DB_CG=103;
	   private int FLAG_LINE_DB_ALL=104;
	   private int FLAG_LINE_PERAMTER=105;
	   private int FLAG_LINE_CUSTJM=106;
	   private ProgressDialog pd_line;
	   private ProgressDialog pdH_line;
	   int allPro = 0;
	   private String INFO_LINE_INITDATA="LINEWAYDATA";
	   private String INFO_LINE_CREATE_DB="LINECREATEDB";
	   private String INFO_LINE_DOWN_DB="LINEDOWNDB";
	   private String INFO_LINE_DB_CG="LINEDBCHANGE";
	   private String INFO_LINE_DB_ALL="LINEDBALL";
	   private String INFO_LINE_PERAMTER="LINEPARAMTER";
	    /**
	    * 传递缓存数据
	    */
	   final Handler mlineHandler = new Handler(){    
	        @Override    
	        public void handleMessage(Message msg) {    
	            super.handleMessage(msg);
	            
	            // The line progress dialog is cancelled on every message, progress updates
	            // included.
	            if(pd_line!=null){
	             pd_line.cancel();
	            }
	            if(msg.what==FLAG_LINE_CBWAY){
	             Bundle b=msg.getData();
	             String ret=b.getString(INFO_LINE_INITDATA);
	              // Only a non-empty route reply moves on to creating the cache database. An empty
	              // reply re-enables the buttons.
	              if(!ret.equals("")){
	               //生成缓存数据库
	               createLocalDb();
	              }else{
	               visbutinfo();
	               Toast.makeText(MainActivity.this, "缓存数据失败,请重新缓存!", Toast.LENGTH_SHORT).show();
	              }
	              
	             }else if(msg.what==FLAG_LINE_CREATEDB){
	                 Bundle b=msg.getData();
	                 String ret=b.getString(INFO_LINE_CREATE_DB);
	                 // The reply must start with "true", and the rest after those 4 characters is
	                 // passed to the download. For example, "trueXYZ" downloads "XYZ". "inuse" and
	                 // every other reply take the same failure path.
	                 if(ret.startsWith("true")){
	                  //开始下载数据
	                     downLocalDb(ret.substring(4));
	                 }else if(ret.equals("inuse")){
	                   visbutinfo();
	                   Toast.makeText(MainActivity.this, "生成缓存文件失败!", Toast.LENGTH_SHORT).show();  
	                 }else{
	                 visbutinfo();
	                 Toast.makeText(MainActivity.this, "生成缓存文件失败!", Toast.LENGTH_SHORT).show();  
	                 }
	             }else if(msg.what==FLAG_LINE_DOWN_DB){
	                 Bundle b=msg.getData();
	                 String ret=b.getString(INFO_LINE_DOWN_DB);
	                 
	                 if(pdH_line!=null){
	                  pdH_line.cancel();
	                 }
	                 
	                 if(ret.equals("true")){
	                     // The cache is cleared in WebService before local permissions are
	                     // reloaded from the new download.
	                     WebService.cleanCacheDb();
	                     loadLocPromiss();
	                     Toast.makeText(MainActivity.this, "下载缓存文件成功!", Toast.LENGTH_SHORT).show();
	                 }else{
	                 visbutinfo();
	                 Toast.makeText(MainActivity.this, "下载缓存文件失败!", Toast.LENGTH_SHORT).show();  
	                 }
	             }else if(msg.what==FLAG_LINE_DB_CG){
	                 Bundle b=msg.getData();
	                 int pro=b.getInt(INFO_LINE_DB_CG);
	                 // The total from FLAG_LINE_DB_ALL must arrive first, and a total of 0 skips
	                 // the update to avoid dividing by zero. Integer percent: 37 of 150 gives
	                 // 3700/150 = 24.
	                 if(allPro>0){
	                 pdH_line.setProgress(pro*100/allPro);
	                 }
	             }else if(msg.what==FLAG_LINE_DB_ALL){
	                 Bundle b=msg.getData();
	                 int pro=b.getInt(INFO_LINE_DB_ALL);
	                 // This total is kept for every later progress message until replaced.
	                 allPro=pro;
	             }else if(msg.what==FLAG_LINE_PERAMTER){
	                 Bundle b=msg.getData();
	                 String ret=b.getString(INFO_LINE_PERAMTER);
	                 if(!ret.equals("")){
	                   // The route code is stored in WebService only once a non-empty parameter
	                   // reply has arrived, before local data is initialised from it.
	                   WebService.setCBWay(waystr);
	                     //开始读取切换数据信息
	                   initlocaldata(ret.toString());
	                 }else{  
	                 visbutinfo();
	                 Toast.makeText(MainActivity.this, "缓存失败!", Toast.LENGTH_SHORT).show();
	                 }
	             }else if(msg.what==FLAG_LINE_CUSTJM){
	                 Toast.makeText(MainActivity.this,"数据初始化成功!", Toast.LENGTH_SHORT).show();
	                 // The position restarts at the first customer before the current record and
	                 // status are loaded.
	                 curIndex=1;
	                 getCurrent(0);
	              loadsbztinfo();
	             }
	           }    
	           
	   };

}
