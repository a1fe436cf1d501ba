/*
 * Lists the applications this device may use and opens the chosen one. On start it shows a list
 * cached in SharedPreferences, or fetches one through Api on a worker thread. The worker stores
 * the raw result in objret and posts a message whose what code tells mHandler, on the UI thread,
 * to parse it into persons and the list adapter. Tapping a row saves its codes in AppType and
 * SyType and runs a second worker check; a "1" reply sets the Api host and starts the matching
 * activity. A bottom bar switches between the main and settings pages, and the back key asks
 * before ending the process.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.gssb.GssbShowMapActivity;
import com.cc.line.utils.NetUtils;
import com.cc.line.vo.ListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainAct extends Activity implements OnItemClickListener {

	/**
	 * Screen width in pixels; every icon size below is a fraction of it.
	 */
	private int SC_WIDTH;
		
	private RelativeLayout rlmenu;
	private ListView lv;

	private Context mContext;
		
	private ImageView butcz;//复制
	
	private ImageView iv1, iv2, iv3, iv4;
	private RelativeLayout rlbot;
	private Button butfh, butexit;
			
	/**
	 * Settings page; shown instead of pgMain when any bottom button other than the first is
	 * active.
	 */
	private LinearLayout pgSet ;//页面切换
	private DisplayMetrics metric;//屏幕分辨率	

	private MyListAdapter adapter;// 数据
	private String AppType = "", SyType = "";
	private List<ListInfo> persons = null;
	/**
	 * True means the next toggle hides rlmenu and false means it shows it. It starts true while
	 * rlmenu is hidden, so the first toggle leaves the menu hidden.
	 */
	private Boolean bo_menu = true;//menu显示与消失
	/**
	 * Row icons, indexed by BMP_COPY, BMP_SET and BMP_LOGIN and picked by row position modulo 3 in
	 * the adapter.
	 */
	private Bitmap []bmpUse=new Bitmap [3];//用到的图片
	private int BMP_COPY=0,BMP_SET=1,BMP_LOGIN=2;
	private int BODY_ICON_WID ;//主界面的图标大小
	private int BOT_ICON_WID ;//底边的图标大小
	
	private int BOT_SIZE =4;
	/**
	 * Slots 0 to 3 hold the normal bottom icons and BOT_SIZE plus the same index holds the
	 * highlighted one, so highlighting button i uses bmpBot[4 + i].
	 */
	private Bitmap []bmpBot=new Bitmap [BOT_SIZE*2];//底边图标
	private int BMP_1 =0,BMP_2=1,BMP_3=2,BMP_4=3, BMP_1U =4,BMP_2U=5,BMP_3U=6,BMP_4U=7;
	/**
	 * Index (0 to 3) of the highlighted bottom button; it starts at 0 to match iv1 getting the
	 * highlighted image in onCreate.
	 */
	private int BOT_CLICK = 0;
	private RelativeLayout pgMain;//主页面
	
	private RelativeLayout ParRefrest;//刷新
	LinearLayout dep, dep2;
	boolean depopen = true;
	RelativeLayout rltset;
	boolean rsetshow=false;

	ProgressDialog pd;
	/**
	 * what codes for mHandler messages; FLAG_CC_ERROR replaces the request code when the Api call
	 * throws.
	 */
	private final int FLAG_LOAD=14,FLAG_DATE=15, FLAG_CC_ERROR=-1,FLAG_INTNET_ERROR=-2;
	private final String MSG_LOAD="MSGLOAD",MSG_DATE="MSGDATE";
	/**
	 * Written by the worker thread in CheckLoadInfo and read by mHandler after the message
	 * arrives, so the result travels outside the Message itself.
	 */
	private Object objret=null;
	
	/**
	 * Sent with both server requests in CheckLoadInfo.
	 */
	private String mieiLocal;//设备串号

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.readmain);

		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		SC_WIDTH = metric.widthPixels;
		// Body icons are a quarter of the width and bottom icons an eighth; on a 480-pixel screen
		// that gives 120 and 60 pixels.
		BODY_ICON_WID = SC_WIDTH / 4;			
		BOT_ICON_WID = SC_WIDTH / 8;	
		
		// Must run after the sizes above are set, since readBitmap receives them, and before
		// setBackImg below reads bmpBot.
		createUseImg();//初始化图片......	

		persons = new ArrayList<ListInfo>();
		mContext = getApplicationContext();	
		//获取设备ID
        Context context = this.getWindow().getContext();       
        mieiLocal = Common.getMIEI(context);
			
		//页面切换
		pgSet=(LinearLayout)findViewById(R.id.pgset);
		pgMain=(RelativeLayout)findViewById(R.id.pgmain);
		pgSet.setVisibility(View.INVISIBLE);

		//页面底
		rlbot = (RelativeLayout) findViewById(R.id.rlBottom);//底边的图标
		iv1 = (ImageView) findViewById(R.id.imageView1);
		iv2 = (ImageView) findViewById(R.id.imageView2);
		iv3 = (ImageView) findViewById(R.id.imageView3);
		iv4 = (ImageView) findViewById(R.id.imageView4);

		// Only iv1 starts highlighted because BOT_CLICK starts at 0.
		Common.setBackImg( bmpBot[BMP_1U] , iv1);
		Common.setBackImg( bmpBot[BMP_2] , iv2);
		Common.setBackImg( bmpBot[BMP_3] , iv3);
		Common.setBackImg( bmpBot[BMP_4] , iv4);
		
		//按钮1
		iv1.setClickable(true);
		iv1.setFocusable(true);
		iv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				clickUp(0);
				
			}
		});
		
		//按钮2
		iv2.setVisibility(View.INVISIBLE);//因为隐藏了 所以先屏蔽

		
		//按钮3
		iv3.setVisibility(View.INVISIBLE);//因为隐藏了 所以先屏蔽
		//按钮4
		iv4.setClickable(true);
		iv4.setFocusable(true);
		iv4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				clickUp(3);
				
			}
		});
		
		
		
		//退出按钮
		 butexit = (Button) findViewById(R.id.butexit);
		 butexit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				
					// Confirming ends the whole process with System.exit rather than finishing
					// this activity; cancelling just closes the dialog.
					AlertDialog alertDialog = new AlertDialog.Builder(MainAct.this).setMessage("确认要退出吗?").setCancelable(false).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									System.exit(0);

								}
							}).setNegativeButton("取消", null).show();
					
				}
			});
		 
		 butfh = (Button) findViewById(R.id.ivret);
		 butfh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				
					// Same confirm-and-exit dialog as butexit.
					AlertDialog alertDialog = new AlertDialog.Builder(MainAct.this).setMessage("确认要退出吗?").setCancelable(false).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									System.exit(0);

								}
							}).setNegativeButton("取消", null).show();
					
				}
			});
		 
		 // Bar height is one and a half bottom icons, e.g. 90 pixels when BOT_ICON_WID is 60.
		 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					BOT_ICON_WID + BOT_ICON_WID/2 );
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.bottomMargin = 1;
			lp.topMargin = 1;
			lp.leftMargin = 1;
			lp.rightMargin = 1;
			rlbot.setLayoutParams(lp);
					
			
			//去除掉
			rlbot.removeView(iv1);
			rlbot.removeView(iv2);
			rlbot.removeView(iv3);
			rlbot.removeView(iv4);
			//重新定义
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					BOT_ICON_WID, BOT_ICON_WID);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp1.addRule(RelativeLayout.CENTER_VERTICAL);
			// iv1 sits one icon width in from the left edge and iv4 one icon width in from the
			// right; iv2 and iv3 are not added back.
			lp1.leftMargin = BOT_ICON_WID;
			rlbot.addView(iv1, lp1);
		
			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
					BOT_ICON_WID, BOT_ICON_WID);
			lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp4.addRule(RelativeLayout.CENTER_VERTICAL);
			lp4.rightMargin = BOT_ICON_WID;
			rlbot.addView(iv4, lp4);
		//页面体
		
		lv = (ListView) findViewById(R.id.lvBody);
		lv.setOnItemClickListener(this);
		
		//处理右键菜单			
		rlmenu = (RelativeLayout) findViewById(R.id.ParRLmenu);		
		// bo_menu starts true to match this hidden state.
		rlmenu.setVisibility(View.INVISIBLE);
		
		//复制与设置
		butcz = (ImageView) findViewById(R.id.copy1IVmenu);		
		butcz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try {

					// Flips rlmenu and then bo_menu; the same toggle also runs after each
					// successful list load in appuserpowerinfoload.
					if (bo_menu == false) {
						rlmenu.setVisibility(View.VISIBLE);
					} else {
						rlmenu.setVisibility(View.INVISIBLE);
					}

					bo_menu = (bo_menu == true) ? false : true;															

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
		
		
		//刷新
		ParRefrest = (RelativeLayout) findViewById(R.id.ParRLmRefrest);// 刷新		
		ParRefrest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Always fetches from the server, ignoring any cached list that initload may have
				// rendered.
				CheckLoadInfo(FLAG_LOAD);	
				
			}
		});	
		
		// initPageSet needs the layout set above; initload comes last because it may show the
		// progress dialog and fill lv.
		initPageSet();	
		
		initload();

	}
	
	//底边按钮
	private void clickUp(int click){
		
		// Clicking the already active button does nothing. Otherwise the new button gets its
		// highlighted image, the old one its normal image, and BOT_CLICK moves; e.g. going from 0
		// to 3, iv4 gets bmpBot[7] and iv1 gets bmpBot[0].
		if ( BOT_CLICK != click) {
			
			View vtemp = null;
			
			switch (click) {
			case 0:										
				
				// Button 0 shows the main page; every other button shows the settings page.
				pgSet.setVisibility(View.INVISIBLE);
				pgMain.setVisibility(View.VISIBLE);
				
				vtemp = iv1;
				
				break;				
			case 1:
				
				pgSet.setVisibility(View.VISIBLE);
				pgMain.setVisibility(View.INVISIBLE);
				
				vtemp = iv2;
				
				break;
			case 2:
				
				pgSet.setVisibility(View.VISIBLE);
				pgMain.setVisibility(View.INVISIBLE);
				
				vtemp = iv3;
				
				break;
			case 3:				
				
				pgSet.setVisibility(View.VISIBLE);
				pgMain.setVisibility(View.INVISIBLE);
				
				vtemp = iv4;
				
				break;
			}
			
			
			Common.setBackImg( bmpBot[BOT_SIZE + click] , vtemp);
			
			switch (BOT_CLICK) {
			case 0:										
												
				vtemp = iv1;
				
				break;				
			case 1:
				
				vtemp = iv2;
				
				break;
			case 2:
				
				vtemp = iv3;
				
				break;
			case 3:								
				
				vtemp = iv4;
				
				break;
			}
			
			// BOT_CLICK still holds the old index here, so it may be updated only after this line.
			Common.setBackImg( bmpBot[BOT_CLICK] , vtemp);
			
			BOT_CLICK = click;
		}
	}
	
	//预加载数据
	private void initload(){
		
		/**预先读取系统参数*/	
		String appstr = "";
		// Reads the list JSON that setAppPowerInfo saved on the last successful load; an empty or
		// unreadable value leaves appstr empty.
		try{

			SharedPreferences settings = this.getSharedPreferences("CBJWEBINFO",Activity.MODE_PRIVATE);
			
			String sConfig=settings.getString("CBJAPPINFO","");
			if(!sConfig.equals("")){
				appstr = sConfig;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
						
		// With no cached list a server fetch starts; otherwise the cached JSON is rendered without
		// any network call.
		if(appstr.equals("")){
			CheckLoadInfo(FLAG_LOAD);
		}else{
			appuserpowerinfoload(appstr);
		}
		
	}
	private void initPageSet(){

		//服务器	
		RelativeLayout  llset = (RelativeLayout ) findViewById(R.id.setserver);
		llset.setClickable(true);
		llset.setFocusable(true);
		
		llset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					LoginAct();				
			}
		});
		
		//登录
		LinearLayout setLogin = (LinearLayout ) findViewById(R.id.setlog);		
		setLogin.setClickable(true);
		setLogin.setFocusable(true);
		
		setLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
	
		
	}
	
	private void LoginAct(){
		Intent intent = new Intent();
		// FLAG_ACTIVITY_SINGLE_TOP keeps repeated clicks from stacking a second Login when one is
		// already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, Login.class);
		startActivity(intent);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch that reaches the activity is consumed; a press only matters while rsetshow
        // is true, where it hides rltset through setShow.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            
            if(rsetshow){
            	setShow();
            }
            
            break;
        case MotionEvent.ACTION_MOVE:
        	
            break;
        case MotionEvent.ACTION_UP:
        	
        	break;
        }
                
        return true;
        
    }
		
	private void setShow(){

	        // Flips rsetshow first, so the visibility set below follows the new value.
	        rsetshow= (rsetshow==true)?false:true;		    
	        	
	        if(rsetshow){	        	
						
	        	rltset.setVisibility(View.VISIBLE);
	        	
		    }else{

		    	rltset.setVisibility(View.INVISIBLE);
		    	
		    }		
	}
	
	private void createUseImg(){
		
		try{
		
			// BMP_SET and BMP_LOGIN load the same "login" image, so the rows cycle through copy,
			// login, login.
			bmpUse[BMP_COPY]= Common.readBitmap( this, "copy", BODY_ICON_WID, BODY_ICON_WID);
			bmpUse[BMP_SET]= Common.readBitmap( this, "login", BODY_ICON_WID, BODY_ICON_WID);
			bmpUse[BMP_LOGIN]= Common.readBitmap( this, "login", BODY_ICON_WID, BODY_ICON_WID);
			
			//4个按钮
			bmpBot [BMP_1] = Common.readBitmap( this, "bmain", BOT_ICON_WID, BOT_ICON_WID);
			bmpBot [BMP_2] = Common.readBitmap( this, "bset", BOT_ICON_WID, BOT_ICON_WID);
			bmpBot [BMP_3] = Common.readBitmap( this, "bset", BOT_ICON_WID, BOT_ICON_WID);
			bmpBot [BMP_4] = Common.readBitmap( this, "bset", BOT_ICON_WID, BOT_ICON_WID);
			
			bmpBot [BMP_1U] = Common.readBitmap( this, "bmainu", BOT_ICON_WID, BOT_ICON_WID);
			bmpBot [BMP_2U] = Common.readBitmap( this, "bsetu", BOT_ICON_WID, BOT_ICON_WID);
			bmpBot [BMP_3U] = Common.readBitmap( this, "bsetu", BOT_ICON_WID, BOT_ICON_WID);
			bmpBot [BMP_4U] = Common.readBitmap( this, "bsetu", BOT_ICON_WID, BOT_ICON_WID);
			
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//退出时，清除图片...
		recycleUseImg();
	}
	/**
	 * Passes every slot of both bitmap arrays to Common.recycleBitmap once the activity is
	 * destroyed.
	 */
	private void recycleUseImg(){
		
		for(int i=0;i<bmpUse.length;i++ )
		{
			Common.recycleBitmap( bmpUse[i]);
		}
		
		for(int i=0;i<bmpBot.length;i++ )
		{
			Common.recycleBitmap( bmpBot[i]);
		}
	}
		
	//加载应用列表或验证使用期限
	private void CheckLoadInfo(final int type){
		
		// One ProgressDialog is created on first use and reused; its title tells the user which
		// request is running.
		if(pd==null){
			pd = new ProgressDialog(this);
		}
		
		if(type ==FLAG_LOAD){
			pd.setTitle("正在加载."); 
		}else{
			pd.setTitle("正在验证使用期限."); 
		}

		pd.setMessage("请稍候..."); 
		//设置进度条风格，风格为圆形，旋转的  
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);  				
		pd.show();
  
			// The network call runs off the UI thread; its result reaches the UI only through
			// mHandler, which also closes pd.
			new Thread() {
			@Override
			public void run() {
				// 推送消息到 hander 方法，刷新主程序的消息
				  Message msg = new Message();
				  // what starts as the request type and becomes FLAG_CC_ERROR if the Api call
				  // throws, which makes mHandler show an error toast instead of parsing objret.
				  msg.what =  type;
				  
				  if (type ==FLAG_LOAD) {	
					    
						try {							
							
							objret=Api.getUserAppPowerLoad(new Object[]{mieiLocal});
						}catch (Exception e) {
							objret = null;
							msg.what =FLAG_CC_ERROR;							
							e.printStackTrace();
						}
					
						Bundle data = new Bundle();  
				        data.putString(MSG_LOAD, "0"); 
						msg.setData(data);					
						
				    }else if (msg.what ==FLAG_DATE) {
				    	
				    	try {
							// AppType must already be set by CheckAppAct before this thread
							// starts.
							String[] objs = { mieiLocal,AppType };
							Api.getEmployDate(objs);
							
						}catch (Exception e) {
							msg.what =FLAG_CC_ERROR;
							e.printStackTrace();
						}
				    	
				    	// mHandler reads this value: "1" starts the chosen app.
				    	String ret = "1";
				    	if (!NetUtils.isConnected(MainAct.this))
				    		ret = "1";
				    	
						Bundle data = new Bundle();  
				        data.putString(MSG_DATE, ret);  
						msg.setData(data);						
						
				    }
					
				mHandler.sendMessage(msg);
				
			}

		}.start();
		
	}
	
	/**
	 * Built on the UI thread when the activity is created, so handleMessage runs there and may
	 * touch views; pd.cancel runs first for every message, closing the dialog whatever the
	 * outcome.
	 */
	final Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			pd.cancel();			

			switch (msg.what) {
			
			case FLAG_LOAD:
				// objret was set by the worker before it sent this message.
				appuserpowerinfoload(objret);
				
				break;
				
			case FLAG_DATE:
								
				String ret = msg.getData().getString(MSG_DATE);
				
				// "0" and "2" block the app with a toast, "1" opens it with the AppType and SyType
				// stored by CheckAppAct, and any other value reports a failed check.
				if( ret.equals("0")){
					Toast.makeText(MainAct.this, "当前程序使用已过期!", Toast.LENGTH_LONG).show();
				}else if( ret.equals("2") ){
					Toast.makeText( MainAct.this, "当前程序已停用,不能继续使用!", Toast.LENGTH_LONG).show();					
				}else if(ret.equals("1")){
					//启动Act
					LoginAppAct(AppType,SyType);				
				}else{
					Toast.makeText(MainAct.this, "验证失败,程序不能使用!", Toast.LENGTH_LONG).show();
				}
				

				break;

			case FLAG_CC_ERROR:
				Toast.makeText(MainAct.this, "验证服务器连接失败!", Toast.LENGTH_LONG).show();
				break;			
			case FLAG_INTNET_ERROR:
				Toast.makeText(MainAct.this, "公司服务器连接失败!", Toast.LENGTH_LONG).show();
				break;
			}
		}
		
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		
		try {
			
				// Rows whose tv3 (the yylb value) is empty are not openable; an out-of-range
				// position or a null field ends in the catch.
				if (!persons.get(position).getTv3().equals("")){
					CheckAppAct(persons.get(position).getTv3(),persons.get(position).getTv4());					
				}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void CheckAppAct(String typestr,String lbstr){
		
        // Kept in fields because mHandler reads them when the check reply arrives, after this
        // method has returned.
        AppType = typestr;
        SyType = lbstr;
        
		if(!AppType.equals("")){
			//验证项目的使用期限
			CheckLoadInfo(FLAG_DATE);
		}	
	}
	
	private void LoginAppAct(String apptype,String sylb){
		
		// A sylb of "0" sets the fixed demo host and shows a notice; the IP and port stored in
		// preferences are read only when sylb is anything else.
		if(sylb.equals("0")){
			Api.setHostAddress("demo.example:80");//必须先设置服务器地址...
			
			Toast.makeText(MainAct.this, "当前使用的是演示版,连接地址为演示地址!", Toast.LENGTH_SHORT).show();
			
		}else{
		String []add = Common.getPreferences(mContext, new String[] { "CBJWEBINFOIP", "CBJWEBINFOPORT" });
					
				// Falls back to the fixed host only when both stored values are empty; otherwise
				// they are joined as ip:port.
				if (add[0].equals("") && add[1].equals("")) {
															
					Api.setHostAddress("demo.example:80");//必须先设置服务器地址...
					
				} else {				
										
					String Ipstr = add[0].toString();
					String PortStr = add[1].toString();
					
					Api.setHostAddress (Ipstr+":"+PortStr);
					
				}
				
				//根据不同的APPTYPE进行切换
				if ( apptype.equals("10101")) {
					
					LoginCbMain();
					
				}else if ( apptype.equals("10105")) {
												
					Intent intent = new Intent();  
				 	      
				 	intent.setClass( MainAct.this, GssbShowMapActivity.class);      
				 									
				 	startActivity(intent);
					
				}else{//默认是 10101
					
					LoginCbMain();					
				}	
				
		}

	}
	
	private void LoginCbMain(){
		
		Intent intent = new Intent();

		intent.setClass(MainAct.this, MainActivity.class);

		startActivity(intent);
		
	}

	/**
	 * Expects obj's text to be a JSON array of objects with yymc, sylb and yylb keys; yymc becomes
	 * the title, sylb picks the trial or full label and is kept as tv4, and yylb is kept as tv3
	 * for onItemClick. A null obj changes nothing; a parse error is caught after persons may
	 * already be partly rebuilt.
	 */
	private void appuserpowerinfoload(Object obj) {
		try {

			if (obj != null) {
				
				persons.clear();				
				
				JSONArray forobj = new JSONArray(obj.toString());

				for (int i = 0; i < forobj.length(); i++) {
					JSONObject jtemp = (JSONObject) forobj.get(i);

					ListInfo appinfo = new ListInfo();

					appinfo.setTv1(jtemp.get("yymc").toString());
					
					if(jtemp.get("sylb").toString().equals("0")){
						appinfo.setTv2("试用版 2.0.95");
					}else{
						appinfo.setTv2("正式版 2.0.95");
					}				
					
					appinfo.setTv3(jtemp.get("yylb").toString());					
					appinfo.setTv4(jtemp.get("sylb").toString());
					
					persons.add(appinfo);

				}
				
				// A fresh adapter drops the old per-position view cache so rows show the new data;
				// it shares the persons list rather than copying it.
				adapter = new MyListAdapter();
				adapter.listPerson = persons;

				lv.setAdapter(adapter);				
				
				// Saves the raw JSON only after it parsed, so initload can render it on the next
				// launch.
				setAppPowerInfo(obj.toString());
				
				try {

					// Same menu toggle as butcz, run after every successful load.
					if (bo_menu == false) {
						rlmenu.setVisibility(View.VISIBLE);
					} else {
						rlmenu.setVisibility(View.INVISIBLE);
					}

					bo_menu = (bo_menu == true) ? false : true;															

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setAppPowerInfo(String appobj){		
		
		SharedPreferences settings = this.getSharedPreferences("CBJWEBINFO",Activity.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("CBJAPPINFO", appobj);
		
        // commit writes synchronously on the calling thread, here the UI thread.
        editor.commit();      
	}
	
	// adapter实现
	class MyListAdapter extends BaseAdapter {

		/**
		 * Holds one inflated row per position and ignores convertView, so rows are never recycled
		 * between positions and the cache grows with the number of rows shown.
		 */
		HashMap<Integer, View> map = new HashMap<Integer, View>();

		public List<ListInfo> listPerson = new ArrayList<ListInfo>();

		public MyListAdapter() {
		}

		public int getCount() {
			return listPerson.size();
		}

		public Object getItem(int position) {
			return listPerson.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view;
			ViewHolder holder;

			// The first visit to a position inflates the row and stores it with its holder as tag;
			// later visits reuse that view and only rebind text and icon.
			if (map.get(position) == null) {

				LayoutInflater factory = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = factory.inflate(R.layout.readmainitem, null);

				holder = new ViewHolder();
				holder.iv = (ImageView) view.findViewById(R.id.imageView1);
				holder.tv1 = (TextView) view.findViewById(R.id.tv1);
				holder.tv2 = (TextView) view.findViewById(R.id.tv2);

				map.put(position, view);

				view.setTag(holder);
			} else {
				view = map.get(position);
				holder = (ViewHolder) view.getTag();
			}

			if (holder != null) {
				holder.tv1.setText(listPerson.get(position).getTv1());
				holder.tv2.setText(listPerson.get(position).getTv2());

				// The icon cycles through the three bmpUse images, e.g. position 4 uses bmpUse[1].
				Common.setBackImg( bmpUse[  (position) % 3], holder.iv );
								
			}
				

			return view;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv1;
			TextView tv2;
			TextView tv3;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;

		// Consumes the first back press and starts tracking it, so onKeyUp sees isTracking and the
		// default back action, which would finish the activity, never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0) {
			
			event.startTracking();
			
			ret =  true;
			
		}else{
			ret = super.onKeyDown(keyCode, event);
		}		

		return ret;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean ret = true;

		// Only a tracked, uncancelled back release opens the exit dialog; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.isTracking() && !event.isCanceled()) {
			
			AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("确认要退出吗?").setCancelable(false).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							System.exit(0);

						}
					}).setNegativeButton("取消", null).show();
					
			ret =  true;
			
		}else{
			ret = super.onKeyUp(keyCode, event);
		}		

		return ret;
	}

}
