/*
 * Shows one customer's details and moves that customer to just before or after another customer in
 * the reading order. onCreate reads the partcode, custcode and sbcode extras, then initUi wires
 * the buttons and loads the customer at once. Database and server calls run on a new thread in
 * EventThreadInfo, which stores results in custstr or ret and posts a flag to mHandler; the
 * handler dismisses the progress dialog and acts on the flag. A move is either a local save whose
 * completion starts the server update, or the server update alone.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustOrderbyInfo extends Activity 
{
	private TextView custname,custaddress, custphone,custcx;
	private Button savebut,butfh,butsel;
	private EditText yzcustcode,custsel;
	private Spinner custfx;
	/**
	 * custbh and custbh1 are the moved and target keys, each built as partcode + customer code +
	 * sbcode; custwz is "0" or "1" for the side picked in custfx. They are set on the UI thread
	 * and read by the worker thread in EventThreadInfo.
	 */
	private String custbh="",custbh1="",custwz="0";
	private List<Map<String, Object>> custstr = null;
	/**
	 * Written by the worker thread on FLAG_UPDATE and read by mHandler; non-zero means the server
	 * accepted the change. savecbcx declares its own local ret, which does not touch this field.
	 */
	private int ret=0;	
	private String partcode="1",custcode="",sbcode="01";
	
	private ProgressDialog pd;
	/**
	 * These flags double as Message.what values between the worker thread and mHandler;
	 * FLAG_DISCON is posted in place of FLAG_INIT when the load throws.
	 */
	private final int FLAG_INIT=10;
	private final int FLAG_SAVE=11;
	private final int FLAG_UPDATE=12;
	private final int FLAG_DISCON=13;
	DbHelper dh;
	
	@Override
	public void onDestroy()
	{  
		super.onDestroy(); 
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custorderbyinfo);
		
		// exitAct closes this helper before the activity finishes.
		dh = WebService.getCacheDbHelper(this);
		
		try
		{
			Intent intent = this.getIntent();
	        Bundle bundle = intent.getExtras();
	        // If the intent has no extras, bundle is null, the call throws and is caught, and the
	        // field defaults stay in place.
	        partcode = bundle.getString("partcode");
	        custcode = bundle.getString("custcode");
	        sbcode = bundle.getString("sbcode");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		initUi();		
	}
	
	private void initUi(){
		custname = (TextView)findViewById(R.id.custname);
		custaddress = (TextView)findViewById(R.id.custaddress);
		custphone = (TextView)findViewById(R.id.custphone);
		custcx = (TextView)findViewById(R.id.custorder);
		yzcustcode = (EditText)findViewById(R.id.yzcustcode);
		custsel = (EditText)findViewById(R.id.custcode);
		custfx = (Spinner) findViewById(R.id.custfx);
		// Pre-fills the search field so the selecustload call at the end of initUi loads the
		// passed customer without typing.
		if(!custcode.equals("")){
			custsel.setText(custcode);
		}
		
		butsel = (Button)findViewById(R.id.butsel);
		butsel.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				selecustload();
			}
		});
		
		savebut = (Button)findViewById(R.id.savebut);
		savebut.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				savecbcx();
			}
		});
		
		butfh = (Button)findViewById(R.id.butfh);
		butfh.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				exitAct();
			}
		});
		
		custfxinit();
		
		selecustload();
				
	}
	
	/**
	 * A customer must have been found first. The target customer must exist on the current route
	 * (WebService.getCBWay()). A lookup that throws counts as 0, so the move is refused when the
	 * database can't answer.
	 */
	private void savecbcx(){
		if(custbh.equals("")){
			Toast.makeText(CustOrderbyInfo.this, "无用户信息", Toast.LENGTH_SHORT).show();
			return;
		}
		if(yzcustcode.getText().toString().equals("")){
			Toast.makeText(CustOrderbyInfo.this, "请输入所要移至到的客户编号!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		int ret = 0;
		try
		{
			ret = dh.getcustcount(yzcustcode.getText().toString(),WebService.getCBWay());
		}catch(Exception e)
		{
			ret = 0;
			e.printStackTrace();
		}
		
		if(ret ==0){
			Toast.makeText(CustOrderbyInfo.this, "所要移至的客户不存在,不允许调整抄表次序!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The positive button hands over to judecustordersave; cancelling leaves custbh1 and
		// custwz as they were.
		new AlertDialog.Builder(this)
		.setMessage("计算抄表次序的时候会比较慢，确认要调整吗,")
		.setCancelable(false)
		.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					judecustordersave();							
				}
			})
			.setNegativeButton("取消", null).show();
	}
	
	private void custfxinit(){
		List<String> slist = new ArrayList<String>();
		// The order of these entries matters: judecustordersave maps the first to custwz "0" and
		// any other to "1".
		slist.add("前一位");
		slist.add("后一位");
				
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, slist);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		custfx.setAdapter(adapter);
		custfx.setVisibility(View.VISIBLE);
	}
	
	private void selecustload(){
		if (custsel.getText().toString().equals("")) {
			Toast.makeText(CustOrderbyInfo.this, "请输入客户编码!", Toast.LENGTH_SHORT).show();
			return;
		}else{
			// custcode is replaced before the load, so the custbh built in custloaddata uses the
			// code that was searched.
			custcode=custsel.getText().toString();
			EventThreadInfo(FLAG_INIT);
		}
	}
	
	/**
	 * Only the first row is shown; an empty column shows as empty. When no row is found custbh is
	 * cleared, so no earlier customer can be moved in its place.
	 */
	private void custloaddata(List<Map<String, Object>> obj){
		try
		{
			if(obj==null||obj.isEmpty()){
				custbh="";
				Toast.makeText(CustOrderbyInfo.this, "无用户信息", Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, Object> jtemp = obj.get(0);
			custname.setText((String) jtemp.get("custname"));
			custphone.setText((String) jtemp.get("custphone"));
			custaddress.setText((String) jtemp.get("custaddress"));
			custcx.setText((String) jtemp.get("custcx"));
			// Example: partcode "1", custcode "2005", sbcode "01" give custbh "1200501"; partcode
			// and sbcode come from the intent, not from the loaded row.
			custbh=partcode+custcode+sbcode;
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	
	}

	final Handler mHandler = new Handler()
	{		
		@Override
		public void handleMessage(Message msg)  
		{
			super.handleMessage(msg);
			// EventThreadInfo creates and shows pd before any message is posted, so it is non-null
			// here.
			pd.cancel();
			switch (msg.what)
			{	
				case FLAG_INIT: //初始化内容
					custloaddata(custstr);
					break;
				case FLAG_SAVE: //保存本地数据库成功,开始更新服务器数据
					// Chains the server update after the local save, reusing the same custbh,
					// custbh1 and custwz.
					EventThreadInfo(FLAG_UPDATE);				
				break;
				case FLAG_UPDATE:  //服务器更新结果
					if(ret !=0){
						Toast.makeText(CustOrderbyInfo.this, "修改成功！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(CustOrderbyInfo.this, "服务器同步失败！", Toast.LENGTH_SHORT).show();
					}
					break;
				case FLAG_DISCON:  //服务器连接失败
					Toast.makeText(CustOrderbyInfo.this, "服务器连接失败！", Toast.LENGTH_SHORT).show();
				break;	
			}
		}
	}; 
	
	private void EventThreadInfo(final int type) 
	{
		// One dialog is reused across loads; only its title changes with the flag.
		if (pd == null)
		{
			pd = new ProgressDialog(this);		
		}
		if(type ==FLAG_SAVE){
			pd.setTitle("正在调整");
		}else if(type ==FLAG_UPDATE){
			pd.setTitle("正在更新");
		}else{
			pd.setTitle("正在加载");
		}
		pd.setMessage("请稍候...");	
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);		
		pd.show();
		// Database and network calls run off the UI thread; results go into fields and the outcome
		// returns as a Message so all UI work happens in mHandler.
		new Thread()
		{
			public void run() 
			{
				Message msg = new Message();
				msg.what = type;	
				if(type ==FLAG_INIT){
					try 
					{ 
						custstr = dh.LoadDjCustDetail(partcode,custcode,sbcode);	
					} 
					catch (Exception ex) 
					{
						custstr = null;
						msg.what = FLAG_DISCON;
					}	
				}else
					if(type ==FLAG_SAVE){
						try{
							dh.Savecustorder(custbh,custbh1,custwz,WebService.getCBWay());
						}catch (Exception ex)
						{
							ex.printStackTrace();
						}
				}else if(type ==FLAG_UPDATE){
					try
					{	
						// Sends the same three values as the local save; an exception becomes ret
						// 0, which mHandler reports as a sync failure.
						ret = Api.SavecustorderInfo(new Object[]{custbh,custbh1,custwz});
					}
					catch (Exception ex)
					{
						ret=0;
					}
				}
				Bundle data = new Bundle();
				msg.setData(data);
				mHandler.sendMessage(msg);	
			}
		}.start();
	}

	private void judecustordersave(){
		custbh1=partcode+yzcustcode.getText()+sbcode;
		// getSelectedItem returns the adapter's String, so this compares against the first entry
		// added in custfxinit.
		if(custfx.getSelectedItem().equals("前一位")){
			custwz="0";
		}else{
			custwz="1";
		}
		
		// With getUpOffline "1" the local save is skipped and only the server is updated;
		// otherwise the local save runs first and mHandler starts the update.
		if(WebService.getUpOffline().equals("1")){
			EventThreadInfo(FLAG_UPDATE);
		}else{
			EventThreadInfo(FLAG_SAVE);				
		}
	}
	
	public void exitAct() 
	{
		try
		{
			// Close failures are ignored so the activity still finishes.
			dh.dbClose();
		}catch (Exception ex)
		{			
		}
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		finish();  
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Consuming and tracking the first back press means onKeyUp, not the default back
		// handling, finishes the activity through exitAct, so the database is closed.
		if (keyCode == KeyEvent.KEYCODE_BACK	&& event.getRepeatCount() == 0) 
		{
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) 
		{
			exitAct();	
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
