/*
 * Edits the meter-reading remark for one customer and meter. On opening it fetches preset remarks
 * on a worker thread and loads them into the spinner. Choosing a preset copies it into the text
 * box. Saving runs on another worker thread: in offline mode only the local database is written,
 * otherwise the server is written first and the local copy follows only on success. The shared
 * field ret carries the save result to the toast and to exitAct.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.vo.CItem;

import java.util.ArrayList;
import java.util.List;

//抄表备注页面
public class CustcbRemark extends Activity 
{
	    private EditText editremark;
	    /**
	     * All values come from intent extras; initUi calls equals on remarkstr, so the "remark"
	     * extra is expected to be present.
	     */
	    private String partcode,custcode,year,sbcode,remarkstr;
	    private Button saveremark,butfh;
	    private Spinner spremark;
	    private ProgressDialog pd ;	  
	    private List<CItem> items;
	    /**
	     * Opened in onCreate and closed in exitAct.
	     */
	    DbHelper dh;
	    public static final int FLAG_REMARKS=5001;
	    /**
	     * False until the spinner's first selection callback, which fires when the adapter is set.
	     * Skipping that callback keeps the preset from overwriting the existing remark.
	     */
	    boolean flag =false;
	    /**
	     * Result of the last save, where 0 means failure. The worker thread writes it, and
	     * cbinfosave and exitAct read it.
	     */
	    private int ret=0;
	    private final int FLAG_SAVE=11;    
		private final int FLAG_DISCON=12;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custcbremark);
        dh=WebService.getCacheDbHelper(this);
	        try {
			Intent intent = this.getIntent();				
			Bundle bundle= intent.getExtras();
			partcode=bundle.getString("partcode");
			custcode=bundle.getString("custcode");
			sbcode=bundle.getString("sbcode");
			year=bundle.getString("year");
			remarkstr=bundle.getString("remark");
	        } catch (Exception e) {
	            e.printStackTrace();
	        }        
		initUi();
	}
	private void initUi()
	{
		editremark=(EditText)findViewById(R.id.txtremark12); 
		saveremark=(Button)findViewById(R.id.savebut);
		saveremark.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveremark();
			}
		});
		butfh=(Button)findViewById(R.id.latiltefh);
		butfh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitAct();
			}
		});
		spremark=(Spinner)findViewById(R.id.spremark);
		spremark.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			    if (flag==true){
			    	editremark.setText(items.get(arg2).GetValue());
			    }
			    flag=true;
			}
			public void onNothingSelected(AdapterView<?> arg0) 
            { 
                    
            }
		});  
		try {
			editremark.setFocusable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The literal text "null" is treated like an empty remark.
		if (!remarkstr.equals("") && !remarkstr.equals("null")){
			editremark.setText(remarkstr.trim());
			try {
				editremark.setFocusable(true);
				editremark.setSelection(remarkstr.trim().length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Fetching presets starts at once and shares pd with the save dialog.
		exeThread();
	}
	private void saveremark(){
		EventThreadInfo(FLAG_SAVE);	
	}
	/**
	 * Offline saves go only to the local database. Online saves reach the local database only when
	 * the server returns a nonzero result. Any exception sets ret to 0 and the code to
	 * FLAG_DISCON.
	 */
	private void EventThreadInfo(final int type) {
		if (pd == null) {
			pd = new ProgressDialog(this);
		}
		pd.setTitle("正在保存");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = type;
				try {					
					if(WebService.getUpOffline().equals("1")){
						ret=dh.SavecustreamrkInfo(partcode, custcode, sbcode, editremark.getText().toString());
					}else{
						ret=Api.CbInfoSave(new Object[]{year,partcode, custcode, sbcode, editremark.getText().toString()});
						if(ret!=0){
							ret=dh.SavecustreamrkInfo(partcode, custcode, sbcode, editremark.getText().toString());
						}
					}
				} catch (Exception e) {
					ret=0;
					msg.what = FLAG_DISCON;
				}
				Bundle data = new Bundle();
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}.start();
  
	}
	/**
	 * Resets the server setting before fetching presets, and passes the reply under the key "json"
	 * to mHandler as FLAG_REMARKS.
	 */
	public void exeThread() {
		if (pd == null) {
			pd = new ProgressDialog(this);
		}
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		new Thread() {
			public void run() {
				Message msg = new Message(); 
				WebService.resetServer(); 
				String ret = Api.getRemark();
				msg.what = FLAG_REMARKS;
				Bundle dataReg = new Bundle();
				dataReg.putString("json", ret);
				msg.setData(dataReg);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
    /**
     * Splits the reply on commas and pairs each piece with its index as a string, so "a,b" becomes
     * ("0","a") and ("1","b"). String.split drops trailing empty pieces.
     */
    private List<CItem> getList(String ret) 
    {
    	List<CItem> slist=new ArrayList<CItem>();
    	String[] ss=ret.split(",");
    	for (int i = 0; i < ss.length; i++)
    	{
    		slist.add(new CItem(i+"", ss[i]));
    	}
 	
		return slist;
	}
	private void cbinfosave() {
		// A nonzero ret means the save succeeded.
		if (ret!=0)
		{
            Toast.makeText(this, "添加成功！",Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(this, "添加失败！", Toast.LENGTH_SHORT).show();
		}		
	}
	/**
	 * Runs on the UI thread and cancels the shared progress dialog for every message.
	 */
	final Handler mHandler = new Handler() 
	{
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.cancel();
			Bundle data;
			String ret;
			switch (msg.what) {
			case FLAG_REMARKS:	
				data = msg.getData();
				ret = data.getString("json");				
				// On an empty or null reply the spinner keeps no adapter, so items stays unset and
				// no preset can be chosen.
				if (ret != null && !ret.equals(""))
				{
					items=getList(ret);
					ArrayAdapter<CItem> ad = new ArrayAdapter<CItem>(CustcbRemark.this, android.R.layout.simple_spinner_item, items);
	                ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	                spremark.setAdapter(ad); 
				}	
								
			    // Applies the incoming remark again after the adapter is set, so it stays in place
			    // if the first selection callback changed the text.
			    if (!remarkstr.equals("") && !remarkstr.equals("null")){
					editremark.setText(remarkstr.trim());
					try {
						editremark.setFocusable(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
				break;
			case FLAG_DISCON:
				Toast.makeText(CustcbRemark.this, "服务器连接失败！", Toast.LENGTH_SHORT).show();
				break;
			case FLAG_SAVE:
				cbinfosave();
				break;
			}
		}
	};
	/**
	 * The caller receives the edited text only after a successful save, otherwise an empty string.
	 * The result code is always RESULT_CANCELED.
	 */
	public void exitAct() {
		String strcont="";
		if(ret!=0){
			strcont=editremark.getText().toString();
		}else{
			strcont="";
		}
		try {
			// Any error from closing the database is ignored so that the activity still finishes.
			dh.dbClose();//关闭数据库
		} catch (Exception e) {}
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent mIntent = new Intent();
		mIntent.putExtra("content", strcont);
		setResult(RESULT_CANCELED, mIntent);
		this.finish();
	}
	@Override

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A single back press is tracked here and finished in onKeyUp, so Back goes through
		// exitAct and returns the result intent.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override

	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {

			exitAct();

			return true;

		} else

			return super.onKeyUp(keyCode, event);

	}

}
