/*
 * Shows a login screen that fills the user and password fields from a stored history, offers
 * earlier entries in a drop-down list where they can be picked or deleted, and toggles whether
 * names and passwords are remembered. Pressing submit starts a background registration step whose
 * message on mHandler triggers checkLogin, which asks the server and then the local database on a
 * worker thread. Worker threads only post Message objects; mHandler, on the UI thread, hides the
 * progress bar and then either saves the user, rewrites the history and opens MainAct, or shows a
 * toast. The server host comes from preferences or, if none is saved, from a background lookup
 * whose reply arrives through the same handler.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.core.DbHelper;
import com.cc.line.core.Encrypt;
import com.cc.line.service.WebService;
import com.cc.line.vo.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserLogin extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {
	
	private Context mContext;
	
	private TextView tvRemName,tvRemPass,tvReg,tvSet;
	private ImageView ivList,ivRemName,ivRemPass;
	private EditText eUser,ePass;
	private Button btSubmit;
	private ProgressBar pdf;
	private ListView lvMore;
	RelativeLayout rlkey;
	
	/**
	 * Indexed by the four BMP_ constants; filled by createUseImg before initUi reads it, and
	 * recycled in onDestroy.
	 */
	private Bitmap[] bmpUse = new Bitmap[4];
	private int BMP_CLOSE=0,BMP_OPEN=1,BMP_REM=2,BMP_UNREM=3;
	/**
	 * True while the drop-down is hidden, meaning the next press on ivList opens it; showMore and
	 * hideMore each flip it.
	 */
	private boolean OPEN=true;
	private String PRE_REM_DEFALUT = "0,0";
	/**
	 * Two "0"/"1" strings: index 0 means remember the name, index 1 means remember the password;
	 * stored as "a,b" under PRELOGINREM, with PRE_REM_DEFALUT used when nothing is stored.
	 */
	private String[] remReal;
    
	List<LoginInfo> loginList = new ArrayList<LoginInfo>();
	/**
	 * Row last picked into the fields, -1 if none; saveLoginList clears the fields when its
	 * position argument equals this.
	 */
	private int SELECT_INDEX=-1;
	
	private MyListAdapter adapter;
	DbHelper dh;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.readuserlogin);
		
		mContext = getApplicationContext();
		
		// Shadows the field; the window context is used only for the Common.getMIEI call.
		Context mContext = this.getWindow().getContext();
		mieiLocal = Common.getMIEI(mContext);
		
		createUseImg();
		
		// Closes any helper still held before taking the cached one from WebService.
		if (dh != null)dh.dbClose();
		dh = WebService.getCacheDbHelper(this);
		
		initUi();
		
		setAddress();
	}
	
	private void setAddress(){
		try{

			String[] add = Common.getPreferences(mContext, new String[]{"CBJWEBINFOIP","CBJWEBINFOPORT"});
            // Both values empty starts the remote lookup; otherwise they join as "host:port", e.g.
            // "host" and "8080" give "host:8080".
            if (add[0].equals("") && add[1].equals("")){
        		getCompanyAddress();
        	}else{
        		String Ipstr = add[0].toString();
        		String PortStr = add[1].toString();
        		Api.setHostAddress(Ipstr + ":" + PortStr);
        	}
		}catch (Exception err){err.printStackTrace();}
		
		
	}
	
	private void initUi() {
		String[] str = null;
		// If reading fails, str stays null and the history list is left empty.
		try{
			str = Common.getPreferences(mContext,new String[]{"PREUSERLOGIN"});
			String temp = Common.getPreferences(mContext,new String[]{"PRELOGINREM"},new String[]{PRE_REM_DEFALUT})[0];
			remReal = Common.mySplit(temp, ",");
		}catch(Exception err){
		}
		
		
		eUser=(EditText) this.findViewById(R.id.loginETuser);
		eUser.setOnFocusChangeListener(UserLogin.this);
		eUser.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) {
        		if(!OPEN)hideMore();
        	}
        });
		eUser.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit to the name wipes the password, so a remembered password never stays
				// under another name; this is why name is always set before password below.
				ePass.setText("");
			}
		});
		
		pdf = (ProgressBar) this.findViewById(R.id.loginPg);
		pdf.setVisibility(View.INVISIBLE);
		
		ePass=(EditText) this.findViewById(R.id.loginETpass);
		lvMore=(ListView) this.findViewById(R.id.loginLVmore);
		lvMore.setVisibility(View.INVISIBLE);
		lvMore.setClickable(false);
		lvMore.setFocusable(false);
		
		if(str !=null){
			// Entries are joined by "=|=", each being "name" or "name=||=encryptedPass".
			// saveLoginList writes list index 0 last, so walking backwards restores order: list
			// [A,B] is saved as "B=|=A", split to ["B","A"], and read back as A then B.
			String[] tempall = Common.mySplit(str[0],"=|=");
			for(int i=tempall.length-1;i>=0;i--){
				LoginInfo tempinfo = new LoginInfo();
				if(tempall[i].indexOf("=||=")<0){
					tempinfo.setName(tempall[i]);
				}else{
					String[] tempone = Common.mySplit(tempall[i], "=||=");
					tempinfo.setName(tempone[0]);
					// kept encrypted (Encrypt); one kept in plain text reads as it stands
					if(tempone.length>1)try{tempinfo.setPass(Encrypt.decrypt(tempone[1]));}catch(Exception e){tempinfo.setPass(tempone[1]);}
				}
				loginList.add(tempinfo);
			}	
		}
		
		adapter = new MyListAdapter();
		adapter.userList = loginList;
		lvMore.setAdapter(adapter);
		
		// The first entry is the most recently saved login, so it prefills both fields.
		if(adapter.userList.size()>0){
			eUser.setText(adapter.userList.get(0).getName());
			ePass.setText(adapter.userList.get(0).getPass());
		}
		
		ivList=(ImageView) this.findViewById(R.id.loginIVmore);
		ivList.setImageBitmap(bmpUse[BMP_CLOSE]);
		ivList.setEnabled(true);  
		ivList.setFocusable(true);  
		ivList.setOnClickListener(this);  
		// Replaces the listener set on the previous line, so ivList clicks toggle the list here
		// and never reach onClick.
		ivList.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) {
        		if(OPEN)showMore();
        		else hideMore();
        	}
        });
	
		ivRemName=(ImageView) this.findViewById(R.id.loginIVremname);
		// Checkbox images follow the stored flags; parseInt expects remReal to hold "0" or "1".
		changeRemUser(Integer.parseInt(remReal[0]));
		ivRemName.setEnabled(true);  
		ivRemName.setFocusable(true);  
		ivRemName.setOnClickListener(this);
		
		tvRemName=(TextView) this.findViewById(R.id.loginTVremname);
		tvRemName.setEnabled(true);  
		tvRemName.setFocusable(true);  
		tvRemName.setOnClickListener(this);
		
		ivRemPass=(ImageView) this.findViewById(R.id.loginIVrempass);
		changeRemPass(Integer.parseInt(remReal[1]));
		ivRemPass.setEnabled(true);  
		ivRemPass.setFocusable(true);  
		ivRemPass.setOnClickListener(this);
		
		tvRemPass=(TextView) this.findViewById(R.id.loginTVrempass);
		tvRemPass.setEnabled(true);  
		tvRemPass.setFocusable(true);  
		tvRemPass.setOnClickListener(this);
		
		tvReg=(TextView) this.findViewById(R.id.loginTVreg);
		tvReg.setEnabled(true);  
		tvReg.setFocusable(true);  
		tvReg.setOnClickListener(this);
		// Replaces the activity as listener, so clicks open the registration screen rather than
		// the loginTVreg case in onClick.
		tvReg.setOnClickListener(new TextView.OnClickListener(){
        	public void onClick(View v) {        		
        		RegeditAct();        		
        	}
        });
		
		tvSet=(TextView) this.findViewById(R.id.loginTVset);
		tvSet.setEnabled(true);  
		tvSet.setFocusable(true);  
		tvSet.setOnClickListener(this);
		
		btSubmit=(Button) this.findViewById(R.id.loginBTsure);
		btSubmit.setOnClickListener(this);
		rlkey = (RelativeLayout)this.findViewById(R.id.keyall);
		// Number keypad starts hidden; its key0 button appends "0" to the user name and moves the
		// cursor to the end.
		rlkey.setVisibility(View.INVISIBLE);
		ImageView imgkey = (ImageView)this.findViewById(R.id.key0);
		imgkey.setEnabled(true);  
		imgkey.setFocusable(true);  
		imgkey.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) {
        		eUser.setText(eUser.getText().toString() + "0");  
	        	eUser.setSelection(eUser.getText().length());
        	}
        });
	}
	
	private void showMore(){
		// Flips rather than sets OPEN, so calls must alternate; callers guard hideMore with !OPEN
		// for that reason.
		OPEN=!OPEN;
		ivList.setImageBitmap(bmpUse[BMP_OPEN]);
		lvMore.setVisibility(View.VISIBLE);
	}
	
	private void hideMore(){
		OPEN=!OPEN;
		ivList.setImageBitmap(bmpUse[BMP_CLOSE]);
		lvMore.setVisibility(View.INVISIBLE);
	}
	
	private void changeRemUser(int flag){
		if(flag==0)ivRemName.setImageBitmap(bmpUse[BMP_UNREM]);
		else ivRemName.setImageBitmap(bmpUse[BMP_REM]);
	}
	
	private void changeRemPass(int flag){
		if(flag==0)ivRemPass.setImageBitmap(bmpUse[BMP_UNREM]);
		else ivRemPass.setImageBitmap(bmpUse[BMP_REM]);
	}

	/**
	 * Asks the server only while the CBJREG preference is 0 or less, swallowing any failure. The
	 * handler branch for FLAG_MIEI with "1" stores CBJREG=1 before calling checkLogin, so later
	 * presses skip CheckMieiInfo entirely.
	 */
	private void checkReg(){
		pdf.setVisibility(View.VISIBLE);
		Thread thread = new Thread()
		{
			public void run()
			{
				Message msgReg = new Message();
				
			    try{
			    	
			    	int nReg = getRegPre();
					if(nReg <= 0){
						Api.CheckMieiInfo(new String[]{mieiLocal});
					}
			    }catch (Exception err) {
			    }
			    
			    // the registration result is not used; login always proceeds
			    String sMiei = "1";
				msgReg.what = FLAG_MIEI;
				Bundle dataReg = new Bundle();
				dataReg.putString(INFO_MIEI, sMiei);
				msgReg.setData(dataReg);
				mHandler.sendMessage(msgReg);
			}

		};
		thread.start();	

	}
	/**
	 * Posts FLAG_ADDRESS carrying the reply text, or "" on any failure, which the handler turns
	 * into the fixed fallback host.
	 */
	private void getCompanyAddress(){
		pdf.setVisibility(View.VISIBLE);
		Thread thread = new Thread()
		{
			public void run()
			{
				String sMiei = "";
			    try{
			    	sMiei = Api.getCompanyAddress(new String[]{mieiLocal,"10101"}).toString();					

			    }catch (Exception err) {
			    	sMiei = "";
			    }
			    
			    Message msgReg = new Message();
			    msgReg.what = FLAG_ADDRESS;
				Bundle dataReg = new Bundle();
				dataReg.putString(INFO_ADDRESS, sMiei);
				msgReg.setData(dataReg);
				mHandler.sendMessage(msgReg);
			}
		};
		thread.start();	
	}
	/**
	 * Expects a JSON array whose first object has ipstr and portstr. Blank values fall back to the
	 * fixed host without saving it; real values are saved so the next onCreate skips the lookup. A
	 * parse error leaves the host unchanged.
	 */
	private void getconaddress(String address){
		try{
				
			    JSONObject jtemp = (JSONObject)new JSONArray(address.toString()).get(0);
			    String Ipstr = jtemp.get("ipstr").toString();
			    String Portstr = jtemp.get("portstr").toString();
			    if(Ipstr.equals("") || Portstr.equals("")){
			    	Ipstr = "demo.example";
			    	Portstr = "8086";			    	
			    	Api.setHostAddress(Ipstr + ":" + Portstr);
			    }else{			    	
					Api.setHostAddress(Ipstr + ":" + Portstr);
					setPreferences(Ipstr,Portstr);
			    }
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setPreferences(String ip, String port){
		SharedPreferences settings =getSharedPreferences("CBJWEBINFO", Context.MODE_PRIVATE);
 	    SharedPreferences.Editor editor = settings.edit();
 	    editor.putString("CBJWEBINFOIP", ip);
 	    editor.putString("CBJWEBINFOPORT",port);
	    editor.commit();	      
	}
	/**
	 * From Ice Cream Sandwich on, reads the JVM http.proxyHost and http.proxyPort properties, with
	 * a missing port read as -1; earlier releases ask android.net.Proxy. True only when a host is
	 * set and the port is not -1.
	 */
	private boolean isWifiProxy() {

	    final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

	    String proxyAddress;
	    int proxyPort;

	    if (IS_ICS_OR_LATER) {

	        proxyAddress = System.getProperty("http.proxyHost");

	        String portStr = System.getProperty("http.proxyPort");

	        proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));

	    } else {

	        proxyAddress = Proxy.getHost(this);

	        proxyPort = Proxy.getPort(this);

	    }

	    return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);

	}
	/**
	 * Checks run in order: proxy set, no host, empty name; each shows a toast and stops. The
	 * fallback-host notice does not stop the login.
	 */
	private void checkLogin(){
		if (isWifiProxy()){
			Toast.makeText(UserLogin.this, "系统环境异常!", Toast.LENGTH_LONG).show();
			return;
		}else if (Api.getHostAddress().length()==0){
			Toast.makeText(UserLogin.this, "服务器连接失败，请检查登录设置是否正确。", Toast.LENGTH_LONG).show();
			return;
		}else if (eUser.getText().toString().equals("")){
			Toast.makeText(UserLogin.this, "请输入登录帐号", Toast.LENGTH_LONG).show();
			return;
		}
		if(Api.getHostAddress().equals("demo.example:8086"))
			Toast.makeText(UserLogin.this, "当前连接的是演示地址!", Toast.LENGTH_LONG).show();
		pdf.setVisibility(View.VISIBLE);
		Thread thread = new Thread()
		{
			public void run()
			{
				Message msg = new Message();
				String code = eUser.getText().toString();  
				String pass = ePass.getText().toString();
				int flag = 0;
	            
				// Resets the server state before each attempt so the check uses the current host.
				WebService.resetServer();
				
				try{
					// A result of 0, or an exception, falls back to the local database check,
					// which uses the same codes; the final code becomes msg.what, where 1 is
					// success, 2 unknown user, 3 no permission and 4 wrong password.
					flag=Api.LoginCheck2(new String[]{code,pass});	
				}catch (Exception err){
					flag=0;
					err.printStackTrace();
				}
				
     			if(flag==0){
     				try{
     					flag = dh.checkLogin(code,pass);	
     				}catch (Exception err){
     					flag=0;
     					err.printStackTrace();
     				}
     			}
				
				msg.what=flag;
				Bundle data = new Bundle(); 
				data.putString(MSG_CODE, code); 
				data.putString(MSG_PASS, pass);  
				msg.setData(data);  
				mHandler.sendMessage(msg); 
			}
		};
		thread.start();		
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		recycleUseImg();
	}
	
	private void createUseImg(){
		try{
			bmpUse[BMP_CLOSE] = Common.readBitmap(this, R.drawable.login_moredown);
			bmpUse[BMP_OPEN] = Common.readBitmap(this, R.drawable.login_moreup);	
			bmpUse[BMP_REM] = Common.readBitmap(this, R.drawable.login_checked);	
			bmpUse[BMP_UNREM] = Common.readBitmap(this, R.drawable.login_uncheck);
		}catch(Exception err){
			err.printStackTrace();
		}
	}
	
	/**
	 * Recycles all four slots, including any left null when createUseImg failed part way.
	 */
	private void recycleUseImg(){
		for(int i=0;i<bmpUse.length;i++){
			Common.recycleBitmap(bmpUse[i]);
		}
	}
	
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.loginBTsure:
			checkReg();			
			break;
		case R.id.loginIVremname:
		case R.id.loginTVremname:
			// Turning remember-name off also turns remember-password off, and turning
			// remember-password on turns remember-name on, so clicks never produce "0,1".
			if(Integer.parseInt(remReal[0])==0){
				remReal[0]="1";
			}else{
				remReal[0]="0";
				if(Integer.parseInt(remReal[1])==1){
					remReal[1]="0";
					changeRemPass(Integer.parseInt(remReal[1]));
				}
			}
			changeRemUser(Integer.parseInt(remReal[0]));
			saveRemPre();
			break;
		case R.id.loginIVrempass:
		case R.id.loginTVrempass:
			if(Integer.parseInt(remReal[1])==0){
				remReal[1]="1";
				if(Integer.parseInt(remReal[0])==0){
					remReal[0]="1";
					changeRemUser(Integer.parseInt(remReal[0]));
				}
			}else remReal[1]="0";
			changeRemPass(Integer.parseInt(remReal[1]));	
			saveRemPre();
			break;
		case R.id.loginTVreg:
			startAct();
			break;
		case R.id.loginTVset:
			LoginAct();
			break;
		default:
			break;
		}
	}
	
	private void saveRemPre(){
		Common.setPreferences(mContext,new String[]{"PRELOGINREM"}, 
				new String[]{remReal[0] + "," + remReal[1]});
	}
	
	/**
	 * Drops the first entry with the same name, then puts the user at the front only if
	 * remember-name is on, keeping the password only if remember-password is on. With flags "0,0",
	 * a name already in the history is removed from it.
	 */
	private void saveLoginInfo(String name,String pass){
		for(int i=0;i<adapter.userList.size();i++){
			LoginInfo temp = adapter.userList.get(i);
			if(temp.getName().equals(name)){
				adapter.userList.remove(adapter.userList.get(i));
				break;
			}
		}
		LoginInfo linfo = new LoginInfo();
		linfo.setName(name);
		if(Integer.parseInt(remReal[1])==1)linfo.setPass(pass);
		if(Integer.parseInt(remReal[0])==1)adapter.userList.add(0,linfo);
		// Passing -1 only rewrites the history; if no row was picked, SELECT_INDEX is also -1, so
		// the fields are cleared here.
		saveLoginList(-1);
	}
	
	private void saveLoginList(int position){
		if(SELECT_INDEX==position){
			eUser.setText("");  
			ePass.setText("");
		}
		// Positive position deletes that row before the list is written back.
		if(position>=0)adapter.userList.remove(adapter.userList.get(position));
		
		
		String str="";
		for(int i=0;i<adapter.userList.size();i++){
			LoginInfo lo = adapter.userList.get(i);
			String temp = lo.getName();
			// An empty password saves the name alone; if encryption fails, the entry is saved
			// without its password.
			if(lo.getPass().length()>0)try{temp+="=||="+Encrypt.encrypt(lo.getPass());}catch(Exception e){e.printStackTrace();}
			if(i<adapter.userList.size()-1)temp = "=|=" + temp;
			str=temp+str;
		}		
		Common.setPreferences(mContext,new String[]{"PREUSERLOGIN"},new String[]{str});
		// A fresh adapter is built because the old one caches row views whose listeners hold their
		// old positions.
		loginList = adapter.userList;
		adapter = new MyListAdapter();
		adapter.userList = loginList;
		lvMore.setAdapter(adapter);
	}
	
	public boolean onTouchEvent(MotionEvent ev) {
		
		// A touch outside the views closes an open drop-down, otherwise hides the keypad; the
		// event is always consumed.
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
	    	if(!OPEN)hideMore();
	    	else{
	        	rlkey.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	
	    }
		return true;
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		switch (id) {
		case R.id.loginETuser:
		{
			// hide the number keypad when the user field loses focus
			if(!hasFocus){
				rlkey.setVisibility(View.INVISIBLE);
			}
			
		}break;
        
		}
	}
		
	
	
	private void startAct(){
		Intent intent = new Intent();
	    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    intent.setClass(this, MainAct.class);
	    startActivity(intent);
	    finish();
	}
	
	private void RegeditAct(){
		Intent intent = new Intent();
	    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    intent.setClass(this, RegeditInfo.class);
	    startActivity(intent);
	}
	
	private void LoginAct(){
		Intent intent = new Intent();
	    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    intent.setClass(this, Login.class);
	    startActivity(intent);
	}
	
	/**
	 * FLAG_MIEI (13) and FLAG_ADDRESS (15) share msg.what with the login codes -1 to 5, so they
	 * must stay outside that range.
	 */
	private final int FLAG_MIEI = 0x000d;
	private final String INFO_MIEI = "INFOMIEI";
	private final String MSG_CODE = "USERCODE"; 
	private final String MSG_PASS = "USERPASS"; 
	private final int FLAG_CC_ERROR = -1;
	private final int FLAG_DATA_ERROR = 0;
	private final int FLAG_DATA_OK = 1;
	private final int FLAG_DATA_USER = 2;
	private final int FLAG_DATA_POWER = 3;
	private final int FLAG_DATA_PASS = 4;
	/**
	 * Returns 0 until setRegPre has stored 1.
	 */
	private int getRegPre(){
		SharedPreferences settings = getSharedPreferences("CBJWEBINFO", Context.MODE_PRIVATE);
		return settings.getInt("CBJREG", 0);
	}
	
	private void setRegPre(){
		SharedPreferences settings = getSharedPreferences("CBJWEBINFO", Context.MODE_PRIVATE);
 	    SharedPreferences.Editor editor = settings.edit();
 	    editor.putInt("CBJREG", 1);
	    editor.commit();	      
	} 
	
	private String mieiLocal;
	/**
	 * Created while the activity is constructed, so handleMessage runs on the UI thread and can
	 * touch views that the worker threads must not.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			Bundle data = msg.getData(); 
			pdf.setVisibility(View.INVISIBLE);
			// On success the code is stored under "usercode" and in WebService before the history
			// is saved and MainAct replaces this screen.
			if(msg.what==FLAG_DATA_OK){
				String userCode = data.getString(MSG_CODE);
				String userPass = data.getString(MSG_PASS);
				SharedPreferences settings = 
		 				getSharedPreferences("cb_saveInstance", Context.MODE_PRIVATE);
		 		SharedPreferences.Editor editor = settings.edit();
		 		editor.putString("usercode", userCode);
		 		editor.commit();
		 		WebService.setUserCode(userCode);
		 		saveLoginInfo(userCode,userPass);
		 		startAct();
			}else if(msg.what==FLAG_DATA_USER){
				Toast.makeText(UserLogin.this, "用户名不存在!", Toast.LENGTH_LONG).show();
			}else if(msg.what==FLAG_DATA_POWER){
				Toast.makeText(UserLogin.this, "当前用户没有抄表权限!", Toast.LENGTH_LONG).show();
			}else if(msg.what==FLAG_DATA_PASS){
				Toast.makeText(UserLogin.this, "密码错误,请重新输入密码!", Toast.LENGTH_LONG).show();
			}else if (msg.what==FLAG_MIEI){
				String MIEI =  msg.getData().getString(INFO_MIEI);
				// Only "1" continues to login; "2" offers registration, and any other value
				// reports that the check failed.
				if (MIEI.equals("1")){
					setRegPre();
					checkLogin();
				}else if (MIEI.equals("2")){
					showRegInfo();
				}else {
					Toast.makeText(UserLogin.this, "验证服务器连接失败!", Toast.LENGTH_LONG).show();
				}
			}
			else if (msg.what==FLAG_ADDRESS){
				String ret = msg.getData().getString(INFO_ADDRESS);
				// An empty reply means the lookup failed, so the fixed fallback host is used
				// without being saved.
				if (!ret.equals(""))
					getconaddress(ret);
				else
					Api.setHostAddress("demo.example:8086");
			}else if (msg.what==FLAG_CC_ERROR){
				Toast.makeText(UserLogin.this, "服务器连接失败!", Toast.LENGTH_LONG).show();
			}else if (msg.what==FLAG_DATA_ERROR){
				Toast.makeText(UserLogin.this, "服务器连接失败!", Toast.LENGTH_LONG).show();
			}else if (msg.what==5){
				Toast.makeText(UserLogin.this, "没有权限!", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(UserLogin.this, "服务器连接失败!", Toast.LENGTH_LONG).show();
			}
		}
	};
	private final int FLAG_ADDRESS = 15;
	private final String INFO_ADDRESS = "INFOADDRESS";
	
	/**
	 * Confirming opens the registration screen; cancelling only closes the dialog.
	 */
	private void showRegInfo(){
		new AlertDialog.Builder(this)
		.setMessage("该手机未注册，请填写注册信息")
		.setCancelable(false)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				RegeditAct();
			}
		})				
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		})
		.show();	
	}
	
	class MyListAdapter extends BaseAdapter {
		
		/**
		 * Caches one view per position and ignores convertView, so each row is inflated once per
		 * adapter and keeps the position its listeners captured.
		 */
		HashMap<Integer, View> map = new HashMap<Integer, View>(); 
	    
		/**
		 * Replaced by initUi and saveLoginList with the activity's list, so adapter and activity
		 * share one list object.
		 */
		public List<LoginInfo> userList = new ArrayList<LoginInfo>();

		class ViewHolder {
			TextView user;
            ImageView ivbut;
            LinearLayout luser;
		}

		@Override
		public int getCount() {
            
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
            
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
            
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            
			View view=null;
			ViewHolder holder;
            
            if (map.get(position) == null) {	
            	// 取得布局实例
    			LayoutInflater inflater = (LayoutInflater) mContext
    					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			// 把readuserloginitem.xml转成一个View对象
    			view = inflater.inflate(R.layout.readuserloginitem, null);
    			
    			holder = new ViewHolder();
            	holder.user = (TextView) view.findViewById(R.id.name);
            	holder.ivbut=(ImageView) view.findViewById(R.id.ope);
            	holder.luser=(LinearLayout) view.findViewById(R.id.lname);
            	
                map.put(position, view);  
                view.setTag(holder);  
            } else  
              {  
                view = map.get(position);  
                holder = (ViewHolder) view.getTag();  
              }
			// Listeners are set again on each call, so a cached row still points at its own
			// position.
			if (holder != null) {
				holder.user.setText(userList.get(position).getName());
				holder.ivbut.setEnabled(true);
				holder.ivbut.setFocusable(true);
				holder.ivbut.setOnClickListener(new Button.OnClickListener(){
		        	public void onClick(View v) {
		        		// Closes the drop-down first, then deletion waits for confirmation;
		        		// confirming removes this row and saves.
		        		if(!OPEN)hideMore();
		        		new AlertDialog.Builder(UserLogin.this)
		        		.setMessage("删除用户记录。")
		        		.setCancelable(false)
		        		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		        			public void onClick(DialogInterface dialog, int id) {
		        				saveLoginList(position);
		        			}
		        		})				
		        		.setNegativeButton("取消", null)
		        		.show();
		        	}
		        });
				
				holder.luser.setEnabled(true);
				holder.luser.setFocusable(true);
				holder.luser.setOnClickListener(new Button.OnClickListener(){
		        	public void onClick(View v) {
		        		// Remembers the pick so deleting this row later also clears the fields.
		        		SELECT_INDEX = position;
		        		eUser.setText(adapter.userList.get(position).getName());
		        		ePass.setText(adapter.userList.get(position).getPass());
		        		if(!OPEN)hideMore();
		        	}
		        });
				
			}
			
			return view;
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is tracked on its first press and acted on only at release, so repeats and
		// cancelled presses do nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	

	/**
	 * Closes the database helper before finishing; a failure to close is logged and finish still
	 * runs.
	 */
	private void exitAct(){
        try{
        	dh.dbClose();
        }catch (Exception err){err.printStackTrace();}
        
        finish();
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A tracked, uncancelled back release closes the database and ends the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			exitAct();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
