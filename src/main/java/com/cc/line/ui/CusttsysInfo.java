/*
 * Lets the user choose a special water-use type from a spinner and enter a whole-number quantity
 * for one customer meter, then saves the pair. onCreate reads the codes from the launching intent,
 * and initui wires the buttons and starts the spinner load. EventThreadInfo runs the load or the
 * save on a worker thread, which writes the shared fields obj and ret and then posts a message to
 * mHandler. mHandler then closes the progress dialog and, on the UI thread, fills the spinner or
 * shows a toast. In offline mode the save goes only to the local cache database. Otherwise the
 * server is called first, and the local tables are written only when the server returns a non-zero
 * result.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.vo.CItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CusttsysInfo extends Activity{
	/**
	 * These hold the codes read from the intent extras, with bmcode coming from "partcode". They
	 * are passed unchanged into every save call, and exitAct hands the first three back to the
	 * caller.
	 */
	private String bmcode,custcode,sbcode,year;
	private Button savebut,latiltefh;
	private Spinner sptsysmc;
	private EditText txttsyssl;
	private String tsysmc;
	/**
	 * savetsysinfo sets tsyssl before the save thread reads it. sybs and bybs stay 0 when the
	 * extras do not carry them.
	 */
	private int tsyssl,sybs=0,bybs=0;
	private ProgressDialog pd;
	/**
	 * The worker thread writes obj and ret, and mHandler reads them after the message arrives.
	 * Each field is written before sendMessage, so the handler sees the new value.
	 */
	private List<Map<String, Object>> obj=null;
	DbHelper dh;
	private int ret=0;
	private String gpsx,gpsy;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.custtsysinfo);
		Intent intent = getIntent();
		// If the intent has no extras, the first getString throws and the error is only printed.
		// The remaining codes stay null, and the screen is still built.
		try{
			Bundle bundle = intent.getExtras();
			bmcode = bundle.getString("partcode");
			custcode = bundle.getString("custcode");
			sbcode = bundle.getString("sbcode");
			year=bundle.getString("year");
			sybs=bundle.getInt("sybs");
			bybs=bundle.getInt("bybs");
			gpsx = bundle.getString("gpsx");
			gpsy = bundle.getString("gpsy");
		}catch(Exception e){
			e.printStackTrace();
		}
		// The same helper serves both the load and the save. exitAct closes it.
		dh = WebService.getCacheDbHelper(this);
		initui();
	}
	public void initui(){
		savebut=(Button)findViewById(R.id.savebut);
		savebut.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				savetsysinfo();
			}
		});
		latiltefh=(Button)findViewById(R.id.latiltefh);
		latiltefh.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				exitAct();
			}
		});
		sptsysmc=(Spinner)findViewById(R.id.sptsysmc);
		txttsyssl=(EditText)findViewById(R.id.txttsyssl);
		// The spinner stays empty until mHandler receives the FLAG_INIT message.
		EventThreadInfo(FLAG_INIT);
	}
	
	/**
	 * FLAG_INIT loads the spinner list, and any other type saves. msg.what starts as type, so the
	 * handler's FLAG_INIT and FLAG_SAVE cases receive it.
	 */
	public void EventThreadInfo(final int type) {
		// One dialog is reused for every load and save, and only its title changes between them.
		if (pd == null) {
			pd = new ProgressDialog(this);
		}
        if(type==FLAG_SAVE){
        	pd.setTitle("正在保存");
        }else{
        	pd.setTitle("正在加载");
        }
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				// Any exception overwrites what with FLAG_DISCON, so the handler shows the
				// fetch-failure toast instead of the load or save result.
				msg.what = type;
				if(type==FLAG_INIT){
					try{
						obj=dh.getTsysInfoLoad();
					}catch(Exception e){
						obj=null;
						msg.what= FLAG_DISCON;
					}
				}else{
					try{
						// offline mode: store locally only
						if(WebService.getUpOffline().equals("1")){
							dh.savetsysinfo(year, bmcode, custcode, sbcode, tsysmc, tsyssl);
							try{
								dh.SaveCbTsys(Integer.valueOf(year), bmcode, custcode, sbcode, sybs, bybs, WebService.getUserCode(), tsysmc, tsyssl, 3);
								ret=1;
							}catch(Exception e){
								ret=0;
								e.printStackTrace();
							}
						}else{
							Date dt = new  Date();  
							// The local time is formatted as year-month-day and 24-hour time to
							// seconds, and sent as the reading time.
							SimpleDateFormat sdFormatter = new  SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");    
							String cbtime = sdFormatter.format(dt); 
							// The arguments are positional. A non-zero ret counts as success, and
							// only then are the local copies written.
							ret = Api.SaveCbinfo(new Object[]{year, bmcode, custcode, sbcode, bybs, WebService.getUserCode(), 0, gpsx, gpsy,0,tsysmc, tsyssl,cbtime});
							if(ret!=0){
								dh.savetsysinfo(year, bmcode, custcode, sbcode, tsysmc, tsyssl);
								try{
									dh.SaveCbTsys(Integer.valueOf(year), bmcode, custcode, sbcode, sybs, bybs, WebService.getUserCode(), tsysmc, tsyssl, 3);
								}catch(Exception e){
									// A failure in the local SaveCbTsys is only printed. ret keeps
									// the server result, so the save is still reported as
									// successful.
									e.printStackTrace();
								}
							}
						}
					}catch(Exception e){
						ret=0;
						msg.what= FLAG_DISCON;
					}
				}
				Bundle data = new Bundle();
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * The handler is built as a field during activity creation, so handleMessage runs on the main
	 * thread and may touch the views.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is cancelled before the switch, so it closes on every outcome.
			pd.cancel();
			switch(msg.what){
			case FLAG_INIT:
				intisjload(obj);
				break;
			case FLAG_SAVE:
				if(ret!=0){
					Toast.makeText(CusttsysInfo.this,"保存成功!",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(CusttsysInfo.this,"保存失败!",Toast.LENGTH_SHORT).show();
				}
				break;
			case FLAG_DISCON:
				Toast.makeText(CusttsysInfo.this, "数据获取失败!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Any type passed to EventThreadInfo other than FLAG_INIT is treated as a save.
	 */
	private final int FLAG_INIT=10;
	private final int FLAG_SAVE=13;
	private final int FLAG_DISCON=14;
	/**
	 * Each row becomes a CItem whose id is "code" and whose label is "name". If a row lacks either
	 * key, the loop stops there, and the rows already added are still shown.
	 */
	private void intisjload(List<Map<String, Object>> obj){
		List<CItem> slist = new ArrayList<CItem>(); 
		try{
			for(int i=0;i<obj.size();i++){
				Map<String, Object> jtemp = obj.get(i);
				String ysmc=jtemp.get("name").toString();
				CItem item = new CItem(jtemp.get("code").toString(), ysmc);
				slist.add(item);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		ArrayAdapter<CItem> adapter = new ArrayAdapter<CItem>(CusttsysInfo.this,android.R.layout.simple_spinner_item, slist);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sptsysmc.setAdapter(adapter);
		sptsysmc.setVisibility(View.VISIBLE);
	}
	
	private void savetsysinfo(){
		try{
			// With an empty spinner, getSelectedItem returns null and the cast or call throws.
			// tsysmc then becomes "" and the user is asked to choose.
			tsysmc=((CItem)sptsysmc.getSelectedItem()).GetID().toString();
		}catch(Exception e){
			tsysmc="";
			e.printStackTrace();
		}
		if(tsysmc.equals("")){
			Toast.makeText(CusttsysInfo.this,"请选择特殊用水名称!",Toast.LENGTH_SHORT).show();
			return;
		}else if(txttsyssl.getText().toString().equals("")){
			Toast.makeText(CusttsysInfo.this,"请输入特殊用水水量!",Toast.LENGTH_SHORT).show();
			return;
		}else{
			// A leading minus is a negative quantity; any other text that is not a whole number
			// becomes 0 below and is refused there.
			if(txttsyssl.getText().toString().trim().startsWith("-")){
				Toast.makeText(CusttsysInfo.this,"不能输入负数!",Toast.LENGTH_SHORT).show();
				return;
			}else{
				try{
					// The text is not trimmed here, so " 5" or "abc" fails to parse and falls to
					// 0, which is refused. "12" becomes 12 and goes to the save.
					tsyssl=Integer.valueOf(txttsyssl.getText().toString());
				}catch(Exception e){
					tsyssl=0;
				}
				if(tsyssl==0){
					Toast.makeText(CusttsysInfo.this,"请输入正确的特殊水量!",Toast.LENGTH_SHORT).show();
					return;
				}else{
					EventThreadInfo(FLAG_SAVE);
				}
			}
		}
	}
	
	/**
	 * The first back press starts tracking without leaving. Repeated presses go to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {   
        boolean flag=true;
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
        	if (event.getRepeatCount() == 0) {
                event.startTracking();
            } else {
                flag = super.onKeyDown(keyCode, event);
            } 
             break;
        default:
         flag = super.onKeyDown(keyCode, event);
        }
        return flag;   
    }
	   @Override
	   public boolean onKeyUp(int keyCode, KeyEvent event) {
	   
	       boolean flag=true;
	       switch(keyCode)
	        {
	       case KeyEvent.KEYCODE_BACK:    
	           // A tracked back press that was not cancelled leaves through exitAct, so the
	           // database is closed and the codes are returned.
	           if (event.isTracking()&& !event.isCanceled()) {
	               exitAct();
	            } else {
	               flag = super.onKeyUp(keyCode, event);
	            }
	            break;
	       default:
	        flag= super.onKeyUp(keyCode, event);
	       }
	 return flag;
	   }
	/**
	 * The caller always gets RESULT_CANCELED with the three codes, even after a
	 * successful save.
	 */
	public void exitAct() {
		try{
			// A failure to close is only printed, so the activity still finishes.
			dh.dbClose();
		}catch(Exception e){
			e.printStackTrace();
		}
    	this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		Intent intent = new Intent();
		intent.putExtra("partcode",bmcode);
		intent.putExtra("custcode",custcode);
		intent.putExtra("sbcode",sbcode);
		setResult(RESULT_CANCELED,intent);
    	this.finish();
    }
}
