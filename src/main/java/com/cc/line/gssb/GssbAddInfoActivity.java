/*
 * Screen for adding a device record at GPS coordinates taken from the intent extras.
 * EventThreadInfo runs one Api call on a fresh thread behind a shared progress dialog, and
 * mHandler then cancels the dialog on the UI thread and acts on msg.what. The loads are chained: a
 * good sptype list triggers the spsbkj load, and saving needs a selection in both spinners.
 * objsblx, objsbkj and ret are written by the worker thread and read by the handler.
 */
package com.cc.line.gssb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.ui.R;
import com.cc.line.vo.CItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GssbAddInfoActivity extends Activity {

	private EditText sbname, sbaddress, sbremark;
	private Button butfh,butsave;
	private Spinner sptype,spsbkj;
	private ProgressDialog pd;
	private ArrayAdapter<CItem> sblxadapter,sbkjadapter;
	private String latgps="",longps="";
	private String sbkj="0",sblx="0";
	private int ret=0;
	private Object objsblx=null,objsbkj=null;
	/**
	 * Message codes. FLAG_DISCON replaces the request code whenever the Api call throws.
	 */
	private final int FLAG_INTI=11,FLAG_SBKJ=12,FLAG_SAVE=13,FLAG_DISCON=14;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gssbaddinfo);
		// A missing extras bundle makes getExtras return null. The resulting NullPointerException
		// is caught below and sets both coordinates to "0".
		try {
			Intent intent = this.getIntent();
			Bundle bundle = intent.getExtras();
			latgps = bundle.getString("latgps");
			longps = bundle.getString("longps");
		} catch (Exception e) {
			latgps = "0";
			longps = "0";
			e.printStackTrace();
		}		
		initUi();
	}

	private void initUi() {
		sbname = (EditText) findViewById(R.id.sbname);
		sbaddress = (EditText) findViewById(R.id.sbaddress);
		sbremark = (EditText) findViewById(R.id.sbremark);
		sptype = (Spinner) findViewById(R.id.sptype);
		spsbkj = (Spinner) findViewById(R.id.spsbkj);

		butfh = (Button) findViewById(R.id.butfh);
		butfh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitAct();
			}
		});

		butsave = (Button) findViewById(R.id.savebut);
		butsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SavegssbInfo();
			}
		});
		// Starts the load chain: the sptype list first, then, from sblxinitload, the spsbkj list.
		EventThreadInfo(FLAG_INTI);
	}

	private void SavegssbInfo() {
		// A spinner whose list failed to load (or is still loading) has no selection: nothing to save.
		if(sptype.getSelectedItem()==null||spsbkj.getSelectedItem()==null){
			Toast.makeText(this, sptype.getSelectedItem()==null?"设备类型信息加载失败!":"水表口径信息加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// IDs are read from the selected CItems before the name check. The name check rejects only
		// an empty string, so a name of spaces passes.
		sbkj=((CItem)spsbkj.getSelectedItem()).GetID();
		sblx=((CItem)sptype.getSelectedItem()).GetID();
		
		if(sbname.getText().toString().equals("")){
			Toast.makeText(this, "请输入设备名称!", Toast.LENGTH_SHORT).show();
			return;
		}	
		EventThreadInfo(FLAG_SAVE);		
	}
	
	private void EventThreadInfo(final int type) {
		// A screen the user has left starts no further request (the load chain stops here).
		if (isFinishing()) return;
		// One dialog is reused for every request, and its title is reset each time to the load or
		// save text.
		if (pd == null) {
			pd = new ProgressDialog(this);
		}
		if(type!=FLAG_SAVE)pd.setTitle("正在加载");
		else pd.setTitle("正在保存");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		new Thread() {
			public void run() {
				// msg.what starts as the request type and switches to FLAG_DISCON on any
				// exception, so the handler sees either the request code or the failure code.
				Message msg = new Message();
				msg.what = type;
				if(type==FLAG_INTI){
					try{
						objsblx=Api.getSbTypeInfoLoad();
					}catch(Exception e){
						objsblx=null;
						msg.what=FLAG_DISCON;
					}
				}else if(type==FLAG_SBKJ){
					try{
						objsbkj=Api.getSbggInfoLoad();
					}catch(Exception e){
						objsbkj=null;
						msg.what=FLAG_DISCON;
					}
				}else{
					try{
						// Argument order: two "0" values, name, address, the spsbkj ID, the sptype
						// ID, latitude, longitude and remark. A return of 0 is reported as a
						// failed save.
						ret=Api.SaveGssbInfo(new Object[]{"0","0",sbname.getText().toString(),sbaddress.getText().toString(),sbkj,sblx,latgps,longps,sbremark.getText().toString()});
					}catch(Exception e){
						ret=0;
						msg.what=FLAG_DISCON;
					}
				}
				
				Bundle data = new Bundle();
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there. It cancels the dialog before reacting to the message.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.cancel();
			switch (msg.what) {				
			case FLAG_INTI:
				sblxinitload();
				break;
			case FLAG_SBKJ:
				sbkjinitload();
				break;
			case FLAG_SAVE:
				if(ret==0)Toast.makeText(GssbAddInfoActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
				else Toast.makeText(GssbAddInfoActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
				break;
			case FLAG_DISCON:
				Toast.makeText(GssbAddInfoActivity.this, "服务器连接失败！", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	
	
	/**
	 * Parses objsblx.toString() as a JSON array of objects with "tid" and "name", making one CItem
	 * each. Only on success does it fill sptype and start the spsbkj load. A null result shows a
	 * toast, and a JSON error is only printed; either one ends the chain.
	 */
	private void sblxinitload(){
		List<CItem> slist = new ArrayList<CItem>();
		try {
			if(objsblx!=null){
				JSONArray forobj = new JSONArray(objsblx.toString());
			   for(int i = 0; i < forobj.length(); i++){  
				   	JSONObject jtemp=(JSONObject)forobj.get(i);
				   	CItem ct= new CItem(jtemp.get("tid").toString(), jtemp.get("name").toString());
			    	slist.add(ct);
			   }
			   
				sblxadapter = new ArrayAdapter<CItem>(this,
						android.R.layout.simple_spinner_item, slist);
				sblxadapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sptype.setAdapter(sblxadapter);
				sptype.setVisibility(View.VISIBLE);
				
				EventThreadInfo(FLAG_SBKJ);
			}else{			  
				Toast.makeText(this,"设备类型信息加载失败!",Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the "sbgg" value as both the ID and the label of each item. After filling spsbkj it
	 * moves focus to the name field, since the screen is then ready for input.
	 */
	private void sbkjinitload(){
		List<CItem> slist = new ArrayList<CItem>();
		try {
			if(objsbkj!=null){
				JSONArray forobj = new JSONArray(objsbkj.toString());
			   for(int i = 0; i < forobj.length(); i++){  
				   	JSONObject jtemp=(JSONObject)forobj.get(i);
				   	CItem ct= new CItem(jtemp.get("sbgg").toString(), jtemp.get("sbgg").toString());
			    	slist.add(ct);
			   }
			   
				sbkjadapter = new ArrayAdapter<CItem>(this,
						android.R.layout.simple_spinner_item, slist);
				sbkjadapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spsbkj.setAdapter(sbkjadapter);
				spsbkj.setVisibility(View.VISIBLE);
				
				try{
					sbname.requestFocus();
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{			  
				Toast.makeText(this,"水表口径信息加载失败",Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void exitAct() {
		finish();
	}

	/**
	 * Back is claimed on its first down event and tracked; onKeyUp finishes only if the press is
	 * still tracked and not canceled. Repeats and other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			handle = true;
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			exitAct();
			handle = true;
		} else {
			handle = super.onKeyUp(keyCode, event);
		}
		return handle;
	}
}
